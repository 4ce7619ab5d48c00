package app.navigation

import app.navigation.Parameters.ParameterKey
import java.util.Collections

public class MutableParameters(
    private val values: MutableMap<ParameterKey<*>, Any?> = mutableMapOf(),
) : Parameters() {

    /**
     * A read-only view of the live map: later changes show through, but callers cannot modify it.
     */
    public override val entries: Map<ParameterKey<*>, Any?>
        get() = Collections.unmodifiableMap(values)

    @Suppress("UNCHECKED_CAST")
    public operator fun <T> get(key: ParameterKey<T>): T? = values[key] as? T

    @Suppress("UNCHECKED_CAST")
    public fun <T> remove(key: ParameterKey<T>): T? = values.remove(key) as? T

    /**
     * Set a typed parameter with the given [key] to the given [value]. This will override any value
     * that was previously set with that key.
     *
     * @return any previous value if the key was previously set.
     *
     * @param key - the key to associate the parameter to.
     * @param value - the value of the parameter to keep.
     */
    public operator fun <T> set(key: ParameterKey<T>, value: T): T? {
        // Read before changing so the previous value can be returned.
        val existing = get(key)
        // Setting null removes the key rather than storing null, so set never leaves a null value
        // behind.
        if (value == null) {
            remove(key)
        } else {
            values[key] = value
        }
        return existing
    }

    override fun equals(other: Any?): Boolean {
        return other is MutableParameters && values == other.values
    }

    override fun hashCode(): Int {
        return values.hashCode()
    }

    override fun toString(): String {
        return values.toString()
    }
}
