/*
 * Carries one HTTP request as a Parcel across the IHttp binder, or runs it locally through exec in
 * HttpExt.kt, which posts paramMap as a form with method and passes obj back to every callback.
 */
package a.b.c.d.e.http

import android.os.Parcel
import android.os.Parcelable

/**
 * One request to the host's HTTP service. A Parcelable, so that it crosses the IHttp binder.
 */
class BXRequest() : Parcelable {
    var tag: String = ""
    var method: String = "post"
    var obj: String = ""
    var reqFlag: Int = 0
    var paramMap: HashMap<String, String> = HashMap()

    /**
     * Reads in the order writeToParcel writes: three strings, the int, then the map. A null string
     * becomes empty, so a null method reads back as empty, not post.
     */
    private constructor(parcel: Parcel) : this() {
        tag = parcel.readString() ?: ""
        method = parcel.readString() ?: ""
        obj = parcel.readString() ?: ""
        reqFlag = parcel.readInt()
        parcel.readMap(paramMap, BXRequest::class.java.classLoader)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(tag)
        dest.writeString(method)
        dest.writeString(obj)
        dest.writeInt(reqFlag)
        dest.writeMap(paramMap)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<BXRequest> {
            override fun createFromParcel(source: Parcel): BXRequest = BXRequest(source)
            override fun newArray(size: Int): Array<BXRequest?> = arrayOfNulls(size)
        }
    }
}
