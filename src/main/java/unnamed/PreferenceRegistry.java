/*
 * Registers at most one change listener per preference file name. The name "__default__" selects
 * the app's default shared preferences, and any other name opens a private file of that name.
 * notifyIfChanged triggers changeNotifier only for keys and values listed in a given map, and
 * callbacks collects listeners that getCallbacks hands out.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Tracks registered shared preferences and their listeners
 */
public final class PreferenceRegistry {
    public final Context context;
    public final ChangeNotifier changeNotifier;
    public final List<PreferenceListener> callbacks = new ArrayList<>();
    /**
     * Maps each file name to its listener. Holding the listener here keeps it reachable, because
     * SharedPreferences keeps registered listeners only weakly.
     */
    public final Map listeners = new HashMap<>();

    public PreferenceRegistry(Context context, ChangeNotifier changeNotifier) {
        this.context = context;
        this.changeNotifier = changeNotifier;
    }

    public final void notifyIfChanged(Map<String, Set<String>> map, SharedPreferences preferences, String name, String value) {
        // Notifies only when name maps to a set that contains value. For example, {"a": {"x"}}
        // notifies for ("a","x") but not for ("a","y") or ("b","x").
        if (map.containsKey(name)) {
            if (map.get(name).contains(value)) {
                changeNotifier.notifyChanged();
            }
        }
    }

    public final synchronized void registerPreferences(String name) {
        // A repeated name is ignored, so a file never gets a second listener.
        if (this.listeners.containsKey(name)) {
            return;
        }

        SharedPreferences preferences;

        if ("__default__".equals(name)) {
            preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
        } else {
            preferences = this.context.getSharedPreferences(
                    name,
                    Context.MODE_PRIVATE
            );
        }

        PreferenceChangeListener listener = new PreferenceChangeListener(this, name);

        this.listeners.put(name, listener);
        preferences.registerOnSharedPreferenceChangeListener(listener);
    }

    public final synchronized void addListener(PreferenceListener listener) {
        this.callbacks.add(listener);
    }

    /**
     * Returns the live list itself, so later additions show through it.
     */
    public static List<PreferenceListener> getCallbacks(PreferenceRegistry registry) {
        return registry.callbacks;
    }
}
