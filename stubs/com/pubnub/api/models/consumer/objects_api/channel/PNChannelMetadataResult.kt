// Stand-in for PubNub's Java SDK (com.pubnub:pubnub-gson) model of a channel-metadata event: the
// app reads only this class of the SDK.
package com.pubnub.api.models.consumer.objects_api.channel

/** A channel's metadata as set or changed ("set" / "delete" event). */
open class PNChannelMetadataResult(
    val event: String?,
    val channel: String?,
    val data: PNChannelMetadata?
)

class PNChannelMetadata(
    val id: String?,
    val name: String? = null,
    val description: String? = null,
    val custom: Any? = null
)
