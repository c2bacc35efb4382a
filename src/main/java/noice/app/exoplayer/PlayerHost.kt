package noice.app.exoplayer

/** Player-host state shared across the activity's re-creation, e.g. while the language switches. */
object PlayerHost {
    @Volatile
    private var languageTransition = false

    fun setLanguageTransition(inTransition: Boolean) {
        languageTransition = inTransition
    }

    fun isLanguageTransition(): Boolean = languageTransition
}
