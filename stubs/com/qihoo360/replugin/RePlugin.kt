// Stand-in for the RePlugin host framework, which no host runs here: the members the plug-in calls.
package com.qihoo360.replugin

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.IBinder

object RePlugin {
    /**
     * No host, so no host binder: the callers take their own fallbacks.
     */
    @JvmStatic
    fun fetchBinder(pluginName: String, binderName: String): IBinder? = null

    /**
     * Starts activityClass of that plug-in as a component, through the context.
     */
    @JvmStatic
    fun startActivity(context: Context, intent: Intent, pluginName: String, activityClass: String): Boolean {
        intent.component = ComponentName(pluginName, activityClass)
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
        return true
    }

    /**
     * The host's class loader: no host classes here.
     */
    @JvmStatic
    fun getHostClassLoader(): ClassLoader = object : ClassLoader(null) {}
}
