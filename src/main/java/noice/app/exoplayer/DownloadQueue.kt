package noice.app.exoplayer

import noice.app.modules.podcast.model.Content
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * Contents waiting for their download to be set up, first in first out.
 */
class DownloadQueue : ConcurrentLinkedQueue<Content>()
