/*
 * Carries one chat-list row, with an equals that checks every constructor property in turn, so two
 * rows match only when all eighteen agree. The data class still generates hashCode over those same
 * properties.
 */
package co.galrilor.android.plugin.chat.bean

data class Chatlist(
    var _id: Any = "",
    var ip: String = "",
    var Compid: Int = 0,
    var chat_token: String = "",
    var chat_status: Int = 0,
    var Group: String = "",
    var UserName: String = "",
    var platform: Int = 0,
    var KFName: String = "",
    var Guid: String = "",
    var Token: String = "",
    var TIMESTEMP: Long = 0,
    var img: String = "",
    var Monitor: Int = 0,
    var Userchannle: Int = 0,
    var Time: String = "",
    var KFChannle: Int = 0,
    var text: String = ""
){
    override fun equals(other:Any?):Boolean{
        if (this===other) return true
        // Null or any other type returns false here, so the cast below cannot fail.
        if ((other is Chatlist).not()) return false
        other as Chatlist
        // Because _id is typed Any, this uses the runtime type's equals, so a String "5" and an
        // Int 5 are not equal.
        if (_id != other._id) return false
        if (ip != other.ip) return false
        if (Compid != other.Compid) return false
        if (chat_token != other.chat_token) return false
        if (chat_status != other.chat_status) return false
        if (Group != other.Group) return false
        if (UserName != other.UserName) return false
        if (platform != other.platform) return false
        if (KFName != other.KFName) return false
        if (Guid != other.Guid) return false
        if (Token != other.Token) return false
        if (TIMESTEMP != other.TIMESTEMP) return false
        if (img != other.img) return false
        if (Monitor != other.Monitor) return false
        if (Userchannle != other.Userchannle) return false
        if (Time != other.Time) return false
        if (KFChannle != other.KFChannle) return false
        if (text != other.text) return false

        // Reached only when every property has matched.
        return true
    }
}
