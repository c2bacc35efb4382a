// Stand-in for MoEngage in-app's self-handled listener (the MoEngage SDK is not on Maven Central).
package com.moengage.inapp.listeners

import com.moengage.inapp.model.SelfHandledCampaignData

fun interface SelfHandledAvailableListener {
    /** Called on the main thread with the campaign, or null when none is available. */
    fun onSelfHandledAvailable(data: SelfHandledCampaignData?)
}
