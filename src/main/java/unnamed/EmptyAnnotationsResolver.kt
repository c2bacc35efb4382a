/*
 * Resolves annotations from the list alone and ignores byteStream and typeInfo. An empty list
 * gives Annotations.EMPTY; otherwise one AnnotationsImpl wraps the list.
 */
package unnamed

object EmptyAnnotationsResolver : AnnotationsResolver {
    override fun resolveAnnotations(
        annotations: AnnotationList,
        byteStream: ByteStream?,
        typeInfo: TypeInfo?
    ) = if (annotations.isEmpty()) {
        Annotations.EMPTY
    } else {
        Annotations.create(listOf(AnnotationsImpl(annotations)))
    }
}
