/*
 * Handles an activity result by posting the Parcelable list stored under the "result" extra to
 * EventBus subscribers as a RequestEvent, only when the result code is RESULT_OK.
 */
package noice.app.modules.dashboard.activity

import android.app.Activity
import android.content.Intent
import android.os.Parcelable
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import org.greenrobot.eventbus.EventBus
import unnamed.RequestEvent

object ActivityResultListener : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            val data: Intent? = result.data
            // A null intent or a missing extra posts nothing.
            if (data?.hasExtra("result") == true) {
                val fileUris = data.getParcelableArrayListExtra<Parcelable>("result")
                EventBus.getDefault().post(RequestEvent(fileUris, 173))
            }
        }
    }
}
