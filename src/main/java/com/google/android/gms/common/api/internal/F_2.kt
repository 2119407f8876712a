package com.google.android.gms.common.api.internal

import app.measurement.NotificationSyncAdapter

class F_2(private val adapter: NotificationSyncAdapter, private val kind: Int) :
    BackgroundDetector.BackgroundStateChangeListener {

    /** kind 1 pauses the adapter's refresher in the background and resumes it, due at a, after. */
    override fun onBackgroundStateChanged(background: Boolean) {
        if (kind == 1) {
            val refresher = adapter.target as y2.h_2
            if (background) {
                refresher.c.removeCallbacks(refresher.d)
            } else {
                refresher.c.postDelayed(refresher.d, maxOf(refresher.a - System.currentTimeMillis(), 0))
            }
        }
    }
}
