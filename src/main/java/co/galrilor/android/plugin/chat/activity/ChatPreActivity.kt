package co.galrilor.android.plugin.chat.activity

import a.b.c.d.e.http.HttpCallBack
import a.b.c.d.e.http.IHttp
import a.b.c.d.e.http.ext.exec
import a.b.c.d.e.http.utils.HttpUtils
import a.b.c.d.e.http.utils.ThreadPoolUtils
import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.Toast
import co.galrilor.android.commonlib.loadingdialog.LoadingView
import co.galrilor.android.commonlib.ui.TitleBar
import co.galrilor.android.commonlib.utils.CommonInit
import co.galrilor.android.plugin.chat.R
import co.galrilor.android.plugin.chat.bean.ServiceUrl
import co.galrilor.android.plugin.chat.getDomainAddress
import co.galrilor.android.plugin.chat.http.loginServiceUrl
import co.galrilor.android.plugin.chat.http.serviceUrl
import co.galrilor.android.test.login.LoginUtil
import co.galrilor.ui.tocleanmvp.base.BaseActivity
import com.google.gson.Gson
import com.qihoo360.replugin.RePlugin

class ChatPreActivity : BaseActivity() {

    private var iHttpBinder: IHttp? = null


    override fun bindLayout(): Int = R.layout.activity_chatpre

    override fun initView(view: View) {
        LoadingView.init(this)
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
        val binder = iHttpBinder
        val request = loginServiceUrl
        try {
            ThreadPoolUtils.execute(Runnable {
                val callback = object : HttpCallBack.Stub() {
                    override fun onSuccess(reqObj: String?, res: String) {
                        try {
                            val url: ServiceUrl = Gson().fromJson(res, ServiceUrl::class.java)
                            HttpUtils.post {
                                if (url.msg == 0) {
                                    getUrlSuccess(url)
                                } else {
                                    LoadingView.dismiss()
                                    Toast.makeText(
                                            CommonInit.ctx,
                                            url.param,
                                            Toast.LENGTH_SHORT
                                    ).show()
                                    finish()
                                }
                            }
                        } catch (e: Exception) {
                            HttpUtils.post {
                                Log.d("errLog", e.message)
                                Toast.makeText(CommonInit.ctx, "数据格式转换异常！", Toast.LENGTH_SHORT).show()
                                LoadingView.dismiss()
                                finish()
                            }
                        }
                    }

                    override fun onFail(reqObj: String?, errorString: String) {
                        HttpUtils.post {
                            Toast.makeText(CommonInit.ctx, errorString, Toast.LENGTH_SHORT).show()
                            LoadingView.dismiss()
                            finish()
                        }
                    }

                    override fun on40000Page(reqObj: String) {
                        HttpUtils.post {
                            LoadingView.dismiss()
                            RePlugin.startActivity(CommonInit.ctx, Intent(), "co.galrilor.android.plugin.user", "com.galrilor.android.plugin.user.login.LoginActivity")
                            finish()
                        }
                    }
                }
                // Falls back to the local HTTP implementation when the host binder is unavailable
                if (binder == null) {
                    exec(request, callback)
                } else {
                    binder.callHttp(request, callback)
                }
            })
        } catch (e: Exception) {
            Toast.makeText(CommonInit.ctx, "请求失败，请重试！", Toast.LENGTH_SHORT).show()
            LoadingView.dismiss()
            finish()
        }
    }

    private fun serviceUrl() {
        val binder = iHttpBinder
        val request = serviceUrl
        try {
            ThreadPoolUtils.execute(Runnable {
                val callback = object : HttpCallBack.Stub() {
                    override fun onSuccess(reqObj: String?, res: String) {
                        try {
                            val url: ServiceUrl = Gson().fromJson(res, ServiceUrl::class.java)
                            HttpUtils.post {
                                if (url.msg == 0) {
                                    getUrlSuccess(url)
                                } else {
                                    LoadingView.dismiss()
                                    Toast.makeText(
                                            CommonInit.ctx,
                                            url.param,
                                            Toast.LENGTH_SHORT
                                    ).show()
                                    finish()
                                }
                            }
                        } catch (e: Exception) {
                            HttpUtils.post {
                                Log.d("errLog", e.message)
                                Toast.makeText(CommonInit.ctx, "数据格式转换异常！", Toast.LENGTH_SHORT).show()
                                LoadingView.dismiss()
                                finish()
                            }
                        }
                    }

                    override fun onFail(reqObj: String?, errorString: String) {
                        HttpUtils.post {
                            Toast.makeText(CommonInit.ctx, errorString, Toast.LENGTH_SHORT).show()
                            LoadingView.dismiss()
                            finish()
                        }
                    }

                    override fun on40000Page(reqObj: String) {
                        HttpUtils.post {
                            LoadingView.dismiss()
                            RePlugin.startActivity(CommonInit.ctx, Intent(), "co.galrilor.android.plugin.user", "com.galrilor.android.plugin.user.login.LoginActivity")
                            finish()
                        }
                    }
                }
                // Falls back to the local HTTP implementation when the host binder is unavailable
                if (binder == null) {
                    exec(request, callback)
                } else {
                    binder.callHttp(request, callback)
                }
            })
        } catch (e: Exception) {
            Toast.makeText(CommonInit.ctx, "请求失败，请重试！", Toast.LENGTH_SHORT).show()
            LoadingView.dismiss()
            finish()
        }
    }

    private fun urlReplace(url: String) = url.replace("&amp;", "&")
            .replace("\\\\u0026amp;", "&")
            .replace("&gt;", ">")
            .replace("&lt;", "<")
            .replace("&&quot;", "")
            .replace("&#039;", "")

    fun getUrlSuccess(url: ServiceUrl) {
        val data = url.data
        if (data != null && data.service_line == 0) {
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
            // Without a cached white list the web chat opens directly; otherwise its address must be listed
            if (whiteList.isEmpty())
                jumpCode(mText)
            else
                getDomainAddress(mText) { m ->
                    if (whiteList.contains(m))
                        jumpCode(mText)
                    else {
                        Toast.makeText(this, "链接存在风险，无法打开客服地址", Toast.LENGTH_SHORT)
                                .show()
                        finish()
                    }
                }
        } else {
            val intent = Intent(this, ChatActivity::class.java)
            intent.putExtra("url", url.data?.service_app_url)
            startActivity(intent)
            finish()
        }

    }
}
