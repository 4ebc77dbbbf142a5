/*
 * Turns the reply to the service-URL request sent by ServiceUrlHttpRunnable into UI actions on
 * that runnable's ChatPreActivity. A success body is parsed with Gson into ServiceUrl. If msg is 0
 * the result goes to getUrlSuccess; otherwise param is shown as a toast and the activity closes. A
 * parse error, a failed request and the 40000-page case all dismiss the loading view and finish
 * the activity, and the last one also opens the user plugin's login screen through RePlugin. All
 * of this UI work is queued through HttpUtils.post.
 */
package co.galrilor.android.plugin.chat.activity

import a.b.c.d.e.http.HttpCallBack
import a.b.c.d.e.http.utils.HttpUtils
import android.content.Intent
import android.util.Log
import android.widget.Toast
import co.galrilor.android.commonlib.loadingdialog.LoadingView
import co.galrilor.android.commonlib.utils.CommonInit
import co.galrilor.android.plugin.chat.bean.ServiceUrl
import com.google.gson.Gson
import com.qihoo360.replugin.RePlugin

internal class ServiceUrlHttpCallBack(private val runnable: ServiceUrlHttpRunnable):HttpCallBack.Stub() {
    override fun onSuccess(reqObj: String?, res: String) {
        try {
            if (ServiceUrl::class.java == String::class.java) {
                HttpUtils.post(ServiceUrlStringAction(this, res))
            } else {
                // Parsing runs before the post, so a malformed body lands in the catch and never
                // reaches the posted block.
                val o: ServiceUrl = Gson().fromJson(res, ServiceUrl::class.java)
                HttpUtils.post {
                    if (o.msg == 0) {
                        runnable.activity.getUrlSuccess(o)
                    } else {
                        LoadingView.dismiss()
                        Toast.makeText(CommonInit.ctx, o.param, Toast.LENGTH_SHORT).show()
                        runnable.activity.finish()
                    }
                }
            }
        } catch (ex: Exception) {
            HttpUtils.post {
                Log.d("errLog", ex.message)
                Toast.makeText(CommonInit.ctx, "数据格式转换异常！", Toast.LENGTH_SHORT).show()
                LoadingView.dismiss()
                runnable.activity.finish()
            }
        }
    }

    override fun onFail(reqObj: String?, errorString: String) {
        HttpUtils.post {
            Toast.makeText(CommonInit.ctx, errorString, Toast.LENGTH_SHORT).show()
            LoadingView.dismiss()
            runnable.activity.finish()
        }
    }

    /**
     * The login screen is started before finish, so the user lands on login rather than on the
     * screen below this activity.
     */
    override fun on40000Page(reqObj: String) {
        HttpUtils.post {
            LoadingView.dismiss()
            RePlugin.startActivity(CommonInit.ctx, Intent(), "co.galrilor.android.plugin.user", "com.galrilor.android.plugin.user.login.LoginActivity")
            runnable.activity.finish()
        }
    }
}
