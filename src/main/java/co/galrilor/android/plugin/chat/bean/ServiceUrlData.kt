/*
 * Holds mutable service URL strings, a data string and an integer service_line, each defaulting to
 * empty or zero.
 */
package co.galrilor.android.plugin.chat.bean

data class ServiceUrlData(
    var service_host_url: String ="",
    var service_app_url: String = "",
    var service_wap_url: String = "",
    var service_pc_url: String = "",
    var service_data: String = "",
    var service_line: Int = 0
)
