/*
 * Describes one button's look: label, optional drawable id, enabled flag and colors, defaulting to
 * an enabled, filled primary style.
 */
package noice.app.modules.live.feature.details

import unnamed.ColorValue
import unnamed.ThemeColors

data class ButtonState(
    val text: String,
    val icon: Int? = null,
    val enable: Boolean = true,
    val textColor: ColorValue = ThemeColors.onPrimary(),
    val contentColor: ColorValue = ThemeColors.primary(),
    val borderColor: ColorValue = ThemeColors.primary()
)
