/*
 * Pairs a category name with its characters stored as one string.
 */
package com.drasadex.wht2

class CharCategoryInfo(
    val name: String,
    val chars: String
)
