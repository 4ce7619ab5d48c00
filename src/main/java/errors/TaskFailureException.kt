package errors

/**
 * What a failed task of the sign-in service throws when awaited.
 */
typealias TaskFailureException = com.google.firebase.FirebaseException
