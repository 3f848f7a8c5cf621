/*
 * Stand-in for the Eko AePS gateway SDK's EkoPayActivity (in.co.eko.ekopay, not served by any
 * registry). No gateway can be reached here: started for a result, it answers at once that the
 * transaction was cancelled, with the "result" extra the caller reads. Only a test's own call to
 * setResultForTest makes it answer otherwise.
 */
package in.co.eko.ekopay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class EkoPayActivity extends Activity {

    private static int testResultCode = RESULT_CANCELED;
    private static String testResult = "cancelled";

    /** For tests only: the result code and "result" extra the next launches answer with. */
    public static void setResultForTest(int resultCode, String result) {
        testResultCode = resultCode;
        testResult = result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        data.putExtra("result", testResult);
        setResult(testResultCode, data);
        finish();
    }
}
