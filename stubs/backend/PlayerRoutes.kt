// Stand-in for the app's backend: the endpoints of the player screens (see BackendServer): the
// streamed episode audio, the listening events, the server play queue.
package noice.backend

import com.google.gson.JsonObject
import java.io.ByteArrayOutputStream
import kotlin.math.PI
import kotlin.math.sin

object PlayerRoutes : RouteSet {
    private const val SAMPLE_RATE = 8000

    override fun register(server: BackendServer) {
        val state = server.state

        // An episode's stream: a WAV tone as long as the episode (seconds, at most 30); 404 for an
        // episode the CDN does not hold.
        server.route("GET", "/cdn/stream/{file}") { req ->
            val id = req.pathParams.getValue("file").removeSuffix(".wav")
            val episode = server.state.collection("playerEpisodes").firstOrNull { it.get("id")?.asString == id }
                ?: return@route server.error(404, "No stream for $id")
            val seconds = episode.get("duration")?.asLong ?: 1L
            server.file(wav(seconds.coerceIn(1, 30), episode.get("tone")?.asInt ?: 440), "audio/wav")
        }

        // Listening events (play, pause, ...): each is kept with the user who sent it.
        server.route("POST", "/playback-api/v1/content-playback") { req ->
            server.authorized(req) { claims ->
                val events = req.body.getAsJsonArray("events") ?: return@authorized server.error(400, "events is required")
                val userId = claims.get("id").asString
                events.forEach { e ->
                    val event = e.asJsonObject.deepCopy()
                    event.addProperty("userId", userId)
                    server.state.collection("playbackEvents").add(event)
                }
                server.ok(events.size())
            }
        }

        // The user's server-side play queue: the last one put, or 404 while there is none.
        server.route("GET", "/playback-api/queue") { req ->
            server.authorized(req) { claims ->
                val userId = claims.get("id").asString
                val queue = server.state.collection("playQueues").lastOrNull { it.get("userId")?.asString == userId }
                    ?: return@authorized server.error(404, "No queue")
                server.ok(queue)
            }
        }

        server.route("PUT", "/playback-api/queue") { req ->
            server.authorized(req) { claims ->
                val userId = claims.get("id").asString
                val queue = JsonObject().apply {
                    addProperty("userId", userId)
                    add("queueObject", req.body.get("queueObject"))
                }
                val queues = server.state.collection("playQueues")
                synchronized(queues) {
                    queues.removeIf { it.get("userId")?.asString == userId }
                    queues.add(queue)
                }
                server.ok(true)
            }
        }
    }

    /** 8 kHz, 8-bit mono PCM of a tone. */
    fun wav(seconds: Long, tone: Int): ByteArray {
        val samples = (SAMPLE_RATE * seconds).toInt()
        val out = ByteArrayOutputStream(44 + samples)
        fun int(v: Int, n: Int) = repeat(n) { out.write((v shr (8 * it)) and 0xff) }
        out.write("RIFF".toByteArray()); int(36 + samples, 4); out.write("WAVE".toByteArray())
        out.write("fmt ".toByteArray()); int(16, 4); int(1, 2); int(1, 2); int(SAMPLE_RATE, 4); int(SAMPLE_RATE, 4); int(1, 2); int(8, 2)
        out.write("data".toByteArray()); int(samples, 4)
        for (i in 0 until samples) out.write((128 + 100 * sin(2 * PI * tone * i / SAMPLE_RATE)).toInt())
        return out.toByteArray()
    }
}
