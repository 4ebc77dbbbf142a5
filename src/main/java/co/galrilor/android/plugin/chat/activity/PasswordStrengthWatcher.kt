/*
 * Watches a password field and, after every edit, scores the trimmed text against three rules,
 * then shows zero to three strength bars; any bar view may be null and is then skipped.
 */
package co.galrilor.android.plugin.chat.activity

import android.text.Editable
import android.text.TextWatcher
import android.view.View

class PasswordStrengthWatcher(private val weakPwd: View?, private val midPwd: View?, private val strongPwd: View?) : TextWatcher {



    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        // Counts rule categories present, not occurrences, so the score ranges from 0 to 3.
        var StrengthIndex=0
        val p = s?.toString()?.trim()
        //1 如果密码中有数字，那么加入1条规则，规则个数：1
        if (p?.contains("[0-9]".toRegex()) == true){
            StrengthIndex++
        }

        //2 如果密码中有大写或者小写英文字母，那么加入一条规则，规则个数：2
        if (p?.contains("[a-z]".toRegex()) == true){
            // Lowercase and uppercase share one point: "Ab" scores 1, not 2.
            StrengthIndex++
        }else if (p?.contains("[A-Z]".toRegex()) == true){
            StrengthIndex++
        }

        //4 如果密码中有下划线，那么加入一条规则
        if (p?.contains("[_]".toRegex()) == true){
            StrengthIndex++
        }

        //5 显示强度信息，密码分3种：弱、中、强
        when(StrengthIndex){
            // Empty or null text matches no rule and hides all three bars.
            0->{
                weakPwd?.visibility = View.INVISIBLE
                midPwd?.visibility = View.INVISIBLE
                strongPwd?.visibility = View.INVISIBLE
            }
            1->{
                //弱
                weakPwd?.visibility = View.VISIBLE
                midPwd?.visibility = View.INVISIBLE
                strongPwd?.visibility = View.INVISIBLE
            }
            // Bars fill cumulatively; for example "abc123" scores 2, showing weak and medium while
            // strong stays hidden.
            2->{
                //中
                weakPwd?.visibility = View.VISIBLE
                midPwd?.visibility = View.VISIBLE
                strongPwd?.visibility = View.INVISIBLE
            }
            3->{
                //强
                weakPwd?.visibility = View.VISIBLE
                midPwd?.visibility = View.VISIBLE
                strongPwd?.visibility = View.VISIBLE
            }

            else->{

            }
        }
    }
}
