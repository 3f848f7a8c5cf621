/*
 * Stand-in for the Eko AePS gateway SDK's EkoPayActivity (in.co.eko.ekopay, not served by any
 * registry). No gateway can be reached here: started for a result, it answers at once that the
 * transaction was cancelled, with the "result" extra the caller reads.
 */
package in.co.eko.ekopay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class EkoPayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        data.putExtra("result", "cancelled");
        setResult(RESULT_CANCELED, data);
        finish();
    }
}
