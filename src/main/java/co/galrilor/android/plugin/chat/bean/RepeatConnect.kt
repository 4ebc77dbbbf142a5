/*
 * Data holder pairing an integer error code with a message string, both defaulted.
 */
package co.galrilor.android.plugin.chat.bean

data class RepeatConnect(
	var err: Int = 0,
	var msg: String = ""
)
