/*
 * Carries five mutable fields, each with a default (empty, false or zero), so no-argument
 * construction works.
 */
package co.galrilor.android.plugin.chat.bean

data class Predict_Predictoff(
    var status: String = "",
    var msgstatus: Boolean = false,
    var type: String = "",
    var KFChannle: Int = 0,
    var channle: Int = 0
)
