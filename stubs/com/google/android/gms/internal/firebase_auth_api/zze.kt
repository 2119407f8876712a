// Stand-in for the sign-in library's handler of this name, whose package isn't served: a plain Handler.
package com.google.android.gms.internal.firebase_auth_api

import android.os.Handler
import android.os.Looper

class zze(looper: Looper) : Handler(looper)
