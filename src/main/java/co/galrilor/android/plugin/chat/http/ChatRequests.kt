/*
 * Each function builds a new POST BXRequest whose tag is reused as its obj and as the "ac"
 * parameter, so the two builders differ only in that tag string.
 */
package co.galrilor.android.plugin.chat.http

import a.b.c.d.e.http.BXRequest

/**获取服务地址*/
fun getServiceUrl(): BXRequest {
    val request = BXRequest()
    request.tag = "getServiceUrl"
    request.method = "post"
    request.obj = request.tag
    request.reqFlag = 31
    val params = HashMap<String, String>()
    // The sent action is copied from the tag, so renaming the tag also changes the request sent.
    params["ac"] = request.tag
    request.paramMap = params
    return request
}


/**获取登录地址*/
fun getLoginServiceUrl(): BXRequest {
    val request = BXRequest()
    request.tag = "getLoginServiceUrl"
    request.method = "post"
    request.obj = request.tag
    request.reqFlag = 31
    val params = HashMap<String, String>()
    params["ac"] = request.tag
    request.paramMap = params
    return request
}
