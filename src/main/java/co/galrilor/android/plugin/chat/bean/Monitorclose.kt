/*
 * Has the same fields and defaults as Monitor, but as a separate type its instances never equal a
 * Monitor.
 */
package co.galrilor.android.plugin.chat.bean

data class Monitorclose(
    var status: String = "",
    var KFAdminChannle: Int = 0,
    var KFChannle: Int = 0,
    var channle: Int = 0,
    var Token: String = ""
)
