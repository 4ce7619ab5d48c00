// Stand-in for Firebase's base exception (the Firebase SDK is not served): what a failed Firebase task throws.
package com.google.firebase

open class FirebaseException(message: String) : Exception(message)
