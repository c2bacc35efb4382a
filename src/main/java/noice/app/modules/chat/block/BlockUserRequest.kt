package noice.app.modules.chat.block

/** Body of the block-user call: who is blocked (isBlocked false unblocks). */
class BlockUserRequest(
    val blockedUserId: String?,
    val isBlocked: Boolean = true
)
