package app.measurement

import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread

class Q1_2 {
    @JvmField var t: g2.z0_2? = null
    // app id, name and params of each logged event, in order
    @JvmField val events = ArrayList<Triple<String?, String?, Bundle?>>()
    private val worker = Worker()

    fun zzl(): Worker = worker

    class Worker : HandlerThread("Measurement Worker") {
        init {
            start()
        }

        fun t(task: Runnable) {
            Handler(looper).post(task)
        }
    }
}
