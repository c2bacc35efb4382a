// Stand-in for the app's own backend (REST API host and CDN host), which can't be had here:
// a small HTTP server on 127.0.0.1 (JDK com.sun.net.httpserver) that keeps its state in memory,
// seeded from stubs/backend/seed.json, and computes every answer from the request and that state.
package noice.backend

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.nio.charset.StandardCharsets
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors

/** One request as a route handler sees it. */
class BackendRequest(
    val method: String,
    val path: String,
    val pathParams: Map<String, String>,
    val query: Map<String, String>,
    val headers: Map<String, String>,
    val rawBody: String
) {
    /** The request body as JSON (an empty object when there is none). */
    val body: JsonObject by lazy {
        if (rawBody.isBlank()) JsonObject() else JsonParser.parseString(rawBody).let { if (it.isJsonObject) it.asJsonObject else JsonObject() }
    }

    /** The bearer token of the Authorization header ("Bearer x" or just "x"). */
    val token: String?
        get() = headers["authorization"]?.removePrefix("Bearer ")?.trim()?.takeIf { it.isNotEmpty() && it != "null" }
}

/** An answer: HTTP status and a JSON body, or [bytes] of [contentType] (media files). */
class BackendResponse(val status: Int, val body: JsonElement?, val bytes: ByteArray? = null, val contentType: String = "application/json; charset=utf-8")

typealias RouteHandler = (BackendRequest) -> BackendResponse

/**
 * The backend stand-in. Start it with [start] (it picks a free port on 127.0.0.1 and returns the
 * base URL, ending in "/"), point the app at it (noice.ServerConfig.use(baseUrl)), and [stop] it
 * when done. Each area registers its endpoints in a `<Area>Routes` object listed in
 * [BackendRoutes.all]; a route is `route(method, "/service-api/path/{param}") { request -> ... }`.
 */
class BackendServer(private val seedFile: File = defaultSeedFile()) {
    val gson: Gson = GsonBuilder().serializeNulls().create()
    var state: BackendState = BackendState.load(seedFile, gson)
        private set

    /** Drops everything the requests changed: the state is the seed's again. */
    fun reset() {
        state = BackendState.load(seedFile, gson)
    }
    val tokens = JwtTokens()

    private class Route(val method: String, val pattern: String, val regex: Regex, val names: List<String>, val handler: RouteHandler)

    private val routes = CopyOnWriteArrayList<Route>()
    private var server: HttpServer? = null

    init {
        BackendRoutes.all.forEach { it.register(this) }
    }

    /** Adds an endpoint; `{name}` in [pathPattern] matches one path segment. */
    fun route(method: String, pathPattern: String, handler: RouteHandler) {
        val names = ArrayList<String>()
        val regex = Regex(
            "^" + pathPattern.split("/").joinToString("/") { seg ->
                if (seg.startsWith("{") && seg.endsWith("}")) {
                    names.add(seg.substring(1, seg.length - 1)); "([^/]+)"
                } else Regex.escape(seg)
            } + "/?$"
        )
        routes.add(Route(method.uppercase(Locale.ROOT), pathPattern, regex, names, handler))
    }

    /** Starts on a free port of 127.0.0.1; returns the base URL, e.g. "http://127.0.0.1:40123/". */
    @Synchronized
    fun start(): String {
        server?.let { return baseUrl() }
        val s = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        s.createContext("/") { exchange -> handle(exchange) }
        s.executor = Executors.newFixedThreadPool(4)
        s.start()
        server = s
        return baseUrl()
    }

    fun baseUrl(): String = "http://127.0.0.1:${server!!.address.port}/"

    @Synchronized
    fun stop() {
        server?.stop(0)
        (server?.executor as? java.util.concurrent.ExecutorService)?.shutdownNow()
        server = null
    }

