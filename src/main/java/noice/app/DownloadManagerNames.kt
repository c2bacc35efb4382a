package noice.app

import com.google.android.exoplayer2.offline.DownloadManager

/** The name the application calls DownloadManager.setMaxParallelDownloads by. */
fun DownloadManager.setMaxParallel(maxParallelDownloads: Int) {
    this.maxParallelDownloads = maxParallelDownloads
}
