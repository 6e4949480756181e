package com.drasadex.wht2

/**
 * A box in the card-B frame's units, as charInfos.json gives it.
 */
class Rect(val left: Int, val top: Int, val width: Int, val height: Int)
