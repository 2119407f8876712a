/*
 * Requests a sign-in token for appName and routes any failure to a NotificationSyncAdapter
 * wrapping this runnable.
 */
package x3

import app.measurement.NotificationSyncAdapter
import signin.SignInClient

class b_2(@JvmField val c: y2.h_2, private val appName: String) : Runnable {

    override fun run() {
        SignInClient.getToken(appName).addOnFailureListener(NotificationSyncAdapter(this))
    }
}
