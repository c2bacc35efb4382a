package unnamed

import android.content.SharedPreferences

/** Called when a watched preference changes. */
interface ChangeNotifier {
    fun notifyChanged()
}

/** Names, per preference file, the keys whose changes the registry reports. */
interface PreferenceListener {
    fun watchedKeys(): Map<String, Set<String>>
}

/** Passes each change in the preference file [name] to the registry, once per registered listener. */
class PreferenceChangeListener(
    private val registry: PreferenceRegistry,
    private val name: String
) : SharedPreferences.OnSharedPreferenceChangeListener {
    override fun onSharedPreferenceChanged(preferences: SharedPreferences, key: String?) {
        if (key == null) return
        val listeners = synchronized(registry) { PreferenceRegistry.getCallbacks(registry).toList() }
        for (listener in listeners) {
            registry.notifyIfChanged(listener.watchedKeys(), preferences, name, key)
        }
    }
}
