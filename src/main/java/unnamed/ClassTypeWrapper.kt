/*
 * Adapts a class descriptor to the TypeProvider and ClassifierHolder roles, exposing its default
 * type; two wrappers are equal exactly when they wrap equal descriptors.
 */
package unnamed

/**
 * Wrapper around ClassDescriptor class.
 *
 */
open class ClassTypeWrapper(
    private val classDescriptor: ClassDescriptor,
    nestedClassWrapper: ClassTypeWrapper?
) : TypeProvider, ClassifierHolder {
    private val root = nestedClassWrapper ?: this

    final override val defaultDescriptor = classDescriptor

    override val type: KotlinType
        get() = classDescriptor.defaultType

    override fun equals(other: Any?): Boolean {
        // Any other kind of object makes the cast yield null, and comparing the non-null
        // descriptor with null gives false.
        return classDescriptor == (other as? ClassTypeWrapper)?.classDescriptor
    }

    override fun hashCode(): Int {
        return classDescriptor.hashCode()
    }

    override fun toString(): String {
        return "Class{" + type + "}"
    }
}
