/*
 * Runs each Runnable on one shared cached pool, which adds threads when all are busy.
 */
package a.b.c.d.e.http.utils

import java.util.concurrent.Executors

object ThreadPoolUtils {
    private val pool = Executors.newCachedThreadPool()

    fun execute(runnable: Runnable) {
        pool.execute(runnable)
    }
}
