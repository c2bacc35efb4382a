// Stand-in for Cloud Firestore (com.google.firebase:firebase-firestore, not served on Maven
// Central): an in-memory document store with the members the app calls. Documents live for the
// process; snapshot listeners are called on the main thread, once at once and after each write
// to the collection they watch.
package com.google.firebase.firestore

import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.gson.Gson

class FirebaseFirestore private constructor() {

    fun collection(collectionPath: String): CollectionReference = CollectionReference(this, collectionPath.trim('/'))

    /** Runs [updateFunction] with the store locked, so the reads and writes in it are atomic. */
    fun <T> runTransaction(updateFunction: Transaction.Function<T>): Task<T> =
        try {
            // Runs once, at once on the calling thread, and writes made before a throw stay
            // stored; Firestore retries the function and commits none of its writes if it fails.
            Tasks.forResult(synchronized(store) { updateFunction.apply(Transaction(this)) })
        } catch (e: Exception) {
            Tasks.forException(e)
        }

    internal val store = LinkedHashMap<String, MutableMap<String, Any?>>()
    private val listeners = LinkedHashSet<QueryListener>()
    private val main by lazy { Handler(Looper.getMainLooper()) }

    internal fun read(path: String): Map<String, Any?>? = synchronized(store) { store[path]?.toMap() }

    internal fun write(path: String, data: Map<String, Any?>?, merge: Boolean) {
        synchronized(store) {
            if (data == null) {
                store.remove(path)
            } else {
                val old = store[path]
                val next = if (merge && old != null) LinkedHashMap(old) else LinkedHashMap()
                data.forEach { (key, value) -> next[key] = resolve(old?.get(key), value) }
                store[path] = next
            }
        }
        notifyCollection(path.substringBeforeLast('/', ""))
    }

    private fun resolve(old: Any?, value: Any?): Any? =
        if (value is FieldValue.Increment) {
            val base = old as? Number
            if (value.delta is Double || base is Double) (base?.toDouble() ?: 0.0) + value.delta.toDouble()
            else (base?.toLong() ?: 0L) + value.delta.toLong()
        } else value

    internal fun documentsOf(collectionPath: String): List<DocumentSnapshot> = synchronized(store) {
        store.filterKeys { it.substringBeforeLast('/', "") == collectionPath }
            .map { (path, data) -> DocumentSnapshot(this, path, LinkedHashMap(data)) }
    }

    internal fun listen(listener: QueryListener): ListenerRegistration {
        synchronized(listeners) { listeners.add(listener) }
        main.post { listener.deliver() }
        return ListenerRegistration { synchronized(listeners) { listeners.remove(listener) } }
    }

    private fun notifyCollection(collectionPath: String) {
        val matching = synchronized(listeners) { listeners.filter { it.query.collectionPath == collectionPath } }
        // Each listener gets a new snapshot after every write to its collection, even when its
        // results are unchanged, unlike Firestore, which only sends an event when they change.
        matching.forEach { listener -> main.post { listener.deliver() } }
    }

    internal inner class QueryListener(val query: Query, private val listener: EventListener<QuerySnapshot>) {
        fun deliver() {
            val live = synchronized(listeners) { this in listeners }
            if (live) listener.onEvent(query.run(), null)
        }
    }

    companion object {
        @get:JvmName("lazyInstance")
        private val instance by lazy { FirebaseFirestore() }
        internal val gson = Gson()

        @JvmStatic
        fun getInstance(): FirebaseFirestore = instance
    }
}
