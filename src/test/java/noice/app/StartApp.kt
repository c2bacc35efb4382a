package noice.app

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (README): starts the app in Robolectric as a user does: the backend stand-in on
 * 127.0.0.1, the Application, then the launcher activity of the manifest; prints the texts of the visible views and saves a
 * screenshot to target/start.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            println("Backend stand-in: ${TestBackend.fresh().baseUrl()}")
        }
    }

    @Test
    fun start() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        println("Application: ${app.javaClass.name}")
        AppProcess.start()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)
        if (launch == null) {
            println("No launcher activity in the manifest yet")
            return
        }
        val activityClass = Class.forName(launch.component!!.className).asSubclass(Activity::class.java)
        val controller = Robolectric.buildActivity(activityClass, Intent(launch)).setup()
        val root = controller.get().window.decorView
        // Answers of the backend arrive off the main thread: idle until the screen has not changed
        // for two seconds (at most 20 s).
        var last = emptyList<String>()
        var changedAt = System.currentTimeMillis()
        val end = changedAt + 20_000
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - changedAt < 2_000) {
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
            val now = texts(root)
            if (now != last) {
                last = now
                changedAt = System.currentTimeMillis()
            }
            Thread.sleep(20)
        }
        println("Screen of ${activityClass.simpleName}:")
        texts(root).forEach { println("  $it") }
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(android.graphics.Canvas(bitmap))
        File("target").mkdirs()
        File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: target/start.png")
    }

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
