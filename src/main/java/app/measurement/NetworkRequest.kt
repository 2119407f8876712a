/*
 * Fetches the URL on the calling thread, then posts a ServiceTask(0) with this request, the
 * status, the body or the IOException to the main looper.
 */
package app.measurement

import android.os.Handler
import android.os.Looper
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

class NetworkRequest(private val url: String?, @JvmField val callback: ResponseCallback) : Runnable {

    override fun run() {
        val task = ServiceTask(0)
        task.holder = this
        try {
            val connection = URL(url).openConnection() as HttpURLConnection
            try {
                // The status rides in startId, so it is kept even when an error status makes the
                // body read throw.
                task.startId = connection.responseCode
                task.data = connection.inputStream.use { it.readBytes() }
            } finally {
                connection.disconnect()
            }
        } catch (e: IOException) {
            task.result = e
        }
        Handler(Looper.getMainLooper()).post(task)
    }
}
