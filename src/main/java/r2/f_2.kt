/*
 * Holds a context and an app name; a() throws IllegalStateException once deleted is set.
 */
package r2

import android.content.Context

class f_2(@JvmField val a: Context, @JvmField val b: String) {
    @JvmField var deleted = false

    fun a() = check(!deleted) { "App $b was deleted" }
}
