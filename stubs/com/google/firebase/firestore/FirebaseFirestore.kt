// Stand-in for Cloud Firestore (not served here): documents are really stored, in this process, and read back.
package com.google.firebase.firestore

class FirebaseFirestore private constructor() {
    companion object {
        private val instance = FirebaseFirestore()

        @JvmStatic
        fun getInstance() = instance
    }
}
