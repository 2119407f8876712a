/*
 * Runs AppMeasurementService under Robolectric against a MockWebServer, for a 204 reply and for a
 * refused connection, and checks the log, that the service stopped itself and that the wake lock
 * is no longer held.
 */
package app.measurement

import android.content.Intent
import android.net.Uri
import android.os.Looper
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowPowerManager

@RunWith(RobolectricTestRunner::class)
class AppMeasurementServiceTest {
    private val server = MockWebServer()
    private val url = Uri.parse(server.url("/upload").toString())

    /** Starts the service on the upload address and returns its log once it has stopped itself. */
    private fun upload(): List<String> {
        val service = Robolectric.buildService(AppMeasurementService::class.java, Intent().setData(url))
            .create().startCommand(0, 1).get()
        // Spins the main looper until the work posted back from the upload thread has stopped the
        // service.
        while (!shadowOf(service).isStoppedBySelf) shadowOf(Looper.getMainLooper()).idle()
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld)
        return ShadowLog.getLogsForTag("Measurement").map { it.msg }
    }

    @Test
    fun uploadsThenStops() {
        server.enqueue(MockResponse().setResponseCode(204))
        val log = upload()
        assertEquals("/upload", server.takeRequest().path)
        // log[0] is the start line, so status and completion follow at 1 and 2.
        assertEquals("Upload status: 204", log[1])
        assertEquals("Local AppMeasurementService processed last upload request. StartId: 1", log[2])
        server.shutdown()
    }

    @Test
    fun refusedConnectionStillCompletes() {
        // Shutting down before the request makes the connection fail, putting the failure warning
        // at log[2].
        server.shutdown()
        assertTrue(upload()[2].startsWith("Upload failed: java.net.ConnectException"))
    }
}
