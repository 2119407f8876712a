/*
 * Groups unrelated callbacks behind one class, and each method casts the single target to the type
 * it needs, so a method throws ClassCastException unless target is of that type. The secondary
 * constructor builds target itself: it starts a background HandlerThread and a Handler on its
 * looper, then registers a BackgroundDetector listener. Firebase network failures reschedule a
 * token refresh with a growing delay. The OkHttp callbacks show notifications newer than the
 * service's last timestamp and always repost the polling runnable.
 */
package app.measurement

import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Process
import android.text.TextUtils
import android.util.Log
import android.view.View
import com.gold.seller_app.NotificationForegroundService
import com.google.android.gms.common.api.internal.BackgroundDetector
import com.google.android.gms.tasks.OnFailureListener
import com.google.firebase.FirebaseNetworkException
import java.io.IOException
import java.time.Instant
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONException

class NotificationSyncAdapter(
    @JvmField val target: Any
) : g2.b2_2,
    m0.J_2,
    o.l_2,
    b2.b_2,
    L3.h_2,
    OnFailureListener,
    Callback {

    constructor(app: r2.f_2) : this(
        app.let {
            it.a()
            val refresher = y2.h_2()
            y2.h_2.e.e("Initializing TokenRefresher")
            // The thread is started before its looper is read on the next line, because a
            // HandlerThread that is not running has no looper.
            val thread = HandlerThread("TokenRefresher", Process.THREAD_PRIORITY_BACKGROUND)
            thread.start()
            refresher.c = Handler(thread.looper)
            it.a()
            refresher.d = x3.b_2(refresher, it.b)
            refresher
        }
    ) {
        BackgroundDetector.initialize(app.a.applicationContext as Application)
        BackgroundDetector.getInstance().addListener(
            com.google.android.gms.common.api.internal.F_2(this, 1)
        )
    }

    override fun a(appId: String?, eventName: String?, params: Bundle?) {
        val host = target as Q1_2
        // TextUtils.isEmpty treats null and "" alike, so in both cases the event is dropped, and
        // no warning is logged when host.t is null.
        if (TextUtils.isEmpty(appId)) {
            val component = host.t
            if (component != null) {
                val monitor = component.q
                g2.z0_2.e(monitor)
                monitor.warning.logValue("AppId not known when logging event", eventName)
            }
        } else {
            host.zzl().t(C0_2(this, appId, eventName, params, 7))
        }
    }

    override fun c(): Int {
        val layoutManager = target as m0.r_2
        return layoutManager.f - layoutManager.t()
    }

    override fun d(view: View): Int {
        val layoutParams = view.layoutParams as m0.s_2
        // Moves the left edge outward by a.left and the left margin, so left 100, a.left 8 and
        // margin 4 give 88.
        return view.left - layoutParams.a.left - layoutParams.leftMargin
    }

    override fun f(index: Int): View? {
        return (target as m0.r_2).o(index)
    }

    override fun h(value: d2.n_2?) {
        target as o3.h_2
    }

    override fun i(): Int {
        return (target as m0.r_2).s()
    }

    override fun j(view: View): Int {
        val layoutParams = view.layoutParams as m0.s_2
        // This mirrors d on the right side: right 200, a.right 8 and margin 4 give 212.
        return view.right + layoutParams.a.right + layoutParams.rightMargin
    }

    override fun k(argument: Any?, sink: L3.g_2?) {
        (target as x3.f_2).b.q = sink
    }

    /**
     * Undoes k by writing null to the same field.
     */
    override fun m() {
        (target as x3.f_2).b.q = null
    }

    /**
     * Only FirebaseNetworkException failures reschedule; any other exception is ignored.
     */
    override fun onFailure(e: Exception) {
        if (e is FirebaseNetworkException) {
            val logger = y2.h_2.e
            logger.e("Failure to refresh token; scheduling refresh after failure")
            val refresher = (target as x3.b_2).c
            val delay = refresher.b.toInt()
            // doubles the delay up to 960 seconds, any other value starts over at 30
            refresher.b = if (delay != 30 && delay != 60 && delay != 120 && delay != 240 && delay != 480) {
                // For example, 480 becomes 960, 960 stays at 960, and 45 or 1920 falls back to 30.
                if (delay != 960) 30L else 960L
            } else {
                2L * refresher.b
            }
            // The next refresh time is now plus the new delay in milliseconds, so a delay of 60
            // gives now plus 60000, and the same delay is used when posting d.
            refresher.a = refresher.b * 1000L + System.currentTimeMillis()
            logger.e("Scheduling refresh for " + refresher.a)
            refresher.c.postDelayed(refresher.d, refresher.b * 1000L)
        }
    }

    override fun onFailure(call: Call, e: IOException) {
        Log.e("SellerNotificationService", "❌ Polling error: ${e.message}")
        val service = target as NotificationForegroundService
        service.pollingRunnable?.let { service.handler?.postDelayed(it, 10000) }
    }

    override fun onResponse(call: Call, response: Response) {
        val service = target as NotificationForegroundService
        if (response.isSuccessful) {
            // A body that cannot be read becomes null and is skipped. Invalid JSON becomes an
            // empty array, so neither case shows anything.
            val bodyStr = try { response.body?.string() } catch (e: IOException) { null }
            if (bodyStr != null) {
                val arr = try { JSONArray(bodyStr) } catch (e: JSONException) { JSONArray() }
                for (i in 0 until arr.length()) {
                    val obj = arr.optJSONObject(i) ?: continue
                    val createdAtStr = obj.optString("created_at", "")
                    try {
                        // A +00:00 offset is rewritten to Z for Instant.parse. Other positive
                        // offsets must have exactly six fractional digits to match the pattern. A
                        // missing created_at gives "", which fails to parse.
                        val createdAtTs = when {
                            createdAtStr.endsWith("+00:00") -> {
                                val isoStr = createdAtStr.replace("+00:00", "Z")
                                Instant.parse(isoStr).toEpochMilli()
                            }
                            createdAtStr.contains("+") -> {
                                val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSSSSXXX")
                                val zonedDateTime = ZonedDateTime.parse(createdAtStr, formatter)
                                zonedDateTime.toInstant().toEpochMilli()
                            }
                            else -> {
                                Instant.parse(createdAtStr).toEpochMilli()
                            }
                        }
                        // Each shown item raises lastTimestamp, so order matters: with
                        // lastTimestamp 100 and items at 150 then 120, only the first item is
                        // shown.
                        if (createdAtTs > service.lastTimestamp) {
                            val title = obj.optString("title", "إشعار جديد")
                            val body = obj.optString("body", "")
                            val itemType = obj.optString("item_type")
                            val itemId = obj.optString("item_id")
                            service.showNotification(title, body, itemType, itemId)
                            service.lastTimestamp = createdAtTs
                        }
                    } catch (e: Exception) {
                        Log.e("SellerNotificationService", "Error parsing timestamp: ${e.message}")
                        Log.e("SellerNotificationService", "Timestamp string: $createdAtStr")
                        val title = obj.optString("title", "إشعار جديد")
                        val body = obj.optString("body", "")
                        val itemType = obj.optString("item_type")
                        val itemId = obj.optString("item_id")
                        service.showNotification(title, body, itemType, itemId)
                    }
                }
            }
        }
        response.close()
        // This runs for every status code and for an empty or unreadable body, so polling
        // continues every 10 seconds.
        service.pollingRunnable?.let { service.handler?.postDelayed(it, 10000) }
    }

    companion object {

        // digits, '#' and '*' as found on a phone keypad
        @JvmStatic
        fun isDialpadKey(code: Int): Boolean = 48 <= code && code <= 57 || code == 35 || code == 42
    }
}
