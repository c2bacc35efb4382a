/*
 * Carries an entity type and ids for a user preference update.
 */
package noice.app.modules.onboarding.models

data class UserPreferenceRequest(
    val entityType: String? = null,
    private val entityIds: List<String>? = null
)
