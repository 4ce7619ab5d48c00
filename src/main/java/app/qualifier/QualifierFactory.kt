package app.qualifier

import java.util.Locale
import org.koin.core.qualifier.Qualifier

/**
 * Returns a [Qualifier] for this [Enum], based on the enum's lowercase string representation.
 *
 * @receiver The enum instance to convert to a [Qualifier].
 * @return A [Qualifier] identifying the provided enum.
 */
val <E : Enum<E>> Enum<E>.enumQualifier: Qualifier
    get() = qualify(this.toString().lowercase(Locale.getDefault()))

/**
 * Creates and returns a [Qualifier] instance for the provided [Enum] instance.
 *
 * @param E The specific type of the enumeration that extends [Enum].
 * @param enum The enum instance to convert to a [Qualifier].
 * @return A [Qualifier] that represents the enum instance.
 */
fun <E : Enum<E>> qualifierOf(enum: Enum<E>): Qualifier = enum.enumQualifier

/**
 * Creates a [StringQualifier] instance with the specified name.
 *
 * @param name The name to use as the qualifier.
 * @return A [StringQualifier] that identifies the given name.
 */
fun named(name: String): StringQualifier = StringQualifier(name)

/**
 * Helper function to create a [StringQualifier].
 *
 * @param name The string to use as the qualifier.
 * @return A [StringQualifier] from the given string.
 */
fun qualify(name: String): StringQualifier = StringQualifier(name)
