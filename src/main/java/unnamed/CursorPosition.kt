/*
 * Names which text position is meant: cursor, selection start or selection end.
 */
package unnamed

enum class CursorPosition {
    Cursor, SelectionStart, SelectionEnd
}
