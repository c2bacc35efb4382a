// Stand-in for the listener interface of Xiaomi's GetApps install-referrer library
// (com.miui.referrer, not on Maven Central). AppsFlyer's Xiaomi referrer class implements it, and
// the JVM must resolve it to load that class; the library's client (GetAppsReferrerClient) stays
// absent, so AppsFlyer's own check finds no Xiaomi referrer and skips it, as on a phone without it.
package com.miui.referrer.api

interface GetAppsReferrerStateListener {
    fun onGetAppsReferrerSetupFinished(responseCode: Int)

    fun onGetAppsServiceDisconnected()
}
