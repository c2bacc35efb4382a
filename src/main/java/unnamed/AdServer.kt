/*
 * Runs a local Ktor/Netty HTTP proxy on localhost that fetches ad VAST/VMAP XML for the player,
 * returns it with CORS headers, and reports timing and outcome to registered listeners.
 * Construction picks a free port, or 8080 as a fallback, and starts the server. buildProxyUri then
 * points ad URLs at the proxy's "ad" endpoint through baseUrl. Each request goes through fetchVast
 * on the IO dispatcher and is classified by hasVmapTag; callListeners then delivers the resulting
 * AdEvent on the main dispatcher. If no port can be bound, the ad-server setting is switched off
 * and buildProxyUri returns ad URLs unchanged.
 */
package unnamed

import android.net.Uri
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.server.application.Application
import io.ktor.server.application.ApplicationCall
import io.ktor.server.application.call
import io.ktor.server.engine.embeddedServer
import io.ktor.server.netty.Netty
import io.ktor.server.netty.NettyApplicationEngine
import io.ktor.server.response.header
import io.ktor.server.response.respond
import io.ktor.server.response.respondText
import io.ktor.server.routing.get
import io.ktor.server.routing.routing
import io.ktor.util.pipeline.PipelineContext
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.ServerSocket
import java.net.URL
import java.net.URLEncoder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import noice.app.rest.Resource

class AdServer {
    private var engine : NettyApplicationEngine? = null
    private var port = 0
    /**
     * This request start time is shared with the single-argument createEvent, which reads it and
     * then resets it to zero.
     */
    private var lastRequestTime: Long = 0L
    var baseUrl : String? = null
        private set
    private val listeners: MutableSet<AdServerListener> = mutableSetOf()
    /**
     * Listener callbacks are launched here so they run on the main thread, whichever thread
     * produced the event.
     */
    private val scope = CoroutineScope(Dispatchers.Main)


    companion object{
        fun buildProxyUri(baseUrl: String?, adUri: Uri): Uri {
            if (PlayerSettings.isAdServerEnabled() && baseUrl != null){
                val proxyUrl = "${baseUrl}ad?url=${URLEncoder.encode(adUri.toString(), "UTF-8")}"
                return Uri.parse(proxyUrl)
            }
            return adUri
        }
    }

    init {
        // findFreePort returns 0 on failure, so a non-positive value goes straight to the 8080
        // fallback.
        val port = findFreePort()
        if (port>0){
            val started = startServer(port)
            if (!started.first){
                startFallbackServer()
            }
        }else{
            startFallbackServer()
        }
    }

    interface AdServerListener{
        fun onAdFailure(event: AdEvent)
        fun onAdSuccess(event: AdEvent)
    }

    /** The listener as the player's ad controller implements it. */
    interface Listener : AdServerListener {
        fun onAdLoaded(adServerResponse: AdServerResponse)
        fun onAdFailed(adServerResponse: AdServerResponse)
        override fun onAdFailure(event: AdEvent) = onAdFailed(event)
        override fun onAdSuccess(event: AdEvent) = onAdLoaded(event)
    }

    fun addListener(adServerListener: AdServerListener){
        listeners.add(adServerListener)
    }

    /**
     * Each call launches one coroutine that passes the same event to every listener in the set.
     */
    private fun callListeners(isError: Boolean, event: AdEvent){
        scope.launch {
            listeners.forEach {
                if (isError){
                    it.onAdFailure(event)
                }else{
                    it.onAdSuccess(event)
                }
            }
        }
    }

    /**
     * On HTTP 200 the body comes from the input stream, otherwise from the error stream, with
     * lines joined without separators. A non-200 response becomes an error carrying that body and
     * the response code, and any exception becomes an error with code -1.
     */
    private suspend fun fetchVast(url: String): Resource<String> {
        return withContext(Dispatchers.IO) {
            try {
                val connection = URL(url).openConnection() as HttpURLConnection
                try {
                    connection.requestMethod = "GET"
                    val result = StringBuilder()
                    val responseCode = connection.responseCode
                    val stream = if (responseCode == HttpURLConnection.HTTP_OK) connection.inputStream else connection.errorStream
                    // errorStream may be null, so an empty stream is substituted and the body
                    // reads as "".
                    BufferedReader(InputStreamReader(stream ?: java.io.ByteArrayInputStream(ByteArray(0))), 8192).use { reader ->
                        var line: String?
                        while (reader.readLine().also { line = it } != null) {
                            result.append(line)
                        }
                    }
                    if (responseCode == HttpURLConnection.HTTP_OK){
                        Resource.successWithCacheFlag(result.toString())
                    }else{
                        Resource.errorWithMessage(result.toString(), null, responseCode)
                    }
                } finally {
                    connection.disconnect()
                }
            } catch (e: Exception) {
                Resource.errorWithMessage(e.message.toString(), e, -1)
            }
        }
    }

