/*
 * Builds NotificationSyncAdapter around different targets and checks each through the target's own
 * state: child bounds in a ViewGroup, a stored sink, dialpad keys, events recorded on a worker
 * thread, and a token refresher's retry timing.
 */
package app.measurement

import android.app.Activity
import android.content.ComponentCallbacks2
import android.os.Bundle
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import com.google.android.gms.common.api.internal.BackgroundDetector
import com.google.firebase.FirebaseNetworkException
import java.io.IOException
import java.time.Duration
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class NotificationSyncAdapterTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun layoutBounds() {
        val group = FrameLayout(context).apply { setPadding(5, 0, 7, 0); right = 300 }
        val child = View(context)
        group.addView(child)
        child.layoutParams = m0.s_2(100, 10).apply { a.set(8, 0, 8, 0); setMargins(4, 0, 4, 0) }
        child.layout(100, 0, 200, 10)
        val bounds = NotificationSyncAdapter(m0.r_2(group))
        // 293 is width 300 minus right padding 7; i() below is left padding 5.
        assertEquals(293, bounds.c())
        // 88 is child left 100 minus inset 8 minus margin 4; j likewise gives 200 + 8 + 4 = 212.
        assertEquals(88, bounds.d(child))
        assertSame(child, bounds.f(0))
        assertEquals(5, bounds.i())
        assertEquals(212, bounds.j(child))
    }

    @Test
    fun eventStreamStoresAndClearsSink() {
        val owner = x3.f_2()
        val sink = object : L3.g_2 {}
        // State lives in owner, so a second, new adapter's m still clears the sink.
        NotificationSyncAdapter(owner).k(null, sink)
        assertSame(sink, owner.b.q)
        NotificationSyncAdapter(owner).m()
        assertNull(owner.b.q)
    }

    @Test
    fun dialpadKeys() {
        assertTrue("0123456789#*".all { NotificationSyncAdapter.isDialpadKey(it.code) })
        assertFalse(NotificationSyncAdapter.isDialpadKey('+'.code))
    }

    @Test
    fun eventsAreRecordedInOrderOnTheWorker() {
        val host = Q1_2()
        val params = Bundle()
        NotificationSyncAdapter(host).a("app", "first", params)
        NotificationSyncAdapter(host).a("app", "second", null)
        // Recording runs on the worker, so its looper must run before the list is checked.
        shadowOf(host.zzl().looper).idle()
        assertEquals(listOf(Triple("app", "first", params), Triple("app", "second", null)), host.events)
    }

    @Test
    fun unknownAppIdOnlyWarns() {
        val host = Q1_2()
        host.t = g2.z0_2().apply { q = Logger() }
        NotificationSyncAdapter(host).a("", "purchase", null)
        shadowOf(host.zzl().looper).idle()
        assertTrue(host.events.isEmpty())
        val log = ShadowLog.getLogsForTag("Measurement").single()
        assertEquals(Log.WARN to "AppId not known when logging event: purchase", log.type to log.msg)
        // With no logger on t, a null app id throws at once, before any looper runs.
        host.t = g2.z0_2()
        assertThrows(IllegalStateException::class.java) { NotificationSyncAdapter(host).a(null, "purchase", null) }
    }

    @Test
    fun refresherRetriesWithDoublingDelaysAndPausesInBackground() {
        val refresher = NotificationSyncAdapter(r2.f_2(context, "app")).target as y2.h_2
        val worker = shadowOf(refresher.c.looper)
        // SignInClient always fails, so each attempt ends in failure handling that runs when the
        // main looper idles.
        refresher.d.run()
        // The delay starts at 30 s, doubles after each failure and holds at 960 s.
        for (delay in listOf(30L, 60, 120, 240, 480, 960, 960)) {
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(delay, refresher.b)
            assertEquals(System.currentTimeMillis() + delay * 1000.0, refresher.a.toDouble(), 500.0)
            assertTrue(refresher.c.hasCallbacks(refresher.d))
            // Backgrounding removes the pending retry; resuming reposts it for its remaining time,
            // which idleFor then reaches.
            BackgroundDetector.getInstance().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN)
            assertFalse(refresher.c.hasCallbacks(refresher.d))
            BackgroundDetector.getInstance().onActivityResumed(Activity())
            worker.idleFor(Duration.ofSeconds(delay))
        }
        val adapter = NotificationSyncAdapter(x3.b_2(refresher, "app"))
        // Via the sign-in runnable, a plain IOException leaves the delay at 960, while a network
        // failure with it at 45 resets it to 30.
        adapter.onFailure(IOException())
        assertEquals(960L, refresher.b)
        refresher.b = 45
        adapter.onFailure(FirebaseNetworkException("offline"))
        assertEquals(30L, refresher.b)
        val deleted = r2.f_2(context, "gone").apply { deleted = true }
        // A deleted app makes constructing the adapter throw.
        assertThrows(IllegalStateException::class.java) { NotificationSyncAdapter(deleted) }
    }
}
