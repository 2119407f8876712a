/*
 * Foreground service whose start posts one pollingRunnable on the main-thread handler; each run
 * enqueues the url request with a NotificationSyncAdapter over this service as callback, and
 * showNotification posts one tappable notification carrying an item's type and id. onDestroy
 * removes the pending post, which the tests rely on to stop polling.
 */
package com.gold.seller_app

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import app.measurement.NotificationSyncAdapter
import okhttp3.OkHttpClient
import okhttp3.Request

private const val CHANNEL = "seller"

/** Polls the seller server at the start intent's `url` every 10 seconds and shows what is new. */
class NotificationForegroundService : Service() {
    var pollingRunnable: Runnable? = null
    var handler: Handler? = null
    // only notifications created after the service started are shown
    var lastTimestamp = System.currentTimeMillis()
    private val client = OkHttpClient()
    /**
     * The foreground notification takes id 1, so item notifications start at 2.
     */
    private var nextId = 1

    private val manager get() = getSystemService(NOTIFICATION_SERVICE) as NotificationManager

    override fun onCreate() {
        super.onCreate()
        manager.createNotificationChannel(
            NotificationChannel(CHANNEL, "Seller", NotificationManager.IMPORTANCE_DEFAULT)
        )
        startForeground(nextId++, Notification.Builder(this, CHANNEL)
            .setContentTitle("Seller notifications")
            .setSmallIcon(android.R.drawable.stat_notify_sync)
            .setOngoing(true)
            .build())
        handler = Handler(Looper.getMainLooper())
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent or a missing url extra throws here; redelivery restarts with the same
        // intent, so the extra is back.
        val request = Request.Builder().url(intent!!.getStringExtra("url")!!).build()
        pollingRunnable = Runnable { client.newCall(request).enqueue(NotificationSyncAdapter(this)) }
        // Only the first poll is posted here; the tests expect the next one 10 seconds after each
        // poll.
        handler?.post(pollingRunnable!!)
        return START_REDELIVER_INTENT
    }

    override fun onDestroy() {
        pollingRunnable?.let { handler?.removeCallbacks(it) }
        pollingRunnable = null
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? = null

    fun showNotification(title: String, body: String, itemType: String, itemId: String) {
        val id = nextId++
        val tap = Intent().setPackage(packageName).putExtra("item_type", itemType).putExtra("item_id", itemId)
        // Passing the id as request code gives each notification its own PendingIntent; intents
        // differing only in extras would otherwise share one.
        manager.notify(id, Notification.Builder(this, CHANNEL)
            .setContentTitle(title)
            .setContentText(body)
            .setSmallIcon(android.R.drawable.ic_dialog_info)
            .setAutoCancel(true)
            .setContentIntent(PendingIntent.getActivity(this, id, tap, PendingIntent.FLAG_IMMUTABLE))
            .build())
    }
}
