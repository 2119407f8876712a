/*
 * Checks how CombinedContext's plus, get, minusKey, toString, equals and hashCode treat duplicate
 * keys, element order and the continuation interceptor.
 */
package app.context

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import org.junit.Assert.*
import org.junit.Test

class CombinedContextTest {
    class Key : CoroutineContext.Key<Element>
    data class Element(override val key: CoroutineContext.Key<*>, val name: String) : CoroutineContext.Element {
        override fun toString() = name
    }
    object Interceptor : AbstractCoroutineContextElement(ContinuationInterceptor), ContinuationInterceptor {
        override fun <T> interceptContinuation(continuation: Continuation<T>) = continuation
        override fun toString() = "I"
    }

    /**
     * Key defines no equals, so b and c get fresh keys distinct from ka and each other; a2 below
     * reuses ka.
     */
    private val ka = Key()
    private val a = Element(ka, "a")
    private val b = Element(Key(), "b")
    private val c = Element(Key(), "c")

    @Test
    fun plusReplacesSameKeyAndKeepsInterceptorOutermost() {
        // a2 shares a's key, so plus swaps it in where a stood.
        val replaced = CombinedContext(b, a) + Element(ka, "a2")
        assertEquals("[b, a2]", replaced.toString())
        assertEquals("a2", replaced[ka]!!.name)
        // Adding b still leaves the interceptor last in toString order and as the outer element.
        val intercepted = CombinedContext(Interceptor, a) + b
        assertEquals("[a, b, I]", intercepted.toString())
        assertSame(Interceptor, (intercepted as CombinedContext).element)
    }

    @Test
    fun minusKeyAndEquality() {
        val context = CombinedContext(c, CombinedContext(b, a))
        assertEquals(CombinedContext(c, b), context.minusKey(ka))
        // Removing a key that matches nothing returns the very same instance.
        assertSame(context, context.minusKey(Key()))
        // Equality and hashCode ignore nesting and order, comparing only the set a, b, c.
        assertEquals(CombinedContext(a, CombinedContext(c, b)), context)
        assertEquals(CombinedContext(a, CombinedContext(c, b)).hashCode(), context.hashCode())
        assertNotEquals(CombinedContext(b, a), context)
    }
}
