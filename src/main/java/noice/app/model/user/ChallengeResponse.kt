/*
 * Holds the nonce from a challenge answer; it is null when the answer omits it.
 */
package noice.app.model.user

data class ChallengeResponse(
    val nonce: String? = null,
)
