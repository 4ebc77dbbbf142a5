package co.galrilor.android.commonlib.loadingdialog

import android.app.Activity
import android.app.Dialog
import android.widget.ProgressBar

/**
 * The loading dialog of the activity that init was last given.
 */
object LoadingView {
    private var dialog: Dialog? = null

    fun init(activity: Activity) {
        dismiss()
        dialog = Dialog(activity).apply {
            setContentView(ProgressBar(activity))
            setCancelable(false)
        }
    }

    fun show() {
        dialog?.show()
    }

    fun dismiss() {
        dialog?.dismiss()
        dialog = null
    }
}
