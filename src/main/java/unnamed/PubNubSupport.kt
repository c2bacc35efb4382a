package unnamed

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import java.util.concurrent.ConcurrentHashMap

/** Realtime events (messages, presence, metadata results) received on the live channels. */
object PubNubEventBus {
    private val events = MutableSharedFlow<Any>(extraBufferCapacity = 64)

    fun sharedFlow(): SharedFlow<Any> = events.asSharedFlow()

    fun post(event: Any) {
        events.tryEmit(event)
    }
}

/** The latest custom metadata known for each channel, with who set it. */
class ChannelMetadataClient {
    class Entry(val custom: String, val setBy: String)

    private val metadata = ConcurrentHashMap<String, Entry>()

    fun setMetadata(channel: String, custom: String, setBy: String) {
        metadata[channel] = Entry(custom, setBy)
    }

    fun getMetadata(channel: String): String? = metadata[channel]?.custom
}

/** The room's channel client, as the live screens share it. */
class SafePubNubCall(val client: ChannelMetadataClient = ChannelMetadataClient())
