/*
 * Extracts a URL's host name and resolves it to an IP on a worker thread while the caller blocks;
 * vicLog ignores its arguments.
 */
package co.galrilor.android.plugin.chat

import java.net.InetAddress
import java.net.UnknownHostException
import java.util.concurrent.Callable
import java.util.concurrent.Executors

fun vicLog(tag: String, msg: String?) {
}


/**
 * 由URL取域名
 */
fun getDomainByUrl(url: String): String {
    if (url.isEmpty()) return ""
    val host = url.replace("http://", "").replace("https://", "")
    val sp = host.split("/")
    return sp[0].substringBefore(":")
}

/**
 * 在线程池中解析域名对应的IP，并阻塞等待结果
 * url:地址
 * back：解析结果回调，失败时为空字符串
 */
inline fun getDomainAddress(url: String, crossinline back: (result: String) -> Unit) {
    try {
        val result = Executors.newCachedThreadPool().submit(Callable { //把阻塞操作放到子线程中
            try {
                InetAddress.getByName(getDomainByUrl(url)).hostAddress
            } catch (e: UnknownHostException) {
                e.printStackTrace()
                null
            }
        }).get()
        // An unresolvable host yields null, so the !! throws and the outer catch reports "" to
        // back instead.
        back(result!!)
    } catch (e: Exception) {
        e.printStackTrace()
        back("")
    }
}
