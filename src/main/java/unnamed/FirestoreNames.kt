package unnamed

import com.google.android.gms.tasks.Task
import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.SetOptions
import com.google.firebase.firestore.Transaction

// Short (obfuscated) names under which the player code calls Firestore, over the Firestore
// stand-in's real member names.

typealias ListenerRegistration = com.google.firebase.firestore.ListenerRegistration

object WriteOptions {
    fun merge(): SetOptions = SetOptions.merge()
}

object FieldValues {
    fun increment(value: Int): FieldValue = FieldValue.increment(value.toLong())
}

fun FirebaseFirestore.c(collectionPath: String): CollectionReference = collection(collectionPath)
fun <T> FirebaseFirestore.o(updateFunction: (Transaction) -> T): Task<T> =
    runTransaction { transaction -> updateFunction(transaction) }
fun CollectionReference.L(documentPath: String): DocumentReference = document(documentPath)
fun DocumentReference.x(data: Any, options: SetOptions): Task<Void> = set(data, options)
// A set() completes with a null result (Task<Void>).
fun <T> Task<T>.b(listener: (T?) -> Unit): Task<T> = addOnSuccessListener { listener(it) }
fun Transaction.c(documentRef: DocumentReference): DocumentSnapshot = get(documentRef)
fun Transaction.b(documentRef: DocumentReference): Transaction = delete(documentRef)
fun Transaction.f(documentRef: DocumentReference, data: Any, options: SetOptions): Transaction = set(documentRef, data, options)
fun Transaction.h(documentRef: DocumentReference, field: String, value: Any?): Transaction = update(documentRef, field, value)
fun DocumentSnapshot.b(): Boolean = exists()
fun Query.z(vararg values: Any?): Query = startAt(*values)
