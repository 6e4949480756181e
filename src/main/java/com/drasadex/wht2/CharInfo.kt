package com.drasadex.wht2

/**
 * Only ancientCharRect may be null; cardABgKind must match a kind CardAView accepts.
 */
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
    val interpretationRect: Rect
)
