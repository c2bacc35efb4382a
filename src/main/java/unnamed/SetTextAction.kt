/*
 * Holds a widget id and text content for an action type; content starts null and is assigned
 * later.
 */
package unnamed

public class SetTextAction(actionType: ActionType, widgetId: Int) : BaseAction(actionType) {
  public val widgetId: Int
  public var content: String?
  init {
    this.widgetId = widgetId
    this.content = null
  }

  override fun toString(): String = "SetTextAction{actionType=${super.toString()}," +
      "widgetId=${widgetId}," +
      "content=${content}," +
      "}"
}
