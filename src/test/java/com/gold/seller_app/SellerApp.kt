/*
 * Steps the started service in 100 ms slices, each a real sleep so OkHttp replies can land and
 * then the same advance of the main looper, printing each item notification once, keyed by id, as
 * title | text | type id.
 */
package com.gold.seller_app

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The start, as the Android system: runs the service on -Durl for -Dseconds and prints what it shows. */
@RunWith(RobolectricTestRunner::class)
class SellerApp {

    @Test
    fun run() {
        val service = Robolectric.buildService(NotificationForegroundService::class.java,
            Intent().putExtra("url", System.getProperty("url"))).create().startCommand(0, 1).get()
        val printed = HashSet<Int>()
        // The default 60 seconds gives 600 slices, about a minute of both real and looper time.
        repeat(10 * System.getProperty("seconds", "60").toInt()) {
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            for (posted in service.getSystemService(NotificationManager::class.java)!!.activeNotifications) {
                // Notifications without a content intent, such as the foreground one, are skipped.
                val tap = shadowOf(posted.notification.contentIntent ?: continue).savedIntent
                val extras = posted.notification.extras
                if (printed.add(posted.id)) println("${extras.getString(Notification.EXTRA_TITLE)} | "
                    + "${extras.getString(Notification.EXTRA_TEXT)} | ${tap.extras!!.getString("item_type")} ${tap.extras!!.getString("item_id")}")
            }
        }
    }
}
