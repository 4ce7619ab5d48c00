package app.navigation

import app.navigation.Parameters.ParameterEntry

/**
 * Creates a [Parameters] instance containing the provided key-value pairs.
 *
 * @param pairs The key-value pairs to be included in the [Parameters].
 * @return A [Parameters] instance.
 */
public fun parametersOf(
    vararg pairs: ParameterEntry<*>,
): Parameters = mutableParametersOf(*pairs)

/**
 * With duplicate keys the last pair wins, because toMap overwrites earlier entries; no pairs gives
 * empty parameters.
 */
fun mutableParametersOf(
    vararg pairs: ParameterEntry<*>,
): MutableParameters = MutableParameters(pairs.map { it.key to it.value }.toMap().toMutableMap())

/**
 * Copies the entries of this [Parameters] into a new [MutableParameters].
 */
public fun Parameters.toMutableParameters(): MutableParameters =
    MutableParameters(entries.toMutableMap())
