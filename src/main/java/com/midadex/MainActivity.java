/*
 * Shows this app's own log output in a text view, colored by log level. onCreate reads one color
 * per level from resources and then calls loadLogcat. loadLogcat runs logcat on a background
 * thread, keeps the lines containing the process id, wraps each in an HTML font tag and posts the
 * joined HTML back to the view. The color fields must be set before loadLogcat starts, because the
 * worker thread reads them.
 */
package com.midadex;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class MainActivity extends AppCompatActivity {

    public TextView logView;
    /**
     * Level colors are packed ARGB ints from resources; verboseColor is also used for any line
     * that matches no level marker.
     */
    public int verboseColor;
    public int debugColor;
    public int errorColor;
    public int infoColor;
    public int warningColor;
    public int consoleColor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        logView = (TextView) this.findViewById(R.id.logcat);
        verboseColor = getResources().getColor(R.color.defaultVerboseColor);
        debugColor = getResources().getColor(R.color.defaultDebugColor);
        errorColor = getResources().getColor(R.color.defaultErrorColor);
        infoColor = getResources().getColor(R.color.defaultInfoColor);
        warningColor = getResources().getColor(R.color.defaultWarningColor);
        consoleColor = getResources().getColor(R.color.defaultConsoleColor);
        loadLogcat();
    }


    public final void loadLogcat()
    {
        // The dump is read on a thread of its own and only the finished text is set on the UI
        // thread. "-d" makes logcat print its buffer and exit, so the read loop ends at end of
        // stream.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A line is kept when this decimal pid appears anywhere in its text.
                    String PID = Integer.toString(android.os.Process.myPid());
                    // The threadtime format puts the one-letter level between spaces after the
                    // thread id, which is what the checks below look for.
                    String[] command = new String[]{"logcat", "-d", "-v", "threadtime"};
                    Process process = Runtime.getRuntime().exec(command);

                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    StringBuilder log = new StringBuilder();
                    String line = "";
                    while ((line = bufferedReader.readLine()) != null) {

                        // Only show lines belonging to this process
                        if (line.contains(PID)) {
                            int color = verboseColor;
                            // The first marker that matches wins, in the order I, E, D, W.
                            if (line.contains(" I ")) {
                                color = infoColor;
                            } else if (line.contains(" E ")) {
                                color = errorColor;
                            } else if (line.contains(" D ")) {
                                color = debugColor;
                            } else if (line.contains(" W ")) {
                                color = warningColor;
                            }

                            // Dropping the first two hex digits of the ARGB int leaves an RGB
                            // code: 0xFF00FF00 becomes ff00ff00, then FF00FF00, then 00FF00. The
                            // line is HTML-escaped so angle brackets in log text stay literal, and
                            // the double br leaves a blank line between entries.
                            log.append("<font color=\"" + "#" + Integer.toHexString(color).toUpperCase().substring(2) + "\">" + TextUtils.htmlEncode(line) + "</font><br><br>");
                        }
                    }

                    // A TextView may only be changed on the UI thread, so the finished HTML is
                    // handed over with post; if no line matched, the view is set to empty text.
                    logView.post(() -> logView.setText(Html.fromHtml(log.toString())));


                }
                catch (Exception e)
                {
                    // Any failure to start or read logcat is only reported to Crashlytics, and the
                    // view keeps its earlier text.
                    FirebaseCrashlytics.getInstance().log("Logcat");
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        }).start();


    }
}
