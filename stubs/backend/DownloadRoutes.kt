// Stand-in for the app's CDN: the episode audio files that downloads fetch (see BackendServer).
package noice.backend

object DownloadRoutes : RouteSet {

    override fun register(server: BackendServer) {
        // An episode's audio: a WAV tone as long as the episode's duration (seconds), 404 for an
        // episode the CDN does not hold.
        server.route("GET", "/cdn/audio/{file}") { req ->
            val id = req.pathParams.getValue("file").removeSuffix(".wav")
            val episode = server.state.collection("downloadEpisodes").firstOrNull { it.get("id")?.asString == id }
                ?: return@route server.error(404, "No audio for $id")
            val seconds = episode.get("duration")?.asLong ?: 1L
            server.file(PlayerRoutes.wav(seconds.coerceIn(1, 10), 440), "audio/wav")
        }
    }
}
