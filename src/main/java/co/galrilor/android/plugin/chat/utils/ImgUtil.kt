package co.galrilor.android.plugin.chat.utils

object ImgUtil {
    /**
     * Uploads each file of params (input name to file path) to url with uploadImage and gives the
     * reply body, or uploadImage's failure text. Blocking; run it off the main thread.
     */
    fun formUpload(url: String, params: Map<String, String>): String {
        var reply = ""
        params.forEach { (inputName, filePath) ->
            uploadImage(url, inputName, filePath) { _, resBody -> reply = resBody }
        }
        return reply
    }
}
