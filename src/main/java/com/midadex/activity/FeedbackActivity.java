/*
 * Lets the user choose a feedback category from a spinner, type a message and send both to the
 * server. The spinner listener records the chosen category in selectedCategory. The submit
 * button's onClick runs validateText and then validateCategory, and calls submitFeedback only if
 * both pass. submitFeedback posts the token, category and trimmed message, and the outcome comes
 * back through onStatus, which hides the progress dialog and shows a matching alert.
 */
package com.midadex.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.midadex.R;
import com.midadex.appsession.SessionManager;
import com.midadex.config.AppConfig;
import com.midadex.config.ComponentRegistry;
import com.midadex.listener.StatusListener;
import com.midadex.requestmanager.StatusRequester;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.HashMap;

public class FeedbackActivity extends AppCompatActivity implements View.OnClickListener, StatusListener {

    private static final String TAG = FeedbackActivity.class.getSimpleName();
    private Toolbar toolbar;
    private TextInputLayout inputLayout;
    private EditText editText;
    private ProgressDialog progressDialog;
    private Spinner categorySpinner;
    /**
     * Null until the spinner reports a selection. It holds the spinner item's text, including the
     * placeholder entry.
     */
    private String selectedCategory;

    private Context context;
    private StatusListener listener;
    private SessionManager appSession;

    /**
     * Sends the category as the title field and the message as the message field, along with the
     * API token and format. The reply arrives asynchronously in onStatus.
     */
    private void submitFeedback(String category, String message) {
        try {

            // When offline, only a warning is shown and nothing is sent.
            if (ComponentRegistry.NetworkChecker.isConnected(getApplicationContext())) {

                progressDialog.setMessage(AppConfig.pleaseWaitMessage);
                showProgress();

                // Post params to be sent to the server
                HashMap<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN_KEY, appSession.getApiToken());
                params.put(AppConfig.titleKey, category);
                params.put(AppConfig.messageKey, message);
                params.put(AppConfig.formatKey, AppConfig.jsonKey);
                StatusRequester.getInstance(this.getApplicationContext()).send(listener, AppConfig.feedbackUrl, params);

            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Dismisses only when visible, so onStatus can call it whatever state the dialog is in.
     */
    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    /**
     * The keyboard is forced open only when the view actually takes focus.
     */
    private void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * show progress dialog
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Validating text
     */
    private boolean validateText() {
        try {
            // The text is trimmed before the check, so input of only spaces, such as "   ", counts
            // as empty and is rejected.
            if (editText.getText().toString().trim().length() < 1) {
                inputLayout.setError(getString(R.string.err_msg_text));
                focusView(editText);
                return false;
            } else {
                // Valid input clears any error left by an earlier failed attempt.
                inputLayout.setErrorEnabled(false);
            }

            return true;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Rejects the spinner's placeholder entry by comparing its exact text. If no item has been
     * selected yet, equals on null throws, and the catch returns false, so submission is blocked.
     */
    private boolean validateCategory() {

        try {

            if (selectedCategory.equals("Select Feedback Category")) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(context.getResources().getString(R.string.oops))
                        .setContentText(context.getResources().getString(R.string.select_feed)).show();
                return false;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Only the submit button is handled. Any other view id is ignored.
     */
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.btn_submit) {
            try {
                // The && stops early, so the category is checked only after the text passes, and
                // the user sees one problem at a time.
                if ((validateText()) && (validateCategory())) {
                    // The same trimmed text that passed validation is what gets sent.
                    submitFeedback(selectedCategory, editText.getText().toString().trim());
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before the layout is inflated so the keyboard does not open on entry.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_feedback);
        context = this;
        listener = this;
        appSession = new SessionManager(getApplicationContext());
        // The dialog is not cancelable, so only hideProgress can close it once onStatus runs.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);


        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(AppConfig.feedbackTitle);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        inputLayout = (TextInputLayout) findViewById(R.id.input_layout_text);
        editText = (EditText) findViewById(R.id.input_text);
        categorySpinner = (Spinner) findViewById(R.id.feedback);
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                try {
                    // The item's text is stored rather than its position, and that text is what
                    // validateCategory compares against the placeholder.
                    selectedCategory = categorySpinner.getSelectedItem().toString();
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    /**
     * Hides the progress dialog, then maps the status to an alert style. "SUCCESS" shows a success
     * alert, "FAILED" an error alert, and "ERROR" or any other code a warning, each with the
     * server's text.
     */
    @Override
    public void onStatus(String message, String message1) {
        try {
            hideProgress();
            if (message.equals("SUCCESS")) {
                // The typed message is cleared only once the server has taken it.
                editText.setText("");
                new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE).setTitleText(getString(R.string.success)).setContentText(message1).show();
            } else if (message.equals("FAILED")) {
                new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE).setTitleText(getString(R.string.oops)).setContentText(message1).show();
            } else if (message.equals("ERROR")) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(message1).show();
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(message1).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Finishes the activity directly.
     */
    @Override
    public void onBackPressed() {
        this.finish();
    }


}
