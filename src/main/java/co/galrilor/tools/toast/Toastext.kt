/*
 * Activity extension that shows a toast through ToastUtils.show.
 */
package co.galrilor.tools.toast

import android.app.Activity

fun Activity.toastMe(message: CharSequence) {
    ToastUtils.show(message)
}
