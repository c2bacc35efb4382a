/*
 * Internal interface exposing type arguments, an optional classifier and a nullability flag.
 */
package unnamed

import kotlin.reflect.KTypeProjection

internal interface KTypeInfo: KTypeBase {
    val arguments: List<kotlin.reflect.KTypeProjection>
    val classifier: TypeClassifier?
    val isMarkedNullable: kotlin.Boolean
}
