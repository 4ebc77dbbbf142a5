/*
 * Pairs an integer err code with platform and Compid numbers.
 */
package co.galrilor.android.plugin.chat.bean

data class SysInfo(
        var err: Int = 0,
        var platform: Int = 0,
        var Compid: Int = 0
)
