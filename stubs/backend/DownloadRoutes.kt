// Stand-in for the app's CDN: the episode audio files that downloads fetch (see BackendServer).
package noice.backend

import java.io.ByteArrayOutputStream
import kotlin.math.PI
import kotlin.math.sin

object DownloadRoutes : RouteSet {
    private const val SAMPLE_RATE = 8000

    override fun register(server: BackendServer) {
        // An episode's audio: a WAV tone as long as the episode's duration (seconds), 404 for an
        // episode the CDN does not hold.
        server.route("GET", "/cdn/audio/{file}") { req ->
            val id = req.pathParams.getValue("file").removeSuffix(".wav")
            val episode = server.state.collection("downloadEpisodes").firstOrNull { it.get("id")?.asString == id }
                ?: return@route server.error(404, "No audio for $id")
            val seconds = episode.get("duration")?.asLong ?: 1L
            server.file(wav(seconds.coerceIn(1, 10)), "audio/wav")
        }
    }

    /** 8 kHz, 8-bit mono PCM of a 440 Hz tone. */
    private fun wav(seconds: Long): ByteArray {
        val samples = (SAMPLE_RATE * seconds).toInt()
        val out = ByteArrayOutputStream(44 + samples)
        fun int(v: Int, n: Int) = repeat(n) { out.write((v shr (8 * it)) and 0xff) }
        out.write("RIFF".toByteArray()); int(36 + samples, 4); out.write("WAVE".toByteArray())
        out.write("fmt ".toByteArray()); int(16, 4); int(1, 2); int(1, 2); int(SAMPLE_RATE, 4); int(SAMPLE_RATE, 4); int(1, 2); int(8, 2)
        out.write("data".toByteArray()); int(samples, 4)
        for (i in 0 until samples) out.write((128 + 100 * sin(2 * PI * 440 * i / SAMPLE_RATE)).toInt())
        return out.toByteArray()
    }
}
