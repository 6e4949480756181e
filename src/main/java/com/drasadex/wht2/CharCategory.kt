/*
 * Pairs a category name with its list of character records.
 */
package com.drasadex.wht2

class CharCategory(
    val name: String,
    val charInfos: List<CharInfo>
)
