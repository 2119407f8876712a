/*
 * Declares a, taking an event's app id, name and optional params bundle.
 */
package g2

import android.os.Bundle

interface b2_2 {
    fun a(appId: String?, eventName: String?, params: Bundle?)
}
