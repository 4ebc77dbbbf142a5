/*
 * Carries an integer err code together with a KFChannle number.
 */
package co.galrilor.android.plugin.chat.bean

data class FirstKf(
        var err: Int = 0,
        var KFChannle: Int = 0
)
