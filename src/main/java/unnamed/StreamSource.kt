/*
 * Byte source read into a DataBuffer sink by count, with a StreamTimeout, and closeable with
 * IOException.
 */
package unnamed

import java.io.Closeable
import java.io.IOException

/** Supplies a stream of bytes. */
public interface StreamSource : Closeable {
    fun timeout(): StreamTimeout

    fun read( sink:DataBuffer,  byteCount: Long):Long

    @Throws(IOException::class)
    override fun close()


}
