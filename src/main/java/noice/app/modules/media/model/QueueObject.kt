package noice.app.modules.media.model

import unnamed.so9

/**
 * Each so9 key repeats its property name, so renaming a property does not change its key.
 */
data class QueueObject(
    @so9("entitySubType")
    val entitySubType: String,
    @so9("nextFromTitle")
    val nextFromTitle: String,
    @so9("pageSource")
    val pageSource: String,
    @so9("current")
    val current: QueueItem,
    @so9("manualList")
    val manualList: List<QueueItem>,
    @so9("autoList")
    val autoList: List<QueueItem>,
    @so9("entityType")
    val entityType: String? = null
)
