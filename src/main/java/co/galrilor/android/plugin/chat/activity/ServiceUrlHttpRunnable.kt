/*
 * Sends the BXRequest with a new ServiceUrlHttpCallBack tied to this runnable's activity. It uses
 * the exec extension when iHttpBinder is null, and callHttp otherwise.
 */
package co.galrilor.android.plugin.chat.activity

import a.b.c.d.e.http.BXRequest
import a.b.c.d.e.http.IHttp
import a.b.c.d.e.http.ext.exec

internal class ServiceUrlHttpRunnable(private val iHttpBinder:IHttp?,private val bx:BXRequest, val activity:ChatPreActivity):Runnable{
    override fun run() {
        val o = ServiceUrlHttpCallBack(this)
        if (null == iHttpBinder) {
            bx.exec(o)
        } else {
            iHttpBinder.callHttp(bx, o)
        }
    }
}
