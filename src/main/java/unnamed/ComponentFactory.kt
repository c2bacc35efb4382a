package unnamed

import android.app.Application
import android.content.Context
import java.lang.reflect.Constructor
import java.util.concurrent.ConcurrentHashMap

/**
 * The app's object graph, built once per process: each type asked for is created on first use
 * from its public constructor, whose arguments come from the graph too, and then kept.
 * Kotlin objects are used as they are; Context/Application arguments get the application.
 */
object ComponentFactory {
    private val singletons = ConcurrentHashMap<Class<*>, Any>()

    @Volatile
    private var application: Application? = null

    private val entryPoint: AppEntryPoint by lazy { AppEntryPoint(this) }

    /** The graph belongs to one Application: a new one (a new process, or a test's) starts it empty. */
    fun init(app: Application) {
        if (application !== app) singletons.clear()
        application = app
    }

    /** The entry point of the graph, as the generated accessor handed it out. */
    @Suppress("UNCHECKED_CAST")
    fun <T> get(context: Context, type: Class<T>): T {
        if (application == null) application = context.applicationContext as Application
        return if (type == AppEntryPoint::class.java) entryPoint as T else get(type)
    }

    fun register(type: Class<*>, instance: Any) {
        singletons[type] = instance
    }

    /** A kept instance of [type], made on first use. */
    @Suppress("UNCHECKED_CAST")
    fun <T> get(type: Class<T>): T {
        singletons[type]?.let { return it as T }
        synchronized(this) {
            singletons[type]?.let { return it as T }
            val made = create(type)
            singletons[type] = made as Any
            return made
        }
    }

    /** A new instance of [type] whose constructor arguments come from the graph. */
    @Suppress("UNCHECKED_CAST")
    fun <T> create(type: Class<T>, extra: (Class<*>) -> Any? = { null }): T {
        val app = application
        if (app != null && (type == Context::class.java || type == Application::class.java || type.isInstance(app))) {
            return app as T
        }
        objectInstance(type)?.let { return it as T }
        if (type.isInterface) {
            return ApiServiceFactory.createFor(type)
                ?: throw IllegalArgumentException("No implementation for ${type.name}")
        }
        val constructor = type.constructors.filter { !it.isSynthetic }.maxByOrNull { it.parameterCount } as Constructor<T>?
            ?: throw IllegalArgumentException("No public constructor for ${type.name}")
        val args = constructor.parameterTypes.map { p -> extra(p) ?: get(p) }
        return constructor.newInstance(*args.toTypedArray())
    }

    private fun objectInstance(type: Class<*>): Any? = try {
        type.getDeclaredField("INSTANCE").takeIf { java.lang.reflect.Modifier.isStatic(it.modifiers) }?.get(null)
    } catch (e: NoSuchFieldException) {
        null
    }
}
