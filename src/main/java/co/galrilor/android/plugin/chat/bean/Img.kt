package co.galrilor.android.plugin.chat.bean

/**
 * size defaults to 0 and every string to "", so an unset image has no path or url.
 */
data class Img(
    var original: String = "",//图片原始路径
    var //图片大小单位
    size: Int = 0,
    var state: String = "",//图片上传的状态
    var title: String = "",//图片的标题
    var type: String = "",//图片格式
    var url: String = ""//图片路径
)
