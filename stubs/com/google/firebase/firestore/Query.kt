// Stand-in for Cloud Firestore's Query, CollectionReference, DocumentReference, snapshots,
// Transaction, FieldValue, SetOptions and listener types (see FirebaseFirestore.kt).
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

open class Query internal constructor(
    internal val firestore: FirebaseFirestore,
    internal val collectionPath: String,
    private val filters: List<Pair<String, Any?>> = emptyList(),
    private val order: List<String> = emptyList(),
    private val start: List<Any?>? = null
) {
    fun whereEqualTo(field: String, value: Any?): Query =
        Query(firestore, collectionPath, filters + (field to value), order, start)

    fun orderBy(field: String): Query =
        Query(firestore, collectionPath, filters, order + field, start)

    /** Starts at the first document whose orderBy fields are at or past [fieldValues]. */
    fun startAt(vararg fieldValues: Any?): Query =
        Query(firestore, collectionPath, filters, order, fieldValues.toList())

    fun addSnapshotListener(listener: EventListener<QuerySnapshot>): ListenerRegistration =
        firestore.listen(firestore.QueryListener(this, listener))

    internal fun run(): QuerySnapshot {
        // With no orderBy the results keep the store's insertion order, while Firestore orders
        // them by document ID.
        var docs = firestore.documentsOf(collectionPath).filter { doc ->
            filters.all { (field, value) -> equalValues(doc.get(field), value) }
        }
        if (order.isNotEmpty()) {
            // A document lacking an ordered field sorts first as null here, whereas a Firestore
            // orderBy leaves such documents out of the results.
            docs = docs.sortedWith { a, b ->
                for (field in order) {
                    val c = compareValues(a.get(field), b.get(field))
                    if (c != 0) return@sortedWith c
                }
                0
            }
            // Extra startAt values past the orderBy fields are ignored, and with no orderBy the
            // bound is skipped, where Firestore throws for too many startAt arguments.
            start?.let { bounds ->
                docs = docs.filter { doc ->
                    val fields = order.take(bounds.size)
                    var cmp = 0
                    for ((i, field) in fields.withIndex()) {
                        cmp = compareValues(doc.get(field), bounds[i])
                        if (cmp != 0) break
                    }
                    cmp >= 0
                }
            }
        }
        return QuerySnapshot(docs)
    }

    private fun equalValues(a: Any?, b: Any?): Boolean =
        if (a is Number && b is Number) a.toDouble() == b.toDouble() else a == b

    private fun compareValues(a: Any?, b: Any?): Int = when {
        a == null && b == null -> 0
        a == null -> -1
        b == null -> 1
        a is Number && b is Number -> a.toDouble().compareTo(b.toDouble())
        a is Boolean && b is Boolean -> a.compareTo(b)
        else -> a.toString().compareTo(b.toString())
    }
}

class CollectionReference internal constructor(firestore: FirebaseFirestore, path: String) :
    Query(firestore, path) {

    fun document(documentPath: String): DocumentReference =
        DocumentReference(firestore, "$collectionPath/${documentPath.trim('/')}")
}

class DocumentReference internal constructor(internal val firestore: FirebaseFirestore, val path: String) {

    fun collection(collectionPath: String): CollectionReference =
        CollectionReference(firestore, "$path/${collectionPath.trim('/')}")

    fun get(): Task<DocumentSnapshot> = Tasks.forResult(snapshot())

    @JvmOverloads
    fun set(data: Any, options: SetOptions = SetOptions.OVERWRITE): Task<Void> {
        firestore.write(path, toMap(data), options.merge)
        return Tasks.forResult(null)
    }

    internal fun snapshot() = DocumentSnapshot(firestore, path, firestore.read(path))

    internal fun updateFields(fields: Map<String, Any?>) {
        if (firestore.read(path) == null) throw FirebaseFirestoreException("No document to update: $path", FirebaseFirestoreException.Code.NOT_FOUND)
        firestore.write(path, fields, true)
    }

    override fun equals(other: Any?): Boolean = other is DocumentReference && other.path == path

    override fun hashCode(): Int = path.hashCode()

    companion object {
        // Gson turns every number into a Double here, so a Long written from an object reads back
        // as a Double, unlike Firestore's own mapper, which keeps whole numbers as Long.
        @Suppress("UNCHECKED_CAST")
        internal fun toMap(data: Any): Map<String, Any?> =
            if (data is Map<*, *>) data as Map<String, Any?>
            else FirebaseFirestore.gson.fromJson(FirebaseFirestore.gson.toJsonTree(data), Map::class.java) as Map<String, Any?>
    }
}

class DocumentSnapshot internal constructor(
    private val firestore: FirebaseFirestore,
    private val path: String,
    private val fields: Map<String, Any?>?
) {
    fun exists(): Boolean = fields != null

    fun get(field: String): Any? = fields?.get(field)

    fun getLong(field: String): Long? = (get(field) as? Number)?.toLong()

    fun <T> toObject(valueType: Class<T>): T? =
        fields?.let { FirebaseFirestore.gson.fromJson(FirebaseFirestore.gson.toJsonTree(it), valueType) }
}

class QuerySnapshot internal constructor(private val docs: List<DocumentSnapshot>) {
    val documents: List<DocumentSnapshot> get() = docs
    fun <T> toObjects(clazz: Class<T>): List<T> = docs.mapNotNull { it.toObject(clazz) }
}

/** Reads and writes made inside FirebaseFirestore.runTransaction. */
class Transaction internal constructor(private val firestore: FirebaseFirestore) {

    fun interface Function<TResult> {
        fun apply(transaction: Transaction): TResult
    }

    fun get(documentRef: DocumentReference): DocumentSnapshot = documentRef.snapshot()

    @JvmOverloads
    fun set(documentRef: DocumentReference, data: Any, options: SetOptions = SetOptions.OVERWRITE): Transaction {
        firestore.write(documentRef.path, DocumentReference.toMap(data), options.merge)
        return this
    }

    fun update(documentRef: DocumentReference, field: String, value: Any?): Transaction {
        documentRef.updateFields(mapOf(field to value))
        return this
    }

    fun delete(documentRef: DocumentReference): Transaction {
        firestore.write(documentRef.path, null, false)
        return this
    }
}

abstract class FieldValue internal constructor() {
    internal class Increment(val delta: Number) : FieldValue()

    companion object {
        @JvmStatic
        fun increment(l: Long): FieldValue = Increment(l)
    }
}

class SetOptions private constructor(internal val merge: Boolean) {
    companion object {
        internal val OVERWRITE = SetOptions(false)

        @JvmStatic
        fun merge(): SetOptions = SetOptions(true)
    }
}

fun interface ListenerRegistration {
    fun remove()
}

fun interface EventListener<T> {
    fun onEvent(value: T?, error: FirebaseFirestoreException?)
}

class FirebaseFirestoreException(message: String, val code: Code) : Exception(message) {
    enum class Code { NOT_FOUND }
}
