/*
 * Implemented by AppMeasurementService: stop the service for one start id, and finish an intent.
 */
package app.measurement

import android.content.Intent

interface ServiceCallbacks {
    fun stopSelfForStartId(startId: Int): Boolean
    fun finishIntent(intent: Intent)
}
