package unnamed

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import noice.app.R

class ActivityCompleteProfileBinding private constructor(val root: View) {
    val nameInput: EditText = root.requireViewById(R.id.nameInput)
    val dobButton: Button = root.requireViewById(R.id.dobButton)
    val saveButton: Button = root.requireViewById(R.id.saveButton)
    val message: TextView = root.requireViewById(R.id.message)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityCompleteProfileBinding =
            bind(inflater.inflate(R.layout.activity_complete_profile, null, false))

        @JvmStatic
        fun bind(view: View): ActivityCompleteProfileBinding = ActivityCompleteProfileBinding(view)
    }
}
