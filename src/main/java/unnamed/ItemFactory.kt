/*
 * Contract for building an ItemResult from a parent, optional listener and view type.
 */
package unnamed

interface ItemFactory {
    fun create(parent: ItemParent, listener: ItemListener?, viewType: Int): ItemResult
}