    /**
     * Elapsed time is taken from the shared lastRequestTime, which is then reset; the server-start
     * failure uses this form because it has no request time of its own.
     */
    private fun createEvent(message: String, errorCode: Int  = -1): AdEvent {
        val timeTaken = DeviceInfo.clampToInt(System.currentTimeMillis() - lastRequestTime)
        // A negative difference is reported as 0. For example, a request at 1000 ms answered at
        // 1250 ms gives 250.
        val timeToRespond = if (timeTaken < 0) 0 else timeTaken
        lastRequestTime = 0L
        return AdEvent(timeToRespond, message, errorCode)
    }

    private fun createEvent(message: String, errorCode: Int, requestTime: Long): AdEvent {
        val timeTaken = DeviceInfo.clampToInt(System.currentTimeMillis() - requestTime)
        val timeToRespond = if (timeTaken < 0) 0 else timeTaken
        return AdEvent(timeToRespond, message, errorCode)
    }

    /**
     * Binding to port 0 lets the OS pick an unused port; the socket is closed so Netty can bind
     * that number next.
     */
    private fun findFreePort(): Int {
        return try {
            val socket = ServerSocket(0)
            socket.reuseAddress = true
            val port = socket.localPort
            socket.close()
            port
        } catch (ignored: Exception) {
            0
        }
    }

    private fun Application.installEndpoints() {
        routing {
            get("ad") {
                handleAdRequest(this)
            }

            get("status") {
                call.respond("running")
            }
        }
    }

    /**
     * Every branch answers 200 with an XML content type, so the player always gets a response, and
     * the outcome reaches only the listeners.
     */
    private suspend fun handleAdRequest(context: PipelineContext<Unit, ApplicationCall>) {
        val requestTime = System.currentTimeMillis()
        lastRequestTime = requestTime
        // A missing parameter becomes the string "null", which URL rejects, so fetchVast returns
        // an error with code -1.
        val url = context.context.parameters["url"].toString()
        val result = fetchVast(url)
        when (result.status) {
            Status.SUCCESS -> {
                // A successful fetch counts as an ad only when the body contains the VMAP AdTagURI
                // element. Otherwise listeners get a failure event, but the body is still passed
                // through.
                if (hasVmapTag(result.data)) {
                    context.context.response.header("access-control-allow-credentials", "true")
                    context.context.response.header("access-control-allow-origin", "*")
                    callListeners(false, createEvent("Ad Verified", -1, requestTime))
                    context.context.respondText(
                        result.data.toString(),
                        ContentType.parse("application/xml; charset=UTF-8"),
                        HttpStatusCode.OK
                    )
                } else {
                    callListeners(true, createEvent("empty vast response", -1, requestTime))
                    context.context.respondText(
                        result.data.toString(),
                        ContentType.parse("application/xml; charset=UTF-8"),
                        HttpStatusCode.OK
                    )
                }
            }
            else -> {
                callListeners(true, createEvent(result.message.toString(), result.statusCodes, requestTime))
                context.context.respondText(
                    "",
                    ContentType.parse("application/xml; charset=UTF-8"),
                    HttpStatusCode.OK
                )
            }
        }
    }

    private fun startServer(port: Int): Pair<Boolean, String?> {
        try {
            engine = embeddedServer(Netty, port = port, host = "localhost") {
                installEndpoints()
            }.start(false)
            this.port = port
            baseUrl = "http://localhost:{port}/".replace("{port}", port.toString())
            return Pair(true, null)
        }catch (ex: Exception){
            ex.printStackTrace()
           return Pair(false, ex.message)
        }
    }

    /**
     * Returns null if no server was ever started.
     */
    fun stopServer() = engine?.stop()

    private fun startFallbackServer(){
        val portServer = startServer(8080)
        if (!portServer.first){
            // With the setting off, buildProxyUri falls back to the original ad URLs.
            PlayerSettings.setAdServerEnabled(false)
            callListeners(true, createEvent(portServer.second ?: "No port found to run proxy server!!!", 9999))
        }
    }

    private fun hasVmapTag(vastString: String?): Boolean {
        val groupTag = "vmap:AdTagURI"
        // The substring check is case-sensitive, and null or empty text yields false.
        return vastString != null && vastString.isNotEmpty() && vastString.contains(groupTag, ignoreCase = false)
    }
}
