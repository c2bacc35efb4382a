/*
 * Holds an onboarding outcome reason with an optional genre list.
 */
package noice.app.modules.onboarding.models

data class OnBoardingSuccessData(
    val reason: Int,
    val genreList: List<Genre> = emptyList()
)
