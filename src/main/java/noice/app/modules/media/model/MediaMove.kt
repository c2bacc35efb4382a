/*
 * Pairs an int position, default 0, with optional ExoNotificationData.
 */
package noice.app.modules.media.model

import noice.app.model.ExoNotificationData

class MediaMove(
    val position: Int = 0,
    val data: ExoNotificationData? = null
)
