// Stand-in for MoEngage in-app's public self-handled campaign models (the MoEngage SDK is not on
// Maven Central).
package com.moengage.inapp.model

import com.moengage.core.model.AccountMeta
import org.json.JSONObject

data class CampaignData(val campaignId: String, val campaignName: String, val campaignContext: JSONObject)

/** The custom payload the app renders itself, and how long it stays (seconds; -1: until dismissed). */
data class SelfHandledCampaign(val payload: String, val dismissInterval: Long)

data class SelfHandledCampaignData(
    val campaignData: CampaignData,
    val accountMeta: AccountMeta,
    val campaign: SelfHandledCampaign,
)
