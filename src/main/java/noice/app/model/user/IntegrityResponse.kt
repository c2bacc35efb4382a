/*
 * Holds the state an integrity answer returns; it is null when omitted.
 */
package noice.app.model.user

data class IntegrityResponse(
    val state: String? = null,
)
