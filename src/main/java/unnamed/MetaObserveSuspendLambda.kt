/*
 * Collects PubNubEventBus's shared flow and keeps only channel metadata results for this channel.
 * For each event carrying custom data, it re-parses that data as a JSONObject and passes it to
 * onMetadata with true. It then calls the client's setMetadata with the channel, the JSON text and
 * scope.toString().
 */
package unnamed

import com.pubnub.api.models.consumer.objects_api.channel.PNChannelMetadataResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.filter
import org.json.JSONObject

/**
 * Observes channel metadata events of [channel] and forwards their custom data to [onMetadata].
 */
class MetaObserveSuspendLambda(
    private val channel: String,
    private val onMetadata: (JSONObject, Boolean) -> Unit,
    private val pubNub: SafePubNubCall
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        PubNubEventBus.sharedFlow()
            .filter { (it as? PNChannelMetadataResult)?.channel == channel }
            .collect { event ->
                (event as? PNChannelMetadataResult)?.data?.custom?.let { custom ->
                    val jSONObject = JSONObject(custom.toString())
                    onMetadata.invoke(jSONObject, true)
                    pubNub.client.setMetadata(channel, jSONObject.toString(), scope.toString())
                }
            }
    }
}
