package unnamed;

/** Forwards close events to the owner's current callback, if any. */
public final class ActionDelegate implements CloseListener {
    public final ServiceHolder owner;

    @Override
    public final void onClose() {
        ServiceHolder closeable = owner;

        if (closeable.getCallback() != null) {
            closeable.getCallback().handleClose();
        }
    }

    public ActionDelegate(ServiceHolder owner) {
        this.owner = owner;
    }
}
