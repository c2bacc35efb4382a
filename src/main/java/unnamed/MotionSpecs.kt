/*
 * Defines three j8b<bu2> specs and animateDp, which calls f on its receiver with a spec from
 * accessibilityMotionSpec first, then defaultMotionSpec, or calls u with mapTo alone when both are
 * null.
 */
package unnamed

val defaultSpec = j8b<bu2>(
    120,
    easing = ry2.b()
)

val fastSpec = j8b<bu2>(
    durationMillis = 150,
    easing = vz1(0.4f, 0.0f, 0.6f, 1.0f)
)

val slowSpec = j8b<bu2>(
    durationMillis = 120,
    easing = vz1(0.4f, 0.0f, 0.6f, 1.0f)
)

suspend fun ih<bu2, *>.animateDp(
    mapTo: bu2,
    defaultMotionSpec: o55?,
    accessibilityMotionSpec: o55?
) {
    val motionSpec: bj<bu2>? = when {
        accessibilityMotionSpec != null -> u03.a(accessibilityMotionSpec)
        defaultMotionSpec != null -> u03.b(defaultMotionSpec)
        else -> null
    }
    if (motionSpec != null) {
        this.f(mapTo, motionSpec)
    } else {
        this.u(mapTo)
    }
}
