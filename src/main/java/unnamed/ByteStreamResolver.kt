/*
 * A ByteStream that also exposes a Deadline through getTimeout().
 */
package unnamed

public interface ByteStreamResolver : ByteStream {
    fun getTimeout(): Deadline
}
