package unnamed

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import noice.app.R

class ActivityMobileLoginBinding private constructor(val root: View) {
    val countryCode: EditText = root.requireViewById(R.id.countryCode)
    val phoneNumber: EditText = root.requireViewById(R.id.phoneNumber)
    val sendOtpButton: Button = root.requireViewById(R.id.sendOtpButton)
    val otpGroup: View = root.requireViewById(R.id.otpGroup)
    val otpInput: EditText = root.requireViewById(R.id.otpInput)
    val verifyButton: Button = root.requireViewById(R.id.verifyButton)
    val progress: ProgressBar = root.requireViewById(R.id.progress)
    val message: TextView = root.requireViewById(R.id.message)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityMobileLoginBinding =
            bind(inflater.inflate(R.layout.activity_mobile_login, null, false))

        @JvmStatic
        fun bind(view: View): ActivityMobileLoginBinding = ActivityMobileLoginBinding(view)
    }
}
