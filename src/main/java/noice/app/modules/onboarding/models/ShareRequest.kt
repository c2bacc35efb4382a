/*
 * Describes a share action for an entity, a channel and an end time.
 */
package noice.app.modules.onboarding.models

data class ShareRequest(val entityId: String, private val entityType: String, private val entitySubType: String, private val channel: String?, var endTime: String = "")
