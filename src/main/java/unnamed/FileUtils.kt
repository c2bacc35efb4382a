/*
 * Extension helpers on FileStore for creating a missing path and for emptying a directory tree
 * depth-first.
 */
package unnamed

import java.io.FileNotFoundException
import java.io.IOException

fun FileStore.assertExists(path: StoragePath) {
    if (!exists(path)) {
        // Only the creation matters; the returned handle is released at once.
        IoHelper.release(create(path))
    }
}

fun FileStore.deleteRecursively(path: StoragePath) {
    val children = try {
        list(path)
    } catch (e: FileNotFoundException) {
        return
    }

    var firstError: IOException? = null
    for (child in children) {
        try {
            val childMetadata = metadata(child)
            if (childMetadata.isDirectory) {
                deleteRecursively(child)
            }
            delete(child)
        } catch (e: IOException) {
            // Keeps deleting the other children and rethrows only the first failure at the end.
            if (firstError == null) firstError = e
        }
    }
    if (firstError != null) throw firstError
}
