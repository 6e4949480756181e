package com.drasadex.wht2

import android.widget.RadioButton
import android.widget.RadioGroup

/**
 * Stores the label of the checked radio button as the app mode through AppState.setMode.
 */
internal class StartActivityCheckedListener(private val radioGroup: RadioGroup) : RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        // The checkedId must belong to a RadioButton inside radioGroup, or !! throws.
        val rb = radioGroup.findViewById<RadioButton>(checkedId)
        AppState.setMode(rb!!.text.toString())
    }
}
