package unnamed

class AnimationVector1D : lj {
    /**
     * Always 1; the only stored component is value.
     */
    private val dimensions = 1
    var value = 0f
        private set

    constructor(v: Float) : super() {
        value = v
    }

    /**
     * Get the value for a given dimension of this vector.
     */
    override fun a(index: Int): Float {
        // Indices other than 0 read as 0f instead of throwing.
        return if (index == 0) value else 0f
    }

    /**
     * Number of dimensions of this vector.
     */
    override fun b(): Int {
        return dimensions
    }

    /**
     * Resets the value to zero.
     */
    override fun d() {
        value = 0f
    }

    /**
     * Set the value for a given dimension of this vector.
     * Indices other than 0 are ignored.
     */
    override fun e(index: Int, v: Float) {
        if (index == 0) {
            value = v
        }
    }

    override fun equals(other: Any?): Boolean {
        // Only value is compared, since this type holds no other state.
        return if (other !is AnimationVector1D) false else other.value == value
    }

    /**
     * Creates a new vector of this type with a zero value.
     */
    override fun c(): AnimationVector1D {
        // Returns a new instance each time, so callers never share it with this vector.
        return AnimationVector1D(0f)
    }

    override fun hashCode(): Int {
        return value.hashCode()
    }

    override fun toString(): String {
        return "AnimationVector1D: value = $value"
    }

}
