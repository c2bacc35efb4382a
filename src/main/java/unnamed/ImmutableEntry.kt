/*
 * A read-only Map.Entry whose equals and hashCode follow the Map.Entry contract. It therefore
 * compares equal to any entry type with equal key and value.
 */
package unnamed

open class ImmutableEntry<K, V>(override val key: K, override val value: V) :
    Map.Entry<K, V> {

    override fun equals(other: Any?): Boolean {
        val entry = other as? Map.Entry<*, *> ?: return false
        return entry.key == key && entry.value == value
    }

    /**
     * A null key or value counts as 0.
     */
    override fun hashCode() = (key?.hashCode() ?: 0) xor (value?.hashCode() ?: 0)
    override fun toString() = "$key=$value"
}
