package result

/**
 * The outcome of an operation that can fail: Success with its value or Failure with its error.
 */
sealed class Result<out V, out E>

data class Success<out V>(val value: V) : Result<V, Nothing>()

data class Failure<out E>(val error: E) : Result<Nothing, E>()

fun <V, E> Result<V, E>.getOrNull(): V? = (this as? Success)?.value
