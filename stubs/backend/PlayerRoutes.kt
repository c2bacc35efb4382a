// Stand-in for the app's backend: the endpoints of the player screens (see BackendServer): the
// streamed episode audio, the listening events, the server play queue, the ad configs and the
// pre-roll ad tags (VMAP -> VAST -> ad audio).
package noice.backend

import com.google.gson.JsonObject
import com.google.gson.JsonParser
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

        registerAds(server)
    }

    private fun registerAds(server: BackendServer) {
        fun tag(id: String) = server.state.collection("adTags").firstOrNull { it.get("id")?.asString == id }

        // The ad configs of the ads-config variant the request names ("a" when it names none); each
        // config's ad unit is the URL of its ad tag.
        server.route("GET", "/catalog-api/v2/ads-config") { req ->
            val variant = try {
                JsonParser.parseString(req.query["experiment"] ?: "[]").asJsonArray.map { it.asJsonObject }
                    .firstOrNull { it.get("experimentName")?.asString == "ads-config" }?.get("variant")?.asString
            } catch (e: Exception) {
                null
            } ?: "a"
            server.ok(server.state.collection("adConfigs").filter { it.get("variant")?.asString == variant }.map { c ->
                JsonObject().apply {
                    listOf("entitySubType", "adType", "enabled", "frequency").forEach { add(it, c.get(it)) }
                    addProperty("adUnitId", server.baseUrl() + "ads-api/v1/tag/" + c.get("tag").asString)
                }
            })
        }

        // An ad tag: a VMAP with one pre-roll break pointing at the tag's VAST; 404 for a tag it doesn't
        // know, 500 while the tag is failing. Every request is logged with what it was served.
        server.route("GET", "/ads-api/v1/tag/{id}") { req ->
            val id = req.pathParams.getValue("id")
            val tag = tag(id)
            val failing = tag?.get("failing")?.asBoolean == true
            server.state.collection("adRequests").add(JsonObject().apply { addProperty("tag", id); addProperty("served", tag != null && !failing) })
            if (tag == null) return@route server.error(404, "No ad tag $id")
            if (failing) return@route server.error(500, "Ad tag $id failed")
            server.file(
                ("<vmap:VMAP xmlns:vmap=\"http://www.iab.net/videosuite/vmap\" version=\"1.0\">" +
                    "<vmap:AdBreak timeOffset=\"start\" breakType=\"linear\" breakId=\"preroll\">" +
                    "<vmap:AdSource id=\"$id\"><vmap:AdTagURI templateType=\"vast3\"><![CDATA[${server.baseUrl()}ads-api/v1/vast/$id]]>" +
                    "</vmap:AdTagURI></vmap:AdSource></vmap:AdBreak></vmap:VMAP>").toByteArray(),
                "application/xml; charset=utf-8"
            )
        }

        // The tag's VAST: one linear ad whose media file is the tag's audio.
        server.route("GET", "/ads-api/v1/vast/{id}") { req ->
            val id = req.pathParams.getValue("id")
            val tag = tag(id) ?: return@route server.error(404, "No ad tag $id")
            val seconds = tag.get("duration")?.asLong ?: 1L
            server.file(
                ("<VAST version=\"3.0\"><Ad id=\"$id\"><InLine><AdSystem>noice</AdSystem><AdTitle>${tag.get("title")?.asString}</AdTitle>" +
                    "<Creatives><Creative><Linear><Duration>00:00:%02d</Duration><MediaFiles>".format(seconds) +
                    "<MediaFile delivery=\"progressive\" type=\"audio/wav\"><![CDATA[${server.baseUrl()}cdn/ads/$id.wav]]></MediaFile>" +
                    "</MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>").toByteArray(),
                "application/xml; charset=utf-8"
            )
        }

        server.route("GET", "/cdn/ads/{file}") { req ->
            val id = req.pathParams.getValue("file").removeSuffix(".wav")
            val tag = tag(id) ?: return@route server.error(404, "No ad audio for $id")
            server.file(wav((tag.get("duration")?.asLong ?: 1L).coerceIn(1, 30), tag.get("tone")?.asInt ?: 880), "audio/wav")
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
