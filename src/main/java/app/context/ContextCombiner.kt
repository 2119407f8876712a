/*
 * Acts as the fold operation for CombinedContext. With kind 0 it joins the text of each element
 * with ", ". Any other kind merges an element into the accumulated context.
 */
package app.context

import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

class ContextCombiner(
    private val kind: Int
) : (Any, CoroutineContext.Element) -> Any {

    override fun invoke(acc: Any, element: CoroutineContext.Element): Any = run {
        when (kind) {
            0 -> {
                val text = acc as String
                if (text.isEmpty()) element.toString() else "$text, $element"
            }
            else -> {
                // Removing the key first makes the new element replace an older one with the same
                // key, rather than adding a duplicate.
                val removed = (acc as CoroutineContext).minusKey(element.key)
                if (removed === EmptyCoroutineContext) return@run element
                // the interceptor is kept as the outermost element so it is found first
                val interceptor = removed[ContinuationInterceptor]
                if (interceptor == null) CombinedContext(element, removed)
                else {
                    val left = removed.minusKey(ContinuationInterceptor)
                    // For example, merging y into interceptor over x gives interceptor over y over
                    // x.
                    if (left === EmptyCoroutineContext) CombinedContext(interceptor, element)
                    else CombinedContext(interceptor, CombinedContext(element, left))
                }
            }
        }
    }
}
