/*
 * Bundles a status string and two channel numbers with nested KfinfoW and WellcomeW objects.
 */
package co.galrilor.android.plugin.chat.bean

public data class Waitusertome(
        var KFchannle: Int,
        var chuserchannle: Int,
        //        kfinfo 客服信息
        var kfinfo: KfinfoW,
        var status: String,
        //        wellcome 欢迎语
        var wellcome: WellcomeW
)
