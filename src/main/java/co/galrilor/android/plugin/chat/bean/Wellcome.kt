/*
 * Pairs status and message strings, and their defaults allow a no-argument constructor.
 */
package co.galrilor.android.plugin.chat.bean

data class Wellcome(var status:String="",
                    var msg:String="")
