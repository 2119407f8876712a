/*
 * Owns one Stream whose q holds an optional g_2 sink, null at start.
 */
package x3

class f_2 {
    @JvmField val b = Stream()

    class Stream {
        @JvmField var q: L3.g_2? = null
    }
}
