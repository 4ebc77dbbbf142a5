/*
 * Holds one chat message's display data, with equality and hashing based only on chatToken, so
 * sets and maps treat messages sharing a token as one entry.
 */
package co.galrilor.android.plugin.chat.bean

data class Chat(
    var chatToken: String? = "",
    var content: String? = "",
    var time: String? = "",
    var image: String? = "",
    var head_image: String? = "",
    var name: String? = "",
    var leftOrRight: Int = 0,
    var oneOrDouble: Int = 0,
    var imgStatic: Int = -1,
){
    // Chats are identified by their token only
    override fun equals(other:Any?):Boolean{
        // Two null tokens also match, because == on nullable strings treats null as equal to null.
        return (other as Chat).chatToken==this.chatToken
    }

    /**
     * A null token hashes to 0, which keeps the hash consistent with equals.
     */
    override fun hashCode(): Int = chatToken.hashCode()
}
