/*
 * Margin layout params that also carry a mutable Rect in a.
 */
package m0

import android.graphics.Rect
import android.view.ViewGroup

class s_2(width: Int, height: Int) : ViewGroup.MarginLayoutParams(width, height) {
    // the child's decoration insets
    @JvmField val a = Rect()
}
