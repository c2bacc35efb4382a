package unnamed

import android.app.Application

/** Application base that builds the object graph before anything else runs. */
open class InjectingApplication : Application() {
    override fun onCreate() {
        ComponentFactory.init(this)
        super.onCreate()
    }
}
