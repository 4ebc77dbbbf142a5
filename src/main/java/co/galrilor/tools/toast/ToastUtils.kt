/*
 * Shows a short toast on the application context, so CommonInit.init must run first.
 */
package co.galrilor.tools.toast

import android.widget.Toast
import co.galrilor.android.commonlib.utils.CommonInit

object ToastUtils {
    fun show(message: CharSequence) {
        Toast.makeText(CommonInit.ctx, message, Toast.LENGTH_SHORT).show()
    }
}
