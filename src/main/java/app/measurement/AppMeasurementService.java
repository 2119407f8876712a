/*
 * Started service that holds a partial wake lock while ServiceHelper uploads to the start intent's
 * data URL off the main thread. Its ServiceCallbacks methods stop the service for one start id and
 * release the lock.
 */
package app.measurement;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.PowerManager;

import app.service.ServiceHelper;

public class AppMeasurementService extends Service implements ServiceCallbacks {
    private ServiceHelper helper;
    private PowerManager.WakeLock wakeLock;

    @Override
    public void onCreate() {
        super.onCreate();
        helper = new ServiceHelper(this);
        wakeLock = ((PowerManager) getSystemService(POWER_SERVICE))
                .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "AppMeasurementService");
        // Not reference counted: repeated starts don't stack acquires, and a single release frees
        // the lock.
        wakeLock.setReferenceCounted(false);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        wakeLock.acquire();
        helper.onStartCommand(intent, startId);
        return START_REDELIVER_INTENT;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public boolean stopSelfForStartId(int startId) {
        return stopSelfResult(startId);
    }

    @Override
    public void finishIntent(Intent intent) {
        wakeLock.release();
    }
}
