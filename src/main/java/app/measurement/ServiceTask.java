/*
 * Runnable that, by kind, either passes a network request's outcome to its callback or, once the
 * service agrees to stop for startId, logs completion and finishes the intent; callers must set
 * the public fields to types matching kind before running it.
 */
package app.measurement;

import android.content.Intent;

import java.io.IOException;

import app.service.ServiceHelper;

public final class ServiceTask implements Runnable {
    // 0 delivers a network response, anything else completes a service start request
    public final int kind;
    /**
     * NetworkRequest for kind 0, otherwise a ServiceHelper whose service is ServiceCallbacks.
     */
    public Object holder;
    public Object result;
    public Cloneable data;
    public int startId;

    public ServiceTask(int kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            // result is cast to IOException and data to the response bytes.
            case 0:
                ((NetworkRequest) holder).callback.onResponse(startId, (IOException) result, (byte[]) data);
                break;
            default:
                ServiceHelper holder = (ServiceHelper) this.holder;
                ServiceCallbacks service = (ServiceCallbacks) holder.service;
                // Logging and finishing happen only when this returns true.
                if (service.stopSelfForStartId(startId)) {
                    ((Logger) result).verbose.logValue("Local AppMeasurementService processed last upload request. StartId", startId);
                    holder.getLogger().verbose.log("Completed wakeful intent.");
                    service.finishIntent((Intent) data);
                }
        }
    }
}
