package co.galrilor.android.commonlib.utils

import android.app.Application
import android.content.Context

/**
 * Holds the plug-in's application for the code that has no context of its own.
 */
object CommonInit {
    lateinit var ctx: Context

    fun init(app: Application) {
        ctx = app
    }
}
