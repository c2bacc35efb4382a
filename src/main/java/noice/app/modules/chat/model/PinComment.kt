package noice.app.modules.chat.model

/** Body of PUT v1/post/{id} that pins or unpins a comment. */
class PinComment(val isPinned: Boolean)
