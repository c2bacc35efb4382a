// Stand-in for MoEngage in-app's campaign and layout models (the MoEngage SDK is not on Maven
// Central). Only what the app's copies of the in-app internals use.
package com.moengage.inapp.internal.model

import com.moengage.core.Properties
import com.moengage.inapp.internal.model.style.Style
import org.json.JSONObject

enum class InAppPosition { TOP, BOTTOM, BOTTOM_LEFT, BOTTOM_RIGHT, ANY }

enum class DisplaySize { FULLSCREEN, MINIMISED }

enum class Orientation { VERTICAL, HORIZONTAL }

enum class RatingType { STAR }

/** Width and height in pixels. */
class ViewDimension(var width: Int, var height: Int) {
    override fun toString() = "ViewDimension(width=$width, height=$height)"
}

/** Margins in percent of the device width (left, right) and height (top, bottom). */
class Margin(val left: Double, val right: Double, val top: Double, val bottom: Double)

/** Margins in pixels. */
class Spacing(val left: Int, val right: Int, val top: Int, val bottom: Int)

/** Insets in pixels. */
class Insets(val left: Int, val right: Int, val top: Int, val bottom: Int) {
    override fun toString() = "Insets(left=$left, right=$right, top=$top, bottom=$bottom)"
}

class ViewCreationMeta(
    val deviceDimensions: ViewDimension,
    val statusBarHeight: Int,
    val navigationBarHeight: Int,
) {
    override fun toString() =
        "ViewCreationMeta(deviceDimensions=$deviceDimensions, statusBarHeight=$statusBarHeight, navigationBarHeight=$navigationBarHeight)"
}

/** Media size and whether it has an audio track; a() and b() are the SDK's obfuscated getters. */
class MediaMeta(private val dimension: ViewDimension, private val hasAudio: Boolean) {
    fun a() = dimension
    fun b() = hasAudio
    override fun toString() = "MediaMeta(dimension=$dimension, hasAudio=$hasAudio)"
}

open class InAppComponent(val content: String?, val style: Style)

class RatingIcon(val value: Int, val imageUrl: String?)

class RatingComponent(content: String?, style: Style, private val ratingIcons: Map<Int, RatingIcon>) :
    InAppComponent(content, style) {
    fun getRatingIcons() = ratingIcons
}

class Widget(val id: Int, val component: InAppComponent) {
    override fun toString() = "Widget(id=$id, content=${component.content})"
}

class Container(val id: Int, val style: Style, val widgets: List<Widget> = emptyList())

/** What the in-app module shows for a campaign. */
class CampaignPayload(
    val campaignId: String,
    val campaignName: String,
    @get:JvmName("templateType") val templateType: String,
    val dismissInterval: Long = -1,
    val campaignContext: JSONObject = JSONObject(),
    val customPayload: String? = null,
    val primaryContainer: Container? = null,
    val position: InAppPosition = InAppPosition.ANY,
) {
    fun getTemplateType() = templateType
    override fun toString() = "CampaignPayload(campaignId='$campaignId', templateType='$templateType')"
}

/** Event that triggers a campaign with the attributes it must carry. */
class Trigger(val eventName: String, val attributes: JSONObject = JSONObject())

class CampaignMeta(
    val campaignId: String,
    val campaignName: String,
    val templateType: String,
    val trigger: Trigger? = null,
    val position: InAppPosition? = null,
    val priority: Int = 0,
    val maxTimesToShow: Int = 1,
    val minimumDelaySeconds: Long = 0,
    val delaySeconds: Long = 0,
    val expiryTime: Long = Long.MAX_VALUE,
    val appContexts: Set<String> = emptySet(),
)

/** A campaign as synced from MoEngage: its rules and the payload it shows. */
class Campaign(val campaignMeta: CampaignMeta, val payload: CampaignPayload) {
    var timesShown = 0
    var lastShownTime = 0L
    override fun toString() = "Campaign(id=${campaignMeta.campaignId}, template=${campaignMeta.templateType})"
}

class GlobalState(val globalDelaySeconds: Long, val lastShowTime: Long, val currentDeviceTime: Long)

class TriggerRequestMeta(val eventName: String, val attributes: JSONObject, val timestamp: Long)

/** An app event that may trigger in-app campaigns: its name and attributes. */
class InAppEvent(val context: String, val data: Properties)
