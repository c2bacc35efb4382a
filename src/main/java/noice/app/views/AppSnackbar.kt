package noice.app.views

import android.view.View
import com.google.android.material.snackbar.Snackbar

/** Short message at the bottom of a view. */
object AppSnackbar {
    class Builder {
        private var view: View? = null
        private var message: String = ""
        private var duration: Int = Snackbar.LENGTH_SHORT

        fun setView(view: View) = apply { this.view = view }

        fun setMessage(message: String) = apply { this.message = message }

        fun setDuration(duration: Int) = apply { this.duration = duration }

        fun show(): Snackbar? = view?.let { Snackbar.make(it, message, duration).apply { show() } }
    }
}
