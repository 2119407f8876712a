/*
 * Declares five queries: four return Int, and f maps an index to a View.
 */
package m0

import android.view.View

interface J_2 {
    fun c(): Int
    fun d(view: View): Int
    fun f(index: Int): View?
    fun i(): Int
    fun j(view: View): Int
}
