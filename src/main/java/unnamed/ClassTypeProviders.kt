package unnamed

/** Gives the Kotlin type a receiver stands for. */
interface TypeProvider {
    val type: KotlinType
}

/** Gives the class a receiver was declared by. */
interface ClassifierHolder {
    val defaultDescriptor: ClassDescriptor
}
