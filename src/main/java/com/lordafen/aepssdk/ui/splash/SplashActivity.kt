/*
 * Launches the SDK's entry screen. start records the configuration in AepsSdkHolder and runs every
 * security check through SecurityProvider before the activity exists. onCreate then gates on the
 * SSL pinning check: success hands over to MainActivity, and failure shows a message dialog whose
 * OK button closes the screen.
 */
package com.lordafen.aepssdk.ui.splash

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.lordafen.aepssdk.R
import com.lordafen.aepssdk.app.AepsSdkHolder
import com.lordafen.aepssdk.ui.action.ResponseDialog
import com.lordafen.aepssdk.ui.main.MainActivity
import com.lordafen.aepssdk.util.config.AepsConfiguration
import com.lordafen.aepssdk.util.security.SecurityProvider
import com.lordafen.aepssdk.util.security.SslPinningChecker

internal class SplashActivity : AppCompatActivity() {

    companion object {
        /**
         * Order matters here because onCreate reads the configuration back from AepsSdkHolder, so
         * it must be stored before the activity is launched.
         */
        fun start(context: Context, configuration: AepsConfiguration) {
            AepsSdkHolder.instance.config = configuration
            SecurityProvider.initialize(context)
            context.startActivity(Intent(context, SplashActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.aeps_activity_splash)
        // The double bang throws if no configuration was stored or if it was built without
        // sslPinning.
        val isSslChecked = SslPinningChecker.get().check(AepsSdkHolder.instance.config?.sslPinningConfiguration!!)
        if (isSslChecked) {
            startActivity(Intent(this, MainActivity::class.java))
            // Finishing removes the splash from the back stack, so Back from MainActivity does not
            // return here.
            finish()
        } else {
            val dialog = ResponseDialog
                .newInstance(getString(R.string.aeps_something_went_wrong))
            dialog.setListener(object : ResponseDialog.OkButtonListener {
                override fun onOkButtonClicked() {
                    finish()
                }
            })
            dialog.show(supportFragmentManager, "sslPinningDialog")
        }
    }
}
