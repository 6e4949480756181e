package com.drasadex.wht2

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.support.v4.content.FileProvider
import java.io.File

object Share {
    /**
     * Decodes the asset content/<char>.<kind>.png, e.g. kind "word" or "card".
     */
    fun loadBitmap(c: Context, char: String, kind: String): Bitmap =
        c.assets.open("content/$char.$kind.png").use { BitmapFactory.decodeStream(it) }

    /**
     * Stores the bitmap as a PNG that FileProvider hands to the app the user picks in the chooser.
     */
    fun shareImage(c: Context, bitmap: Bitmap, fileName: String) {
        val file = File(File(c.cacheDir, "share").apply { mkdirs() }, fileName)
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val uri = FileProvider.getUriForFile(c, "${c.packageName}.fileprovider", file)
        val send = Intent(Intent.ACTION_SEND).apply {
            type = "image/png"
            putExtra(Intent.EXTRA_STREAM, uri)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        c.startActivity(Intent.createChooser(send, null))
    }
}
