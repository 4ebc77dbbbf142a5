/*
 * Reply data holding only the request status, an empty string by default.
 */
package co.galrilor.android.plugin.chat.bean

data class Cutout(
    var status: String = ""//接口是否请求成功
)
