/*
 * Wraps one media item as a QUEUE-type QueueDataItem with an enabled flag and a random UUID
 * identity.
 */
package noice.app.modules.media.model

import java.util.UUID

import noice.app.model.ExoNotificationData

class QueueData(
    override var mediaSource: ExoNotificationData,
    var isEnabled: Boolean = false,
    var uniqueId: String = UUID.randomUUID().toString()
) : QueueDataItem {
    override val type: QueueDataItem.QueueItemType
        get() = QueueDataItem.QueueItemType.QUEUE

    /**
     * Equality and hash use only uniqueId, so the same media queued twice gives two distinct
     * entries.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (QueueData::class.java != other?.javaClass) return false

        other as QueueData

        if (uniqueId != other.uniqueId) return false

        return true
    }

    override fun hashCode(): Int {
        return uniqueId.hashCode()
    }
}
