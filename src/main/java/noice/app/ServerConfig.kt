package noice.app

/**
 * Where the app's REST API and CDN live. Read from the system properties `noice.api.url` and
 * `noice.cdn.url` (each ending in "/"); the start command and tests set them to the backend
 * stand-in (stubs/backend) before the Application starts. Without them the CDN defaults to
 * "cdn/" under the API URL.
 */
object ServerConfig {
    const val API_URL_PROPERTY = "noice.api.url"
    const val CDN_URL_PROPERTY = "noice.cdn.url"
    private const val DEFAULT_API_URL = "http://localhost:8080/"

    val apiBaseUrl: String
        get() = withSlash(System.getProperty(API_URL_PROPERTY) ?: DEFAULT_API_URL)

    val cdnBaseUrl: String
        get() = withSlash(System.getProperty(CDN_URL_PROPERTY) ?: (apiBaseUrl + "cdn/"))

    /** Points the app at [apiUrl] (and its CDN at [cdnUrl], by default "cdn/" under it). */
    fun use(apiUrl: String, cdnUrl: String = withSlash(apiUrl) + "cdn/") {
        System.setProperty(API_URL_PROPERTY, withSlash(apiUrl))
        System.setProperty(CDN_URL_PROPERTY, withSlash(cdnUrl))
    }

    private fun withSlash(url: String) = if (url.endsWith("/")) url else "$url/"
}
