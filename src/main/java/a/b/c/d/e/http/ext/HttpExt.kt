package a.b.c.d.e.http.ext

import a.b.c.d.e.http.BXRequest
import a.b.c.d.e.http.HttpCallBack
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

/**
 * The API address that exec posts to. One setting: the system property chat.api.url, or set here.
 */
var apiUrl: String = System.getProperty("chat.api.url") ?: ""

/**
 * The local HTTP call, used when the host has no IHttp binder. Posts paramMap as a form with the
 * request's method to [apiUrl] and blocks until the answer has gone to the callback.
 */
fun BXRequest.exec(callBack: HttpCallBack) {
    try {
        val form = FormBody.Builder()
        paramMap.forEach { (key, value) -> form.add(key, value) }
        val request = Request.Builder().url(apiUrl).method(method.uppercase(), form.build()).build()
        OkHttpClient().newCall(request).execute().use { res ->
            val body = res.body()?.string() ?: ""
            when {
                !res.isSuccessful -> callBack.onFail(obj, "HTTP " + res.code())
                // 40000: the user has to log in first
                runCatching { JSONObject(body).optInt("msg") }.getOrNull() == 40000 -> callBack.on40000Page(obj)
                else -> callBack.onSuccess(obj, body)
            }
        }
    } catch (e: Exception) {
        callBack.onFail(obj, e.message ?: e.toString())
    }
}
