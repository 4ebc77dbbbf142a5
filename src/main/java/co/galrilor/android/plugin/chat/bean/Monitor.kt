/*
 * Holds five mutable fields defaulting to empty strings or zero, so it can be built without
 * arguments.
 */
package co.galrilor.android.plugin.chat.bean

data class Monitor(
    var status: String = "",
    var KFAdminChannle: Int = 0,
    var KFChannle: Int = 0,
    var channle: Int = 0,
    var Token: String = ""
)
