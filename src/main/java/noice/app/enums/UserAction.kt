package noice.app.enums

/** Action names the user-action API takes. */
enum class UserAction(val action: String) {
    LIKE("like"),
    DISLIKE("dislike"),
    FOLLOW("follow")
}
