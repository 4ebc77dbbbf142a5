package a.b.c.d.e.http.utils

import android.os.Handler
import android.os.Looper

object HttpUtils {
    /**
     * Runs the action on the main thread.
     */
    fun post(action: () -> Unit) {
        Handler(Looper.getMainLooper()).post(action)
    }
}
