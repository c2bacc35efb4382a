/*
 * Supplies message info only for subclasses of GeneratedMessage, taken from each class's default
 * instance. isMessageType applies the same subclass test, so callers can check a type before
 * calling createMessageInfo.
 */
package unnamed;

/** Provides message info for generated message classes. */
public final class MessageInfoFactory implements MessageFactory {
    /**
     * Shared singleton that is also returned by getInstance.
     */
    public static final MessageInfoFactory INSTANCE = new MessageInfoFactory();

    public static MessageInfoFactory getInstance() {
        return INSTANCE;
    }

    @Override
    public final MessageInfo createMessageInfo(Class<?> messageType) {
        if (GeneratedMessage.class.isAssignableFrom(messageType)) {
            try {
                // Operation 3 requests the message info
                return (MessageInfo) GeneratedMessage.getDefaultInstance(messageType.asSubclass(GeneratedMessage.class))
                        .dynamicMethod(3, null, null);
            } catch (Exception e) {
                // Any failure in the lookup is wrapped along with the type's name.
                throw new RuntimeException("Unable to get message info for " + messageType.getName(), e);
            }
        }

        // Other types are rejected instead of returning null.
        throw new IllegalArgumentException("Unsupported message type: " + messageType.getName());
    }

    @Override
    public final boolean isMessageType(Class<?> messageType) {
        return GeneratedMessage.class.isAssignableFrom(messageType);
    }
}
