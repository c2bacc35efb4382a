/*
 * Declares operations on animation vectors V: a fraction, linear and smooth interpolation at time
 * t, addition, and a Long dot product.
 */
package unnamed

import androidx.compose.animation.core.AnimationVector as lj

/**
 * Operations over vector values of type V.
 */
public interface VectorInterpolator<V> where V : lj {
  fun getFraction(): Float

  fun interpolateLinear(t: Long, v1: V, v2: V): V

  fun interpolateSmooth(t: Long, v1: V, v2: V): V

  fun addVectors(v1: V, v2: V): V

  fun dotProduct(v1: V, v2: V): Long
}
