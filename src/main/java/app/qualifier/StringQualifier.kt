package app.qualifier

import org.koin.core.qualifier.Qualifier

/**
 * An implementation of [Qualifier] that uses a string value as the identifier.
 *
 * @param value The string value used to identify the qualifier.
 */
class StringQualifier(override val value: String) : Qualifier {

    /**
     * Equality and hash use only the string value, so two qualifiers built from the same name
     * always match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StringQualifier) return false

        if (value != other.value) return false

        return true
    }

    override fun hashCode(): Int {
        return value.hashCode()
    }

    override fun toString(): String = value
}
