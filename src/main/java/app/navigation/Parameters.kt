/*
 * Defines the base of a typed parameter map, with its keys and entries; MutableParameters supplies
 * the backing map. Keys compare by name only, so two ParameterKey instances with the same name but
 * different type arguments address the same slot.
 */
package app.navigation

/**
 * A typed map of parameters, looked up by [ParameterKey].
 */
public sealed class Parameters {
    public abstract val entries: Map<ParameterKey<*>, Any?>

    public class ParameterKey<T>(public val name: String) {
        override fun equals(other: Any?): Boolean =
            other is ParameterKey<*> && name == other.name

        override fun hashCode(): Int = name.hashCode()
        override fun toString(): String = name
    }

    public class ParameterEntry<T>(key: ParameterKey<T>, value: T?) {
        public var key: ParameterKey<T> = key
            private set
        public var value: T? = value
            private set

        override fun equals(other: Any?): Boolean {
            return if (other is ParameterEntry<*>) {
                this.key == other.key && this.value == other.value
            } else {
                false
            }
        }

        override fun hashCode(): Int {
            // A null value adds 0 through Kotlin's nullable hashCode, so such an entry hashes the
            // same as its key alone.
            return key.hashCode() + value.hashCode()
        }

        override fun toString(): String {
            // A key named "id" with value 5 prints as "(id, 5)".
            return "(${key.name}, $value)"
        }
    }
}
