/*
 * Declares a listener that receives ContentEvent callbacks, extending ListenerBase.
 */
package unnamed

public interface ContentEventListener : ListenerBase {
    fun onContentEvent(event: ContentEvent)
}
