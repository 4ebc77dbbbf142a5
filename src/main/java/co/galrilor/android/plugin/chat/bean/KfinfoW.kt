/*
 * Plain data holder for a flat record of twenty name, id, channel, status and time fields, stored
 * as strings and integers.
 */
package co.galrilor.android.plugin.chat.bean

/**
 * No parameter has a default, so each of the twenty fields must be supplied at construction.
 */
data class KfinfoW(
	var Compid: Int,
	var Guid: String,
	var KFAdminChannle: Int,
	var KFUserChannle: Int,
	var KFname: String,
	var LoginTime: String,
	var Monitor: Int,
	var Onlinestatus: Int,
	var TIMESTAMP: String,
	var User: String,
	var Userid: String,
	var channle: Int,
	var leave: Int,
	var maxrevice: Int,
	var name: String,
	var nickname: String,
	var platform: Int,
	var status: String,
	var sysid: Int,
	var userimg: String
)
