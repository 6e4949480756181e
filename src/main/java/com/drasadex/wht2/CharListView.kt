/*
 * Builds a scrolling column that lists characters. At the top is a wrapping row of free characters
 * with a bottom border. Below it, each category gets a row with a caption box beside a wrapping
 * grid of that category's characters. Every character is an ItemView whose colours and tap
 * behaviour depend on AppState.charged and on whether the character is free. The styling blocks
 * are registered through autoSubscribe, and their handles are passed to c.addOnDestroy. Tapping an
 * enabled item opens CardABActivity at that item's index, and tapping a locked one calls tryBuy.
 */
package com.drasadex.wht2

import android.content.Intent
import android.graphics.Color
import android.support.v7.widget.GridLayoutManager
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.google.android.flexbox.AlignSelf
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayout
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch
import utils.CssBoxDrawable

class CharListView(val c: MyActivity): FlexboxLayout(c) {

    /**
     * A square text cell c.uw(154) on each side, showing one character in the FangZheng KaiTi
     * font; its look is set again by setData.
     */
    class ItemView(val c: MyActivity) : TextView(c) {
        init {
            layoutParams = GridLayoutManager.LayoutParams(c.uw(154), c.uw(154))
            setBackgroundResource(R.mipmap.charlist_circle_green)
            gravity = Gravity.CENTER
            textAlignment = View.TEXT_ALIGNMENT_CENTER
            typeface= Fonts.fangZhengKaiTi
            setTextSize(TypedValue.COMPLEX_UNIT_PX, c.uwf(90))
            setPadding(0, 0, c.uw(0), c.uw(0))
        }

        /**
         * Returns this so the call can be chained straight into addView. An item is enabled when
         * the app is charged or the item is free. The click listener repeats that test instead of
         * keeping the value, so a tap sees the charged state at the moment it happens.
         */
        fun setData(data: CharInfo, isFree: Boolean): ItemView{
            text = data.char
            c.addOnDestroy(autoSubscribe {
                val enable = AppState.charged.get() || isFree
                setBackgroundResource(if (enable) R.mipmap.charlist_circle_green else R.mipmap.charlist_circle_gray)
                setTextColor(if (enable) Color.WHITE else Color.parseColor("#babbbd"))
            })
            setOnClickListener{
                if(AppState.charged.get() || isFree) {
                    val intent = Intent(c, CardABActivity::class.java)
                    // The index comes from the list that matches isFree. For example, a free item
                    // that is third in freeCharInfos starts the activity at 2. indexOf gives -1 if
                    // the item is not in that list.
                    intent.putExtra("startIndex", (if (isFree) AppState.freeCharInfos else AppState.chargedCharInfos).indexOf(data))
                    intent.putExtra("isFree", isFree)
                    c.startActivity(intent)
                }else{
                    // tryBuy is called inside a coroutine launched on the UI context.
                    launch(UI){tryBuy(c)}
                }
            }
            return this
        }
    }

    init{

        // The root is a column that grows and stretches to fill its parent.
        flexLayout(this){
            flexDirection = FlexDirection.COLUMN
            flexGrow = 1f
            alignSelf= AlignSelf.STRETCH
        }

        val freeWrap = FlexboxLayout(c)
        flexLayout(freeWrap){
            freeWrap.flexDirection= FlexDirection.ROW
            freeWrap.flexWrap= FlexWrap.WRAP
            freeWrap.setPadding(0, 0, 0, c.uw(20))
        }
        for(item in AppState.freeCharInfos){
            freeWrap.addView(ItemView(c).setData(item, true))
        }
        freeWrap.background= CssBoxDrawable().apply{
            setBorderWidth(0f, 0f, 0f, c.uwf(8))
            setBorderColor(0xff24607c.toInt())
        }
        addView(freeWrap)

        AppState.charCategories.forEachIndexed { index, category ->
            val categoryWrap = FlexboxLayout(c)
            val caption = TextView(c).apply {
                flexLayout(this){
                    width= c.uw(270); height= c.uw(112)
                    alignSelf= AlignSelf.FLEX_START
                    // The first category gets an extra c.uw(20) of top margin, matching the top
                    // padding of its itemsWrap, so caption and items line up. For index 0 this is
                    // c.uw(24)+c.uw(20); later rows use only c.uw(24).
                    setMargins(0, c.uw(24)+ (if(index==0) c.uw(20) else 0), c.uw(6),0)
                }

                textAlignment = View.TEXT_ALIGNMENT_GRAVITY
                gravity= Gravity.CENTER
                text= category.name
                typeface= Fonts.fangZhengKaiTi
                setTextSize(TypedValue.COMPLEX_UNIT_PX, c.uwf(71))

                // Captions beginning with "语文" are squeezed to 65% width.
                textScaleX = if(category.name.startsWith("语文")) 0.65f else 1f

                c.addOnDestroy(autoSubscribe{
                    // "语文" captions keep black text even when charged. The background is gray when
                    // not charged, otherwise it is picked by name prefix, and "语文" falls to the
                    // yuandi image.
                    val enable = AppState.charged.get() && !category.name.startsWith("语文")
                    setBackgroundResource(when {
                        !AppState.charged.get() -> R.mipmap.charlist_category_bg_gray
                        category.name.startsWith("识字") -> R.mipmap.charlist_category_bg_shizi
                        category.name.startsWith("课文") -> R.mipmap.charlist_category_bg_kewen
                        else -> R.mipmap.charlist_category_bg_yuandi
                    })
                    setTextColor(if(enable) Color.WHITE else Color.BLACK)
                })
            }
            categoryWrap.addView(caption)

            val itemsWrap = FlexboxLayout(c).apply{
                flexLayout(this){
                    flexWrap= FlexWrap.WRAP
                    width=c.uw(640)
                    setPadding(c.uw(24), if(index==0) c.uw(20) else 0, 0, 0)
                    setMargins(c.uw(6), 0, 0, 0)
                }
                // The left border draws the divider between the caption and the items; the free
                // row uses a bottom border instead.
                background= CssBoxDrawable().apply{
                    setBorderWidth(c.uwf(8), 0f, 0f, 0f)
                    setBorderColor(0xff24607c.toInt())
                }
            }
            for(item in category.charInfos){
                // Category items pass isFree=false, so they work only when charged and look up
                // their start index in chargedCharInfos.
                itemsWrap.addView(ItemView(c).setData(item, false))
            }
            categoryWrap.addView(itemsWrap)
            addView(categoryWrap)
        }
    }
}
