package unnamed

import com.google.common.hash.Hashing
import java.io.Closeable
import java.util.logging.Logger
import okio.FileSystem
import okio.Path
import okio.Sink

// Names the library copies in this package use for the real library types.
typealias BaseFunction<R> = kotlin.Function<R>
typealias KTypeBase = kotlin.reflect.KAnnotatedElement
typealias TypeClassifier = kotlin.reflect.KClassifier
typealias ByteStream = okio.Source
typealias Deadline = okio.Timeout
typealias StreamTimeout = okio.Timeout
typealias DataBuffer = okio.Buffer
typealias FileStore = okio.FileSystem
typealias StoragePath = okio.Path
typealias ClassDescriptor = kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
typealias KotlinType = kotlin.reflect.jvm.internal.impl.types.KotlinType

/** Something that can be cancelled, such as a registration. */
interface Cancellable {
    fun cancel()
}

/** Closes a stream and ignores any failure, as okio's closeQuietly does. */
object IoHelper {
    @JvmStatic
    fun release(closeable: Closeable?) {
        try {
            closeable?.close()
        } catch (e: RuntimeException) {
            throw e
        } catch (_: Exception) {
        }
    }
}

/** Opens [path] for writing, creating it when missing. */
internal fun FileSystem.create(path: Path): Sink = sink(path)

/** okio's logger for failures on its watchdog thread. */
internal fun logger(): Logger = Logger.getLogger("okio.Okio")

/** The Android bug where getsockname fails inside Socket.close with an AssertionError. */
internal fun isSocketError(e: AssertionError): Boolean =
    e.cause != null && e.message?.contains("getsockname failed") == true

/** Murmur3 32-bit hash of [length] bytes of [data] from [offset]. */
object HashUtil {
    @JvmStatic
    fun hash(data: ByteArray, offset: Int, length: Int, seed: Int): Int =
        Hashing.murmur3_32_fixed(seed).hashBytes(data, offset, length).asInt()
}

/** Width and height of a size packed into a Long as two Float bit patterns (Compose's Size). */
object Dimension {
    fun width(packed: Long): Float = Float.fromBits((packed shr 32).toInt())

    fun height(packed: Long): Float = Float.fromBits((packed and 0xFFFFFFFFL).toInt())
}

/** The iterator states of [StateIterator]. */
internal enum class State { NotReady, Ready, Done, Failed }
