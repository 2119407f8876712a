/*
 * Receives an upload's HTTP status, its IOException if any, and the body bytes.
 */
package app.measurement

import java.io.IOException

fun interface ResponseCallback {
    fun onResponse(status: Int, error: IOException?, body: ByteArray?)
}
