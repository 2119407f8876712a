/*
 * Two levels, verbose and warning, printing under the Measurement tag; logValue("Upload status",
 * 204) prints "Upload status: 204".
 */
package app.measurement

import android.util.Log

class Logger {
    @JvmField val verbose = Level(Log.VERBOSE)
    @JvmField val warning = Level(Log.WARN)

    class Level(private val priority: Int) {
        fun log(msg: String) {
            Log.println(priority, "Measurement", msg)
        }

        fun logValue(msg: String, value: Any?) = log("$msg: $value")
    }
}
