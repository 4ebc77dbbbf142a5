/*
 * Data holder pairing an integer error code with a KFinfo and an integer chatlist.
 */
package co.galrilor.android.plugin.chat.bean

/**
 * Every property has a default, so a no-argument constructor is available.
 */
data class KfAccepted(
	var err: Int = 0,
	var KFinfo: KFinfo = KFinfo(),
	var chatlist: Int = 0
)
