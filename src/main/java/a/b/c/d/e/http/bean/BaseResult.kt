package a.b.c.d.e.http.bean

/**
 * The API's reply: msg 0 is success, any other msg comes with its text in param.
 */
open class BaseResult<T> {
    var msg: Int = 0
    var param: String = ""
    var data: T? = null
}
