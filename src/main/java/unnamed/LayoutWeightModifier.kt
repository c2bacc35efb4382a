/*
 * Writes a weight and a fill flag into layout parent data, and compares, hashes and prints by
 * those two values, so modifiers with equal settings count as equal.
 */
package unnamed

class LayoutWeightModifier(
    private val weight: Float,
    private val fill: Boolean,
    inspectorInfo: (InspectionInfo) -> Unit
) : InspectorValueBase(inspectorInfo), ParentDataProvider {
    override fun DensityScope.modifyParentData(parentData: Any?): LayoutWeightData {
        // Reuses the incoming LayoutWeightData when it is one and otherwise creates a new one; any
        // weight or fill already there is overwritten.
        return (parentData as? LayoutWeightData ?: LayoutWeightData()).also {
            it.weight = weight
            it.fill = fill
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        val otherModifier = other as? LayoutWeightModifier ?: return false
        if (weight != otherModifier.weight) return false
        if (fill != otherModifier.fill) return false
        return true
    }

    override fun hashCode(): Int {
        // Uses the usual 31-multiplier combine over the same two fields that equals checks.
        var result = weight.hashCode()
        result = 31 * result + fill.hashCode()
        return result
    }

    override fun toString(): String = "LayoutWeightImpl(weight=$weight, fill=$fill)"

}
