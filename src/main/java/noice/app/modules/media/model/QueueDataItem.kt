/*
 * Lets a single queue list hold both header rows and queue rows.
 */
package noice.app.modules.media.model

import noice.app.model.ExoNotificationData

interface QueueDataItem {
    enum class QueueItemType { HEADER, QUEUE }

    val mediaSource: ExoNotificationData
    val type: QueueItemType
}
