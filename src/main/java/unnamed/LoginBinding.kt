/*
 * Binds the login layout's views by id, the way a generated view binding does. inflate creates the
 * view and hands it to bind, and the constructor looks up each field once, throwing if the layout
 * lacks any of the ids.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.facebook.login.widget.LoginButton
import noice.app.R
import noice.app.views.ErrorView

class LoginBinding private constructor(val root: View) {
    val errorView: ErrorView = root.requireViewById(R.id.errorView)
    val googleLoginButton: Button = root.requireViewById(R.id.googleLoginButton)
    val facebookLoginButton: LoginButton = root.requireViewById(R.id.facebookLoginButton)
    val facebookButton: Button = root.requireViewById(R.id.facebookButton)
    val mobileLoginButton: Button = root.requireViewById(R.id.mobileLoginButton)
    val guestLoginButton: Button = root.requireViewById(R.id.guestLoginButton)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): LoginBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): LoginBinding {
            // The layout is inflated detached and added afterwards, so the parent still supplies
            // layout params. With a null parent, nothing is attached.
            val view = inflater.inflate(R.layout.login, parent, false)
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        @JvmStatic
        fun bind(view: View): LoginBinding = LoginBinding(view)
    }
}
