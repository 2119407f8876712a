package y2;

import android.os.Handler;

import com.google.android.gms.common.logging.Logger;

public class h_2 {
    public static final Logger e = new Logger("TokenRefresher");
    // next due time in epoch milliseconds
    public long a;
    // delay in seconds
    public long b;
    public Handler c;
    public Runnable d;
}
