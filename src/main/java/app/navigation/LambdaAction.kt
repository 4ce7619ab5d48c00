/*
 * Action that runs a block and is identified by a key; toString shows the key and the block's hash
 * code.
 */
package app.navigation

public class LambdaAction(public val key: String, public val block: () -> Unit) : Action {
    override fun toString(): String {
        return "LambdaAction($key, ${block.hashCode()})"
    }
}