    private fun handle(exchange: HttpExchange) {
        val response = try {
            dispatch(exchange)
        } catch (e: Exception) {
            error(500, e.message ?: "server error")
        }
        val bytes = response.bytes ?: (response.body?.let { gson.toJson(it) } ?: "").toByteArray(StandardCharsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", response.contentType)
        exchange.responseHeaders.add("Date", httpDate())
        exchange.sendResponseHeaders(response.status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) exchange.responseBody.use { it.write(bytes) }
        exchange.close()
    }

    private fun dispatch(exchange: HttpExchange): BackendResponse {
        val method = exchange.requestMethod.uppercase(Locale.ROOT)
        val path = exchange.requestURI.rawPath
        val candidates = routes.filter { it.regex.matches(path) }
        val route = candidates.firstOrNull { it.method == method }
            ?: return if (candidates.isEmpty()) error(404, "Not found: $path") else error(405, "Method not allowed")
        val match = route.regex.find(path)!!
        val params = route.names.mapIndexed { i, n -> n to decode(match.groupValues[i + 1]) }.toMap()
        val query = exchange.requestURI.rawQuery.orEmpty().split("&").filter { it.isNotEmpty() }.associate {
            val k = it.substringBefore("="); decode(k) to decode(it.substringAfter("=", ""))
        }
        val headers = exchange.requestHeaders.entries.associate { it.key.lowercase(Locale.ROOT) to (it.value.firstOrNull() ?: "") }
        val body = exchange.requestBody.use { String(it.readBytes(), StandardCharsets.UTF_8) }
        return route.handler(BackendRequest(method, path, params, query, headers, body))
    }

    private fun decode(s: String) = URLDecoder.decode(s, "UTF-8")

    private fun httpDate(): String =
        SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US).apply { timeZone = TimeZone.getTimeZone("GMT") }.format(Date())

    // ---- answers in the app's envelope ----

    /** `{"data": ...}` with status 200. */
    fun ok(data: Any?): BackendResponse = BackendResponse(200, JsonObject().apply { add("data", gson.toJsonTree(data)) })

    /** A file's bytes (media on the CDN). */
    fun file(bytes: ByteArray, contentType: String): BackendResponse = BackendResponse(200, null, bytes, contentType)

    /** A body sent as it is (CDN files). */
    fun raw(json: JsonElement?): BackendResponse = BackendResponse(200, json)

    /**
     * An error: the message at the top (read by the interceptor), the app's status code
     * ("statusCode", e.g. 600 = token must be renewed) and the error body under data.body.
     */
    fun error(status: Int, message: String, statusCode: Int = status): BackendResponse =
        BackendResponse(status, JsonObject().apply {
            addProperty("statusCode", statusCode)
            addProperty("message", message)
            add("data", JsonObject().apply {
                add("body", JsonObject().apply { addProperty("code", statusCode); addProperty("message", message) })
            })
        })

    /** The caller's token claims, or null when the token is missing, forged or unknown. */
    fun caller(request: BackendRequest): JsonObject? {
        val claims = tokens.verify(request.token ?: return null) ?: return null
        val id = claims.get("id")?.asString ?: return null
        return if (state.users.containsKey(id)) claims else null
    }

    /** Runs [block] for a known caller; otherwise answers 401 with statusCode 600 (renew the token). */
    fun authorized(request: BackendRequest, block: (JsonObject) -> BackendResponse): BackendResponse {
        val claims = caller(request) ?: return error(401, "Token is invalid or expired", 600)
        return block(claims)
    }

    companion object {
        fun defaultSeedFile(): File =
            File(System.getProperty("noice.backend.seed") ?: "stubs/backend/seed.json")

        /** Starts a server and points the app's base URLs at it. */
        @JvmStatic
        fun startForApp(): BackendServer {
            val server = BackendServer()
            val base = server.start()
            System.setProperty("noice.api.url", base)
            System.setProperty("noice.cdn.url", base + "cdn/")
            return server
        }
    }
}
