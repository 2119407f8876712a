/*
 * Kind 7 appends the event triple to the Q1_2 host's list and logs it verbosely when t and its
 * logger exist; other kinds do nothing.
 */
package app.measurement

import android.os.Bundle

class C0_2(
    private val adapter: NotificationSyncAdapter,
    private val appId: String?,
    private val eventName: String?,
    private val params: Bundle?,
    private val kind: Int
) : Runnable {

    override fun run() {
        if (kind == 7) {
            val host = adapter.target as Q1_2
            host.events.add(Triple(appId, eventName, params))
            host.t?.q?.verbose?.logValue("Logging event for $appId", eventName)
        }
    }
}
