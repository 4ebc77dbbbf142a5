/*
 * Shows a row of five star images and a text label from an inflated layout, and reports the chosen
 * rating to one registered listener. Each constructor calls init, which finds the five stars and
 * the label and gives each star its own click handler. A click on star N draws stars 1 to N with
 * the filled image and the rest with the empty one. It then stores N in starNum, shows a fixed
 * label for N and calls the listener if one is set.
 */
package co.galrilor.android.plugin.chat.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import co.galrilor.android.plugin.chat.R

class StarView : RelativeLayout {


    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context)
    }

    /**
     * Null until setOnStarListener is called; until then, clicks still redraw the row but notify
     * nobody.
     */
    private var mOnStarListener: StarListener? = null

    /**
     * 0 until the first star click, then 1 to 5 from the clicked star; assigning it from outside
     * does not redraw the stars or the label.
     */
    var starNum = 0

    fun init(context: Context) {
        // Passing this as root attaches the layout to this view and returns this, so the lookups
        // below search the inflated children; the layout must provide all six ids.
        val contentView = LayoutInflater.from(context).inflate(R.layout.view_star_view, this)
        val star1 = contentView.findViewById<ImageView>(R.id.star1)

        val star2 = contentView.findViewById<ImageView>(R.id.star2)

        val star3 = contentView.findViewById<ImageView>(R.id.star3)

        val star4 = contentView.findViewById<ImageView>(R.id.star4)

        val star5 = contentView.findViewById<ImageView>(R.id.star5)

        val assessText = contentView.findViewById<TextView>(R.id.assess_text)

        // Each handler sets all five images, not just the ones that change, so the row is right
        // whatever was picked before; e.g. after a 5-star click, clicking star 2 clears stars 3 to
        // 5.
        star1.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                star1.setBackgroundResource(R.mipmap.star)
                star2.setBackgroundResource(R.mipmap.no_star)
                star3.setBackgroundResource(R.mipmap.no_star)
                star4.setBackgroundResource(R.mipmap.no_star)
                star5.setBackgroundResource(R.mipmap.no_star)
                starNum = 1
                assessText.text = "非常恶劣"
                // The listener runs after starNum and the label are updated, so it receives the
                // new value; clicking the same star again calls it again with the same number.
                if (mOnStarListener != null) {
                    mOnStarListener?.onStar(starNum)
                }
            }
        })

        star2.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                star1.setBackgroundResource(R.mipmap.star)
                star2.setBackgroundResource(R.mipmap.star)
                star3.setBackgroundResource(R.mipmap.no_star)
                star4.setBackgroundResource(R.mipmap.no_star)
                star5.setBackgroundResource(R.mipmap.no_star)
                starNum = 2
                assessText.text = "恶劣"
                if (mOnStarListener != null) {
                    mOnStarListener?.onStar(starNum)
                }
            }
        })

        star3.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                star1.setBackgroundResource(R.mipmap.star)
                star2.setBackgroundResource(R.mipmap.star)
                star3.setBackgroundResource(R.mipmap.star)
                star4.setBackgroundResource(R.mipmap.no_star)
                star5.setBackgroundResource(R.mipmap.no_star)
                starNum = 3
                assessText.text = "一般"
                if (mOnStarListener != null) {
                    mOnStarListener?.onStar(starNum)
                }
            }
        })

        star4.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                star1.setBackgroundResource(R.mipmap.star)
                star2.setBackgroundResource(R.mipmap.star)
                star3.setBackgroundResource(R.mipmap.star)
                star4.setBackgroundResource(R.mipmap.star)
                star5.setBackgroundResource(R.mipmap.no_star)
                starNum = 4
                assessText.text = "满意"
                if (mOnStarListener != null) {
                    mOnStarListener?.onStar(starNum)
                }
            }
        })

        star5.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                star1.setBackgroundResource(R.mipmap.star)
                star2.setBackgroundResource(R.mipmap.star)
                star3.setBackgroundResource(R.mipmap.star)
                star4.setBackgroundResource(R.mipmap.star)
                star5.setBackgroundResource(R.mipmap.star)
                starNum = 5
                assessText.text = "非常满意"
                if (mOnStarListener != null) {
                    mOnStarListener?.onStar(starNum)
                }
            }
        })
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    fun setOnStarListener(onStarListener: StarListener) {
        mOnStarListener = onStarListener
    }

    /**
     * Callback for star clicks; starNum is 1 to 5, matching the clicked star's position in the
     * row.
     */
    interface StarListener {
        fun onStar(starNum: Int)
    }
}
