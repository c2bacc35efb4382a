/*
 * Maps each room-detail button situation to a preset ButtonState, so callers pick a variant and
 * read its state to draw the button. Each variant is a data class whose single property defaults
 * to its preset but can be replaced with any other ButtonState.
 */
package noice.app.modules.live.feature.details

import noice.app.R
import unnamed.ColorValue
import unnamed.ThemeColors
import unnamed.outlineFill

sealed interface RoomDetailButtonState {
    val state: ButtonState

    /**
     * Keeps every ButtonState default: enabled, no icon, onPrimary text on a primary fill and
     * border.
     */
    data class Join(
        override val state: ButtonState = ButtonState("Gabung Sekarang")
    ) : RoomDetailButtonState

    /**
     * Outlined but still enabled: primary text over outlineFill with an accent border, plus an
     * icon given positionally as the second argument.
     */
    data class Leave(
        override val state: ButtonState = ButtonState(
            "Tinggalkan Room",
            R.drawable.ic_door_exit_primary,
            textColor = ThemeColors.primary(), contentColor = ColorValue.outlineFill(),
            borderColor = ThemeColors.accentBorder()
        )
    ) : RoomDetailButtonState

    data class ReminderSet(
        override val state: ButtonState = ButtonState(
            "Pasang Alarm",
            R.drawable.ic_bell_black
        )
    ) : RoomDetailButtonState

    /**
     * Uses the same outline colors as Leave, unlike the filled ReminderSet, so the two reminder
     * variants look different.
     */
    data class ReminderRemove(
        override val state: ButtonState = ButtonState(
            "Alarm Aktif",
            R.drawable.ic_bell_added_yellow,
            textColor = ThemeColors.primary(), contentColor = ColorValue.outlineFill(),
            borderColor = ThemeColors.accentBorder()
        )
    ) : RoomDetailButtonState

    /**
     * Disabled with neutral text and border and no icon; TicketYetToOpen, Ended and
     * JoinLegacyTicketed repeat this exact color set and differ only in label.
     */
    data class TicketClosed(
        override val state: ButtonState = ButtonState(
            "Tutup",
            enable = false, textColor = ThemeColors.neutral(), contentColor = ColorValue.outlineFill(),
            borderColor = ThemeColors.neutral()
        )
    ) : RoomDetailButtonState

    data class TicketYetToOpen(
        override val state: ButtonState = ButtonState(
            "Segera",
            enable = false, textColor = ThemeColors.neutral(), contentColor = ColorValue.outlineFill(),
            borderColor = ThemeColors.neutral()
        )
    ) : RoomDetailButtonState

    data class Locked(
        override val state: ButtonState = ButtonState(
            "Buka Live VIP",
            R.drawable.ic_lock_black
        )
    ) : RoomDetailButtonState

    data class Ended(
        override val state: ButtonState = ButtonState(
            "Live telah Berakhir",
            enable = false, textColor = ThemeColors.neutral(), contentColor = ColorValue.outlineFill(),
            borderColor = ThemeColors.neutral()
        )
    ) : RoomDetailButtonState

    /**
     * Same label as Join but disabled and neutral, so equal text alone does not tell these two
     * variants apart.
     */
    data class JoinLegacyTicketed(
        override val state: ButtonState = ButtonState(
            "Gabung Sekarang",
            enable = false, textColor = ThemeColors.neutral(), contentColor = ColorValue.outlineFill(),
            borderColor = ThemeColors.neutral()
        )
    ) : RoomDetailButtonState
}
