/*
 * Opens the customer-service chat. On start it fetches an HTTP binder from another plugin, shows a
 * loading view and runs a thread-pool request on the login or guest address, chosen by login
 * state; ServiceUrlHttpRunnable gets this activity, and getUrlSuccess handles the reply. When
 * service_line is 0, the unescaped host URL opens in the webview plugin's WebViewActivity;
 * otherwise the app URL goes to ChatActivity. Each success path finishes this activity, and
 * onDestroy drops requests tagged "getServiceUrl" and the binder.
 */
package co.galrilor.android.plugin.chat.activity

import a.b.c.d.e.http.IHttp
import a.b.c.d.e.http.utils.ThreadPoolUtils
import android.content.Intent
import android.view.View
import android.widget.Toast
import co.galrilor.android.commonlib.loadingdialog.LoadingView
import co.galrilor.android.commonlib.ui.TitleBar
import co.galrilor.android.commonlib.utils.CommonInit
import co.galrilor.android.plugin.chat.R
import co.galrilor.android.plugin.chat.bean.ServiceUrl
import co.galrilor.android.plugin.chat.getDomainAddress
import co.galrilor.android.plugin.chat.http.getLoginServiceUrl
import co.galrilor.android.plugin.chat.http.getServiceUrl
import co.galrilor.android.test.login.LoginUtil
import co.galrilor.ui.tocleanmvp.base.BaseActivity
import com.qihoo360.replugin.RePlugin

class ChatPreActivity : BaseActivity() {

    /**
     * Stays null if the http plugin returns no binder; the runnable is still built with that null.
     */
    private var iHttpBinder: IHttp? = null


    override fun bindLayout(): Int = R.layout.activity_chatpre

    override fun initView(view: View) {
        LoadingView.init(this)
        // Must come before the request is started, since the runnable captures the binder's value
        // at construction.
        RePlugin.fetchBinder("a.b.c.d.e.http", "pluginHttpBinder")?.let {
            iHttpBinder = IHttp.Stub.asInterface(it)
        }
        LoadingView.show()
        if (LoginUtil.isLogin()) {
            loginServiceUrl()
        } else {
            serviceUrl()
        }
    }

    override fun onDestroy() {
        iHttpBinder?.let {
            it.removeHttpByTag("getServiceUrl")
        }
        iHttpBinder = null
        LoadingView.dismiss()
        super.onDestroy()
    }

    override fun initEvent() {
        super.initEvent()
        findViewById<TitleBar>(R.id.subordinate_title).setOnLeftImageClick {
            finish()

        }
    }

    private fun loginServiceUrl() {
        try {
            // Only scheduling is guarded: an exception thrown later inside the runnable is not
            // caught here. If scheduling fails, the loading view is closed and the activity
            // finishes.
            ThreadPoolUtils.execute(ServiceUrlHttpRunnable(iHttpBinder, getLoginServiceUrl(), this))
        } catch (e: Exception) {
            Toast.makeText(CommonInit.ctx, "请求失败，请重试！", Toast.LENGTH_SHORT).show()
            LoadingView.dismiss()
            finish()
        }
    }

    private fun serviceUrl() {
        try {
            ThreadPoolUtils.execute(ServiceUrlHttpRunnable(iHttpBinder, getServiceUrl(), this))
        } catch (e: Exception) {
            Toast.makeText(CommonInit.ctx, "请求失败，请重试！", Toast.LENGTH_SHORT).show()
            LoadingView.dismiss()
            finish()
        }
    }

    /**
     * Undoes HTML escapes in the host URL, e.g. "a?x=1&amp;y=2" becomes "a?x=1&y=2"; "&&quot;" and
     * "&#039;" are deleted rather than turned into quote characters.
     */
    private fun urlReplace(url: String) = url.replace("&amp;", "&")
            .replace("\\\\u0026amp;", "&")
            .replace("&gt;", ">")
            .replace("&lt;", "<")
            .replace("&&quot;", "")
            .replace("&#039;", "")

    fun getUrlSuccess(url: ServiceUrl) {
        val data = url.data
        if (data != null && data.service_line == 0) {
            // Shared by both whitelist outcomes that allow the link; finishing afterwards removes
            // this loading screen from the back stack.
            val jumpCode: (String) -> Unit = { link ->
                RePlugin.startActivity(
                        this,
                        Intent().putExtra("url", link).putExtra("title", "在线客服").putExtra(
                                "newChat",
                                "newChat"
                        ),
                        "co.galrilor.android.plugin.webview",
                        "co.galrilor.android.plugin.webview.WebViewActivity"
                )
                finish()
            }
            val mText = urlReplace(data.service_host_url)
            val whiteList = LoginUtil.getCacheValue("System-white_domain_list", "")
            // Without a cached white list the web chat opens directly; otherwise its address must be
            // one of the list's comma-separated entries, looked up off the main thread.
            if (whiteList.isEmpty())
                jumpCode(mText)
            else ThreadPoolUtils.execute(Runnable {
                getDomainAddress(mText) { m -> runOnUiThread {
                    // Entries must match exactly after splitting, so a space after a comma makes
                    // that entry fail; an empty resolved domain is always refused.
                    if (m.isNotEmpty() && whiteList.split(",").contains(m))
                        jumpCode(mText)
                    else {
                        Toast.makeText(this, "链接存在风险，无法打开客服地址", Toast.LENGTH_SHORT)
                                .show()
                        finish()
                    }
                } }
            })
        } else {
            val intent = Intent(this, ChatActivity::class.java)
            // If data is null the extra is null, and ChatActivity still starts.
            intent.putExtra("url", url.data?.service_app_url)
            startActivity(intent)
            finish()
        }

    }
}
