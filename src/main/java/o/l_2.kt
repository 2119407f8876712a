/*
 * Declares h, which accepts a nullable d2.n_2 value.
 */
package o

interface l_2 {
    fun h(value: d2.n_2?)
}
