/*
 * Holds a free entry as text and an array of charged categories.
 */
package com.drasadex.wht2

class CharCategories(
    val free: String,
    val charged: Array<CharCategoryInfo>
)
