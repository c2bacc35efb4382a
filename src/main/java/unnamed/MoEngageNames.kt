/*
 * Gives short names to internal classes of the MoEngage SDK's core, push and in-app modules, so
 * code in this package can use them without full package paths. Each alias is the SDK type itself,
 * so no wrapper code runs and any change in those classes shows up directly at compile time. Two
 * small helpers at the end hand time and tablet checks to the SDK's core utilities.
 */
package unnamed

import android.content.Context
import com.moengage.core.internal.CoreUtils as MoECoreUtils

/*
 * Names under which the app's copies of MoEngage internals (EventTracker, PushTokenProvider,
 * CustomVideoView, NudgesViewEngineHelper, CustomRatingWidgetCreator, InAppViewBuilder) reach the
 * MoEngage SDK.
 */

typealias SdkInstance = com.moengage.core.internal.SdkInstance
/**
 * Core names resolve straight to classes under com.moengage.core.internal.
 */
typealias RemoteConfig = com.moengage.core.internal.RemoteConfig
typealias Event = com.moengage.core.internal.Event
typealias EventStore = com.moengage.core.internal.EventStore
typealias CoreInstanceProvider = com.moengage.core.internal.CoreInstanceProvider
typealias BatchUpdater = com.moengage.core.internal.BatchUpdater
typealias EventFlushManager = com.moengage.core.internal.EventFlushManager
typealias EventPostProcessor = com.moengage.core.internal.EventPostProcessor
/**
 * The class is also imported as MoECoreUtils, and the helpers below use that import alias rather
 * than this typealias.
 */
typealias CoreUtils = com.moengage.core.internal.CoreUtils

/**
 * Push names come from the pushbase module.
 */
typealias PushManager = com.moengage.pushbase.PushManager
typealias PushState = com.moengage.pushbase.PushState
typealias TokenProvider = com.moengage.pushbase.TokenProvider

/**
 * PlaybackStateListener is the in-app VideoPlaybackListener under another name.
 */
typealias PlaybackStateListener = com.moengage.inapp.internal.listeners.VideoPlaybackListener
typealias ViewCreationMeta = com.moengage.inapp.internal.model.ViewCreationMeta
typealias CampaignPayload = com.moengage.inapp.internal.model.CampaignPayload
/**
 * Payload and CampaignPayload are one type, so values pass between code using either name without
 * conversion.
 */
typealias Payload = com.moengage.inapp.internal.model.CampaignPayload
typealias Campaign = com.moengage.inapp.internal.model.Campaign
typealias Widget = com.moengage.inapp.internal.model.Widget
typealias RatingComponent = com.moengage.inapp.internal.model.RatingComponent
typealias RatingType = com.moengage.inapp.internal.model.RatingType
typealias Orientation = com.moengage.inapp.internal.model.Orientation
/**
 * Dimensions names ViewDimension, so code written against Dimensions handles ViewDimension values.
 */
typealias Dimensions = com.moengage.inapp.internal.model.ViewDimension
typealias Margin = com.moengage.inapp.internal.model.Margin
typealias Spacing = com.moengage.inapp.internal.model.Spacing
typealias Insets = com.moengage.inapp.internal.model.Insets
typealias DisplaySize = com.moengage.inapp.internal.model.DisplaySize
typealias InAppPosition = com.moengage.inapp.internal.model.InAppPosition
typealias InAppEvent = com.moengage.inapp.internal.model.InAppEvent
typealias TriggerRequestMeta = com.moengage.inapp.internal.model.TriggerRequestMeta
typealias Style = com.moengage.inapp.internal.model.style.Style
typealias ContainerStyle = com.moengage.inapp.internal.model.style.ContainerStyle
typealias ImageStyle = com.moengage.inapp.internal.model.style.ImageStyle
typealias NudgeViewUtils = com.moengage.inapp.internal.NudgeViewUtils
typealias MediaManager = com.moengage.inapp.internal.MediaManager
typealias InAppInstanceProvider = com.moengage.inapp.internal.InAppInstanceProvider
typealias InAppCache = com.moengage.inapp.internal.InAppCache
typealias LayoutUtils = com.moengage.inapp.internal.LayoutUtils
typealias CampaignEvaluator = com.moengage.inapp.internal.CampaignEvaluator
typealias NameMapper = com.moengage.inapp.internal.NameMapper
typealias DisplayHandler = com.moengage.inapp.internal.DisplayHandler
typealias GlobalResources = com.moengage.inapp.internal.GlobalResources
/**
 * InAppCallback is the SDK's SelfHandledAvailableListener.
 */
typealias InAppCallback = com.moengage.inapp.listeners.SelfHandledAvailableListener
typealias CampaignData = com.moengage.inapp.model.CampaignData
typealias SelfHandledCampaignData = com.moengage.inapp.model.SelfHandledCampaignData

/**
 * internal keeps this helper inside the module; it returns the millisecond time the SDK reports.
 */
internal fun currentTime(): Long = MoECoreUtils.currentMillis()

/**
 * Extension on Context so callers can write context.isTablet(); the decision itself is the SDK's.
 */
internal fun Context.isTablet(): Boolean = MoECoreUtils.isTablet(this)
