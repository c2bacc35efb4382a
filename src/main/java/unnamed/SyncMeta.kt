/*
 * Immutable description of a sync job: id, interval, type and optional PersistableBundle extras.
 */
package unnamed

import android.os.PersistableBundle

class SyncMeta(
    val id: Int,
    val syncInterval: Long,
    val syncType: String,
    val extras: PersistableBundle?
) {
    /**
     * Convenience constructor that leaves extras null.
     */
    constructor(id: Int, syncInterval: Long, syncType: String) : this(id, syncInterval, syncType, null)

    override fun toString(): String {
        return "SyncMeta(id=$id, syncInterval=$syncInterval, syncType='$syncType', extras=$extras)"
    }
}
