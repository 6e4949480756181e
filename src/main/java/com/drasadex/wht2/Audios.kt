/*
 * Plays asset audio through one shared MediaPlayer. Each call resets the player, points it at the
 * asset's file descriptor range, and starts playback once asynchronous preparation finishes.
 */
package com.drasadex.wht2

import android.content.Context
import android.media.MediaPlayer
import android.util.Log

object Audios {
    var audioPlayer: MediaPlayer = MediaPlayer()
    fun startPlay(c: Context, path: String) {
        try {
            audioPlayer.reset()
            val afd = c.assets.openFd(path)
            audioPlayer.setDataSource(afd.fileDescriptor, afd.startOffset, afd.length)
            afd.close()
            audioPlayer.setOnPreparedListener { _ ->
                audioPlayer.start()
            }
            audioPlayer.prepareAsync()
        } catch (e: Exception) {
            // Failures are only logged, so callers get no error.
            Log.w("play $path failed", e)
        }
    }
}
