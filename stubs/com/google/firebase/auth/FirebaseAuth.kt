// Stand-in for Firebase Authentication (com.google.firebase:firebase-auth), which Maven Central
// does not serve. signInWithCustomToken checks the custom token itself: a JWT whose payload names
// a uid and whose exp (seconds) has not passed; the signed-in user is kept in memory.
package com.google.firebase.auth

import android.util.Base64
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseException
import org.json.JSONObject

class FirebaseUser internal constructor(val uid: String)

class AuthResult internal constructor(val user: FirebaseUser?)

class FirebaseAuthException(val errorCode: String, message: String) : FirebaseException(message)

class FirebaseAuth private constructor() {
    @Volatile
    var currentUser: FirebaseUser? = null
        private set

    /**
     * The signature is never checked and the task is returned complete, unlike Firebase, whose
     * servers verify the token first.
     */
    fun signInWithCustomToken(token: String): Task<AuthResult> {
        val parts = token.split(".")
        if (parts.size != 3) {
            return Tasks.forException(FirebaseAuthException("ERROR_INVALID_CUSTOM_TOKEN", "The custom token format is incorrect."))
        }
        val payload = try {
            JSONObject(String(Base64.decode(parts[1], Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING), Charsets.UTF_8))
        } catch (e: Exception) {
            return Tasks.forException(FirebaseAuthException("ERROR_INVALID_CUSTOM_TOKEN", "The custom token format is incorrect."))
        }
        val uid = payload.optString("uid")
        if (uid.isEmpty()) {
            return Tasks.forException(FirebaseAuthException("ERROR_INVALID_CUSTOM_TOKEN", "The custom token has no uid."))
        }
        if (payload.has("exp") && payload.optLong("exp") * 1000L < System.currentTimeMillis()) {
            return Tasks.forException(FirebaseAuthException("ERROR_INVALID_CUSTOM_TOKEN", "The custom token has expired."))
        }
        val user = FirebaseUser(uid)
        currentUser = user
        return Tasks.forResult(AuthResult(user))
    }

    fun signOut() {
        currentUser = null
    }

    companion object {
        private val instance = FirebaseAuth()

        /**
         * Works without an initialized FirebaseApp, unlike Firebase, which then throws
         * IllegalStateException.
         */
        @JvmStatic
        fun getInstance(): FirebaseAuth = instance
    }
}
