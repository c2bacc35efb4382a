// Stand-in for Firebase Remote Config (com.google.firebase:firebase-config), which Maven Central
// does not serve: defaults from an XML defaults map, values "on the server" set with
// setServerValues, and fetchAndActivate making them active. Only the members the app calls.
package com.google.firebase.remoteconfig

import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import org.xmlpull.v1.XmlPullParser

class FirebaseRemoteConfig private constructor(private val context: Context) {
    private val defaults = HashMap<String, String>()
    private val active = HashMap<String, String>()
    private var settings = FirebaseRemoteConfigSettings.Builder().build()
    private var lastFetchMillis = 0L

    fun setDefaultsAsync(resourceId: Int): Task<Void?> {
        val parsed = HashMap<String, String>()
        val parser = context.resources.getXml(resourceId)
        var key: String? = null
        var value: String? = null
        var tag: String? = null
        try {
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                when (parser.eventType) {
                    XmlPullParser.START_TAG -> tag = parser.name
                    XmlPullParser.TEXT -> when (tag) {
                        "key" -> key = parser.text
                        "value" -> value = parser.text
                    }
                    XmlPullParser.END_TAG -> {
                        if (parser.name == "entry" && key != null) {
                            parsed[key.trim()] = value ?: ""
                            key = null
                            value = null
                        }
                        tag = null
                    }
                }
            }
        } finally {
            parser.close()
        }
        // Keys merge into the defaults set by earlier calls here, while Firebase replaces all
        // defaults with those of the new resource.
        synchronized(this) { defaults.putAll(parsed) }
        return Tasks.forResult(null)
    }

    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void?> {
        this.settings = settings
        return Tasks.forResult(null)
    }

    /** Activates the server values unless the last fetch is younger than the minimum fetch interval. */
    fun fetchAndActivate(): Task<Boolean> {
        val now = System.currentTimeMillis()
        synchronized(this) {
            if (lastFetchMillis != 0L && now - lastFetchMillis < settings.minimumFetchIntervalInSeconds * 1000) {
                return Tasks.forResult(false)
            }
            lastFetchMillis = now
            val changed = active != serverValues
            active.clear()
            active.putAll(serverValues)
            return Tasks.forResult(changed)
        }
    }

    @Synchronized
    fun getString(key: String): String = active[key] ?: defaults[key] ?: DEFAULT_VALUE_FOR_STRING

    companion object {
        const val DEFAULT_VALUE_FOR_STRING = ""
        private val instances = HashMap<String, FirebaseRemoteConfig>()
        private val serverValues = HashMap<String, String>()

        @JvmStatic
        fun getInstance(): FirebaseRemoteConfig = getInstance(FirebaseApp.getInstance())

        @JvmStatic
        @Synchronized
        fun getInstance(app: FirebaseApp): FirebaseRemoteConfig =
            instances.getOrPut(app.name) { FirebaseRemoteConfig(app.applicationContext) }

        /** What the Remote Config backend holds; the next fetchAndActivate makes it active. */
        @JvmStatic
        fun setServerValues(values: Map<String, String>) {
            synchronized(FirebaseRemoteConfig::class.java) {
                serverValues.clear()
                serverValues.putAll(values)
            }
        }
    }
}
