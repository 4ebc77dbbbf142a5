package co.galrilor.android.plugin.chat.activity

import co.galrilor.android.plugin.chat.vicLog

/**
 * The callback's raw-string branch, for a reply typed as String: logs the body as it came.
 */
internal class ServiceUrlStringAction(callBack: ServiceUrlHttpCallBack, private val res: String) : () -> Unit {
    override fun invoke() {
        vicLog("ServiceUrl:", res)
    }
}
