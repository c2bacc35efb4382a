/*
 * Computes scale ratios from two Long arguments. The width and height ratios divide the second
 * argument's Dimension value by the first's, min and max pick the smaller or larger of those two,
 * and each Scale function just delegates to its Ratio.
 */
package unnamed

fun widthScale(lis :Long, desDir : Long) = widthRatio(lis, desDir)

fun maxScale(lis : Long, desDir: Long)= maxRatio(lis, desDir)

fun minScale(lis: Long, desDir: Long) = minRatio(lis, desDir)

fun heightScale(lis: Long, desDir: Long)= heightRatio(lis,desDir)

fun widthRatio(lis: Long, desDir: Long)=Dimension.width(desDir)/Dimension.width(lis)

fun maxRatio(lis :Long, desDir:Long)= maxOf(heightRatio(lis,desDir),widthRatio(lis,desDir))

fun minRatio(lis: Long,desDir: Long)=minOf(heightRatio(lis,desDir),widthRatio(lis,desDir))

fun heightRatio(lis: Long, desDir: Long)=Dimension.height(desDir)/Dimension.height(lis)
