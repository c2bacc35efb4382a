package noice.app.room

import androidx.room.Embedded
import androidx.room.Entity
import noice.app.modules.podcast.model.Content

/**
 * A downloaded content of a user: the row keeps the content (flattened) for offline listing.
 */
@Entity(tableName = "Downloads", primaryKeys = ["userId", "contentId"])
data class Downloads(
    val userId: String,
    val contentId: String,
    @Embedded
    val content: Content?
)
