/*
 * On process start, runs the shared CommonInit setup first, then builds a default OkHttpClient.
 */
package co.galrilor.android.plugin.chat

import android.app.Application

import co.galrilor.android.commonlib.utils.CommonInit
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader

import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl

import java.io.InputStream

import okhttp3.OkHttpClient

class App: Application() {

    override fun onCreate() {
        super.onCreate()
        CommonInit.init(this)

        val service = OkHttpClient().newBuilder()
            .build()

        // Glide then loads GlideUrl models into InputStreams through this client rather than its
        // default network loader.
        Glide.get(this).register(GlideUrl::class.java, InputStream::class.java, OkHttpUrlLoader.Factory(service))
    }
}
