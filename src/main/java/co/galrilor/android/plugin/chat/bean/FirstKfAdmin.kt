/*
 * Carries an integer err code together with a KFAdminChannle number.
 */
package co.galrilor.android.plugin.chat.bean

data class FirstKfAdmin(
        var err: Int = 0,
        var KFAdminChannle: Int = 0
)
