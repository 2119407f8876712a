/*
 * Logs each start, fetches the intent's data URL on a new thread, then logs the status and any
 * failure and posts a ServiceTask(1) with this helper, logger, intent and start id to the main
 * looper.
 */
package app.service

import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.Looper
import app.measurement.Logger
import app.measurement.NetworkRequest
import app.measurement.ServiceTask

class ServiceHelper(@JvmField val service: Service) {
    val logger = Logger()

    fun onStartCommand(intent: Intent, startId: Int) {
        logger.verbose.logValue("Local AppMeasurementService called. startId", startId)
        Thread(NetworkRequest(intent.dataString) { status, error, _ ->
            logger.verbose.logValue("Upload status", status)
            if (error != null) logger.warning.logValue("Upload failed", error)
            val task = ServiceTask(1)
            // In the lambda, this is the ServiceHelper, not the callback.
            task.holder = this
            task.result = logger
            task.data = intent
            task.startId = startId
            Handler(Looper.getMainLooper()).post(task)
        }).start()
    }
}
