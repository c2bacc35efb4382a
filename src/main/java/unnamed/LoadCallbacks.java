/*
 * Callbacks for busy and active state, document additions, removals and changes, and detaching.
 */
package unnamed;

public interface LoadCallbacks {

    void setBusy(boolean busy);

    void onDocumentAdded(ErrorInfo info);

    void onDocumentRemoved(ErrorInfo info);

    void onDocumentChanged(ErrorInfo info);

    void onDetach();

    void setActive(boolean active);

}
