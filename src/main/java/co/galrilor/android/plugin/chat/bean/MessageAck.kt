package co.galrilor.android.plugin.chat.bean

/**
 * 聊天的token
 */
data class MessageAck(
	var err: Int = 0,
	var chat_token: String = ""
)
