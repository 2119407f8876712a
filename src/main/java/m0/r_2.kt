/*
 * Reads a ViewGroup's width, left and right padding, and children by index, each at call time.
 */
package m0

import android.view.View
import android.view.ViewGroup

class r_2(private val group: ViewGroup) {
    val f: Int
        get() = group.width

    fun o(index: Int): View? = group.getChildAt(index)

    fun s(): Int = group.paddingLeft

    fun t(): Int = group.paddingRight
}
