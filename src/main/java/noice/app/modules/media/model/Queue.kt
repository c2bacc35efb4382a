package noice.app.modules.media.model

import unnamed.so9

/**
 * Each field's serialized key, given by so9, repeats the property name.
 */
data class Queue(
    @so9("userId")
    private val userId: String,
    @so9("queueObject")
    val queueObject: QueueObject
)
