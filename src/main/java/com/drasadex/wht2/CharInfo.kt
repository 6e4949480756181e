/*
 * Holds one character's texts, background labels, text colour and layout rectangles for its cards.
 * It also holds two pager positions, which save writes to shared preferences.
 */
package com.drasadex.wht2

import android.content.Context

class CharInfo(
    val char: String,
    val pinYin: String,
    val word: String,
    val english: String,
    val pinYinLetters: String,
    val cardABgKind: String,
    val cardBBgKind: String,
    val textBgColor: IntArray,
    val pinYinRect: Rect,
    val charRect: Rect,
    val englishRect: Rect,
    val ancientCharRect: Rect?,
    val wordImageRect: Rect,
    val wordRect: Rect,
    val interpretationRect: Rect,
    val sutraImages: List<String>
) {
    /**
     * These two positions start at 0. Only save writes them out.
     */
    var lastViewPagerPage = 0
    var allViewPagerTopPage = 0

    /**
     * Stores this character's bottom pager pages under its own keys.
     */
    fun save(c: Context) {
        // Keys are prefixed with the character, so each character gets its own pair of entries.
        c.getSharedPreferences("CharInfo", Context.MODE_PRIVATE).edit().apply {
            putInt("$char.lastViewPagerPage", lastViewPagerPage)
            putInt("$char.allViewPagerTopPage", allViewPagerTopPage)
            // commit writes before returning on the calling thread; its result is ignored.
            commit()
        }
    }
}
