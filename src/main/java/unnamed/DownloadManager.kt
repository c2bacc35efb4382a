package unnamed

import noice.app.modules.podcast.model.Content

/**
 * Hands a freshly unlocked content on to the screens that show it (through ContentCache), so the
 * locked copy they hold is replaced and can be played or downloaded.
 */
class DownloadManager private constructor() {
    fun enqueue(content: Content) {
        ContentCache.instance.get().set(content)
    }

    companion object {
        private val manager by lazy { DownloadManager() }
        fun get(): DownloadManager = manager
    }
}
