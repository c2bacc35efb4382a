// Stand-in for firebase-crashlytics-ktx (not on Maven Central at a version matching
// firebase-crashlytics 18.4.3): the Kotlin extensions over the real FirebaseCrashlytics.
package com.google.firebase.crashlytics.ktx

import com.google.firebase.crashlytics.CustomKeysAndValues
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.ktx.Firebase

val Firebase.crashlytics: FirebaseCrashlytics
    get() = FirebaseCrashlytics.getInstance()

class KeyValueBuilder(private val builder: CustomKeysAndValues.Builder) {
    fun key(key: String, value: Boolean) { builder.putBoolean(key, value) }
    fun key(key: String, value: Double) { builder.putDouble(key, value) }
    fun key(key: String, value: Float) { builder.putFloat(key, value) }
    fun key(key: String, value: Int) { builder.putInt(key, value) }
    fun key(key: String, value: Long) { builder.putLong(key, value) }
    fun key(key: String, value: String) { builder.putString(key, value) }
}

fun FirebaseCrashlytics.setCustomKeys(init: KeyValueBuilder.() -> Unit) {
    val builder = CustomKeysAndValues.Builder()
    KeyValueBuilder(builder).init()
    setCustomKeys(builder.build())
}
