/*
 * Declares k, taking any argument and an optional g_2 sink, and the parameterless m.
 */
package L3

interface h_2 {
    fun k(argument: Any?, sink: g_2?)
    fun m()
}
