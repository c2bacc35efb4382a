/*
 * Text and image for the login dialog; it is Serializable, so a Bundle can carry it.
 */
package noice.app.model

import java.io.Serializable

data class LoginDialogData(
    val text: String? = null,
    val image: String? = null,
) : Serializable
