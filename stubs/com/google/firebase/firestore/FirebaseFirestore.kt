// Replacement for Cloud Firestore (not served here): documents are really stored, in this process, and read
// back; set (whole or merged), get and snapshot listeners, through the Task API as the app uses it. A test may set
// the answer that the server's rules give to every write (rejectWrites).
package com.google.firebase.firestore

import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseException

class FirebaseFirestoreException(message: String) : FirebaseException(message)

class FirebaseFirestoreSettings private constructor() {
    class Builder {
        fun build() = FirebaseFirestoreSettings()
    }
}

/** Where a read is served from; this replacement keeps one copy, so each source reads it. */
enum class Source { DEFAULT, SERVER, CACHE }

class SetOptions private constructor(val merge: Boolean) {
    companion object {
        @JvmStatic
        fun merge() = SetOptions(true)
    }
}

fun interface EventListener<T> {
    fun onEvent(value: T?, error: FirebaseFirestoreException?)
}

fun interface ListenerRegistration {
    fun remove()
}

class DocumentSnapshot internal constructor(val id: String, val data: Map<String, Any?>?) {
    fun exists() = data != null
    fun get(field: String): Any? = data?.get(field)
}

class DocumentReference internal constructor(private val db: FirebaseFirestore, private val path: String) {
    val id: String get() = path.substringAfterLast('/')

    fun set(data: Map<String, Any?>): Task<Void> = set(data, null)

    fun set(data: Map<String, Any?>, options: SetOptions?): Task<Void> {
        db.rejectWrites?.let { return Tasks.forException(it) }
        synchronized(db.documents) {
            val current = if (options?.merge == true) db.documents[path].orEmpty() else emptyMap()
            db.documents[path] = current + data
        }
        db.notify(path)
        return Tasks.forResult(null)
    }

    fun get(): Task<DocumentSnapshot> = Tasks.forResult(snapshot())

    fun get(source: Source): Task<DocumentSnapshot> = get()

    internal fun snapshot() = DocumentSnapshot(id, synchronized(db.documents) { db.documents[path] })

    fun addSnapshotListener(listener: EventListener<DocumentSnapshot>): ListenerRegistration {
        synchronized(db.listeners) { db.listeners.getOrPut(path) { mutableListOf() }.add(listener) }
        db.main.post { listener.onEvent(snapshot(), null) }
        return ListenerRegistration { synchronized(db.listeners) { db.listeners[path]?.remove(listener) } }
    }
}

class CollectionReference internal constructor(private val db: FirebaseFirestore, private val path: String) {
    fun document(id: String) = DocumentReference(db, "$path/$id")
}

class FirebaseFirestore private constructor() {
    internal val documents = mutableMapOf<String, Map<String, Any?>>()
    internal val listeners = mutableMapOf<String, MutableList<EventListener<DocumentSnapshot>>>()
    internal val main get() = Handler(Looper.getMainLooper())
    var firestoreSettings = FirebaseFirestoreSettings.Builder().build()

    /** The error that each write fails with, as when the server's rules reject it; null lets writes land. */
    var rejectWrites: FirebaseFirestoreException? = null

    fun collection(path: String) = CollectionReference(this, path)

    internal fun notify(path: String) {
        val snapshot = DocumentReference(this, path).snapshot()
        synchronized(listeners) { listeners[path].orEmpty().toList() }.forEach { listener ->
            main.post { listener.onEvent(snapshot, null) }
        }
    }

    companion object {
        private val instance = FirebaseFirestore()

        @JvmStatic
        fun getInstance() = instance
    }
}
