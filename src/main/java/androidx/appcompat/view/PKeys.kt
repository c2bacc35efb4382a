package androidx.appcompat.view

/**
 * The SDK keys of the app (AppsFlyer, MoEngage, Google sign-in). They are not part of this
 * repository: AppCompatViewHelper.init() fills them from the application's manifest meta-data
 * when the build provides them, and SDK calls get whatever is held here.
 */
object PKeys {
    @JvmField var appsflyer_api_key: String? = null
    @JvmField var moengage_app_id: String? = null
    @JvmField var google_client_id: String? = null
}
