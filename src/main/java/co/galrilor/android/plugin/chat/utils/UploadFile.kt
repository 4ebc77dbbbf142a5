/*
 * Posts one local file as a multipart form to the given URL with a blocking OkHttp call, so it has
 * to run off the main thread. It reports the outcome through the back callback.
 */
package co.galrilor.android.plugin.chat.utils

import android.util.Log

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

fun uploadImage(imgUrl:String,inputName:String,filePath:String,back:(result:Int, resBody:String) -> Unit) {
    val client = OkHttpClient().newBuilder()
        .build()
    val file = File(filePath)
    val fileName = file.name
    //创建RequestBody,输入文件类型参数2：如果是图片类型“image/png”
    val fileBody: RequestBody
    // The Content-Type comes from the end of the file name, matched case-sensitively: photo.jpeg
    // gets image/jpeg, but photo.JPG falls through to application/octet-stream.
    if (fileName.endsWith(".png")) {
        fileBody = RequestBody.create(MediaType.parse("image/png"), file)
    } else if (fileName.endsWith(".jpg")||fileName.endsWith(".jpeg")||fileName.endsWith(".jpe")) {
        fileBody = RequestBody.create(MediaType.parse("image/jpeg"), file)
    } else if (fileName.endsWith(".gif")) {
        fileBody = RequestBody.create(MediaType.parse("image/gif"), file)
    } else if (fileName.endsWith(".ico")) {
        fileBody = RequestBody.create(MediaType.parse("image/x-icon"), file)
    } else {
        fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), file)
    }
    //创建MultipartBody 创建表单RequestBody.Builder
    val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
        .addFormDataPart("name",inputName)
        .addFormDataPart("filename", fileName, fileBody)
    val requestBody = builder.build()

    val request =  Request.Builder()
        .url(imgUrl)
        .post(requestBody)
        .build()

    try {
        // Callback codes are 0 with the response body text on a 2xx reply, and -1 with a fixed
        // failure message on a non-2xx reply or any exception. use closes the response in both
        // cases.
        client.newCall(request).execute().use { res ->
            if(res.isSuccessful){
                val resBody = res.body()!!.string()
                back(0, resBody)
            }else{
                back(-1, "上传失败")
            }
        }
    }catch (e:Exception){
        Log.e("UploadImage:",e.message.toString())
        back(-1, "上传失败")
    }
}
