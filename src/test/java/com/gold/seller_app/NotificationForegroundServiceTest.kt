/*
 * Drives NotificationForegroundService under Robolectric against a MockWebServer: the service is
 * created with the field, started in each test, and its polls are awaited on the paused main
 * looper. start is its initial lastTimestamp, and shown lists item notifications as title body
 * type id.
 */
package com.gold.seller_app

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import java.time.Duration
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NotificationForegroundServiceTest {
    private val server = MockWebServer()
    private val controller = Robolectric.buildService(NotificationForegroundService::class.java,
        Intent().putExtra("url", server.url("/notifications").toString())).create()
    private val service = controller.get()
    private val start = Instant.ofEpochMilli(service.lastTimestamp)
    private val looper = shadowOf(Looper.getMainLooper())

    @After
    fun stop() = server.shutdown()

    /** Runs what is due on the main looper and waits until the next poll is posted, 10 s on. */
    private fun awaitNextPoll() {
        looper.idle()
        // The reply comes back on an OkHttp thread, so this waits up to 500 × 10 ms for the next
        // poll to appear.
        for (i in 1..500) if (looper.nextScheduledTaskTime.isZero) Thread.sleep(10)
        assertEquals(10000, looper.nextScheduledTaskTime.toMillis() - SystemClock.uptimeMillis())
    }

    private fun shown() = shadowOf(service.getSystemService(NotificationManager::class.java)).allNotifications
        .filter { it.contentIntent != null }.map {
            val tap = shadowOf(it.contentIntent).savedIntent
            "${it.extras.getString(Notification.EXTRA_TITLE)} ${it.extras.getString(Notification.EXTRA_TEXT)} " +
                "${tap.getStringExtra("item_type")} ${tap.getStringExtra("item_id")}"
        }

    private fun item(id: String, createdAt: Any) =
        """{"title":"t$id","body":"b$id","item_type":"order","item_id":"$id","created_at":"$createdAt"}"""

    @Test
    fun showsNewItemsInOrderAndSkipsOlderOnes() {
        val offset = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSSSSxxx").withZone(ZoneOffset.ofHours(3))
        server.enqueue(MockResponse().setBody(listOf(
            item("1", start.minusSeconds(1)),
            item("2", start.plusSeconds(1).toString().replace("Z", "+00:00")),
            item("3", offset.format(start.plusSeconds(3))),
            item("4", start.plusSeconds(2)),
            """{"created_at":"${start.plusSeconds(4)}"}""",
            item("6", "yesterday"), "1").joinToString(",", "[", "]")))
        controller.startCommand(0, 1)
        awaitNextPoll()
        // Item 1 predates start; 2 (+1 s, written +00:00) and 3 (+3 s, written at +03:00) are
        // newer; 4 (+2 s) is older than 3 and skipped; the untitled object shows a fixed title
        // with blank fields; 6, with an unparseable time, is still shown; the bare 1 is ignored.
        assertEquals(listOf("t2 b2 order 2", "t3 b3 order 3", "إشعار جديد   ", "t6 b6 order 6"), shown())
        // lastTimestamp ends at the newest time seen, the untitled item's +4 s.
        assertEquals(start.plusSeconds(4).toEpochMilli(), service.lastTimestamp)
    }

    @Test
    fun errorsKeepPollingUntilDestroyed() {
        // A 500, then a non-array body, then a refused connection: each still leads to the next
        // poll 10 s on and shows nothing.
        server.enqueue(MockResponse().setResponseCode(500))
        server.enqueue(MockResponse().setBody("{}"))
        controller.startCommand(0, 1)
        awaitNextPoll()
        looper.idleFor(Duration.ofSeconds(10))
        awaitNextPoll()
        server.shutdown()
        looper.idleFor(Duration.ofSeconds(10))
        awaitNextPoll()
        controller.destroy()
        assertTrue(looper.nextScheduledTaskTime.isZero && shown().isEmpty())
    }
}
