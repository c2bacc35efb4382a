package noice.app

import android.Manifest
import android.app.Application
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.startup.InitializationProvider
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.provider.FirebaseInitProvider
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowApplication

/**
 * What Android does for the app's process and Robolectric leaves out: the process is named after the
 * package, the install-time permissions of the manifest are granted, its content providers
 * (androidx.startup with WorkManager, Firebase) are created, and the device's network reaches the
 * internet.
 */
object AppProcess {
    fun start() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        if (app.applicationInfo.processName == null) app.applicationInfo.processName = app.packageName
        ShadowApplication.setProcessName(app.applicationInfo.processName)
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE)
        val cm = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(cm.getNetworkCapabilities(cm.activeNetwork)).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        Robolectric.setupContentProvider(InitializationProvider::class.java, "${app.packageName}.androidx-startup")
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "${app.packageName}.firebaseinitprovider")
    }
}
