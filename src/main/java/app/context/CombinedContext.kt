/*
 * Stores a coroutine context as a chain of nodes, each holding one element plus the rest of the
 * context in left. The innermost left is always a single element, never another node or the empty
 * context. Lookups, equality and size walk the chain in loops, while fold recurses so that
 * elements come out innermost first. Adding a context folds it through ContextCombiner with kind
 * 1, and the text form folds with kind 0.
 */
package app.context

import java.io.Serializable
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

class CombinedContext(
    @get:JvmSynthetic val element: CoroutineContext.Element,
    @get:JvmSynthetic val left: CoroutineContext
) : CoroutineContext, Serializable {

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is CombinedContext) {
            return false
        }
        // contexts holding a different number of elements are never equal
        if (other.size() != size()) {
            return false
        }
        // every element of this context must be present in the other one
        var current = this
        while (true) {
            if (!other.contains(current.element)) {
                return false
            }
            val next = current.left
            if (next is CombinedContext) {
                current = next
            } else {
                // The cast holds because minusKey never leaves the empty context at the end of a
                // chain.
                return other.contains(next as CoroutineContext.Element)
            }
        }
    }

    private fun size(): Int {
        var current = this
        // Counting starts at 2, for this node's element and the element at the end, and each
        // deeper node adds one, so a node over a node over an element gives 3.
        var size = 2
        while (true) {
            current = current.left as? CombinedContext ?: return size
            size++
        }
    }

    private fun contains(element: CoroutineContext.Element): Boolean =
        get(element.key) == element

    /**
     * The left side is folded first, so for a over b over c the operation sees c, then b, then a.
     */
    override fun <R> fold(initial: R, operation: (R, CoroutineContext.Element) -> R): R =
        operation(left.fold(initial, operation), element)

    override fun hashCode(): Int {
        return left.hashCode() + element.hashCode()
    }

    override fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? {
        // walks the chain from the outermost element inwards
        var current = this
        while (true) {
            current.element[key]?.let { return it }
            val next = current.left
            if (next is CombinedContext) {
                current = next
            } else {
                return next[key]
            }
        }
    }

    override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext {
        if (element[key] != null) {
            return left
        }
        val newLeft = left.minusKey(key)
        return when {
            // Returning the same instance when nothing was removed lets callers detect a no-op by
            // identity.
            newLeft === left -> this
            newLeft === EmptyCoroutineContext -> element
            else -> CombinedContext(element, newLeft)
        }
    }

    override fun plus(context: CoroutineContext): CoroutineContext {
        return if (context === EmptyCoroutineContext) this else context.fold<Any>(
            this,
            ContextCombiner(1)
        ) as CoroutineContext
    }

    override fun toString(): String {
        return "[" + fold<Any>("", ContextCombiner(0)) as String + "]"
    }
}
