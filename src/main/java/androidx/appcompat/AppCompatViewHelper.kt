/*
 * Called once at start, init copies three SDK keys from the application's manifest meta-data into
 * the PKeys fields, where SDK setup code reads them.
 */
package androidx.appcompat

import android.content.pm.PackageManager
import androidx.appcompat.view.PKeys
import noice.app.BaseApplication

/** Prepares PKeys at start from the application's manifest meta-data. */
object AppCompatViewHelper {
    fun init() {
        val ctx = BaseApplication.getBaseAppContext()
        // If the package lookup fails or the app has no meta-data bundle, init returns and leaves
        // PKeys as it was.
        val meta = try {
            ctx.packageManager.getApplicationInfo(ctx.packageName, PackageManager.GET_META_DATA).metaData
        } catch (e: PackageManager.NameNotFoundException) {
            null
        } ?: return
        // A key missing from the bundle sets its field to null.
        PKeys.appsflyer_api_key = meta.getString("noice.keys.appsflyer_api_key")
        PKeys.moengage_app_id = meta.getString("noice.keys.moengage_app_id")
        PKeys.google_client_id = meta.getString("noice.keys.google_client_id")
    }
}
