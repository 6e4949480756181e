/*
 * Builds a black splash screen with three pieces stacked in a centered column: a bird image, an
 * overlapping banner, and a bottom-aligned row holding a girl and a cat. Each piece starts shifted
 * right and is recorded in imageViews. When the activity starts, a UI coroutine slides the pieces
 * into place one at a time, restarting the whoosh sound for each slide. It then opens
 * StartActivity. onCreate must fill imageViews and create player before onStart's coroutine reads
 * them. onStop cancels that coroutine through slideIn.
 */
package com.drasadex.wht2

import android.media.MediaPlayer
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator

import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayout
import com.google.android.flexbox.JustifyContent

import kotlinx.coroutines.experimental.Job
import kotlinx.coroutines.experimental.delay
import kotlinx.coroutines.experimental.launch
import kotlinx.coroutines.experimental.android.UI

class SplashActivity : MyActivity() {

    val obValue = Observable(0)
    /**
     * Pieces in the order they slide in, which is also their top-to-bottom order on screen.
     */
    val imageViews = ArrayList<View>()
    /**
     * Assigned in onCreate and released through addOnDestroy.
     */
    lateinit var player: MediaPlayer
    /**
     * Kept only so onStop can cancel a slide-in that has not finished.
     */
    private var slideIn: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        player = MediaPlayer.create(this, R.raw.fast_whoosh_by)
        addOnDestroy { player.release() }

        FlexboxLayout(this).let { c ->
            c.apply {
                flexLayout {
                    width = ViewGroup.LayoutParams.MATCH_PARENT
                    height = ViewGroup.LayoutParams.MATCH_PARENT
                    flexDirection = FlexDirection.COLUMN
                    alignItems = AlignItems.CENTER
                    justifyContent = JustifyContent.CENTER
                }
                setBackgroundColor(0xff000000.toInt())
            }

            View(this).let { c2 ->
                c2.flexLayout {
                    width = uw(390)
                    height = uw(390)
                }
                // Starting offset only; the slide animates translationX back to 0.
                c2.translationX = uwf(735)
                imageViews.add(c2)
                c2.setBackgroundResource(R.mipmap.splash_bird)
                c.addView(c2)
            }

            View(this).let { c2 ->
                c2.flexLayout {
                    width = uw(716)
                    height = uw(329)
                    // The negative top margin pulls the banner up so it overlaps the bird above
                    // it.
                    topMargin = uw(-145)
                }
                c2.translationX = uwf(898)
                imageViews.add(c2)
                c2.setBackgroundResource(R.mipmap.common_banner)
                c.addView(c2)
            }

            FlexboxLayout(this).let { c2 ->
                c2.flexLayout {
                    // FLEX_END lines up the bottoms of the girl and the cat.
                    c2.alignItems = AlignItems.FLEX_END
                }
                c2.translationX = uwf(866)
                imageViews.add(c2)

                View(this).let { c3 ->
                    c3.flexLayout {
                        width = uw(392)
                        height = uw(523)
                    }
                    c3.setBackgroundResource(R.mipmap.splash_girl)
                    c2.addView(c3)
                }

                View(this).let { c3 ->
                    c3.flexLayout {
                        width = uw(260)
                        height = uw(306)
                    }
                    c3.setBackgroundResource(R.mipmap.splash_cat)
                    c2.addView(c3)
                }

                c.addView(c2)
            }

            setContentView(c)
        }
    }

    override fun onStart() {
        super.onStart()

        // Slide each view in with a whoosh sound, then open the start screen
        slideIn = launch(UI) {
            // Three pieces take about (500 + 500) ms each, so with the final 1500 ms wait the
            // start screen opens after roughly 4.5 s.
            for (v in imageViews) {
                delay(500)
                // Rewinding restarts the clip for every piece instead of resuming where the last
                // pause left it.
                player.seekTo(0)
                player.start()
                v.animate().translationX(0f).setDuration(500)
                        .setInterpolator(DecelerateInterpolator())
                        .startAsync().await()
                // Pausing after the awaited animation keeps each whoosh tied to its own slide.
                player.pause()
            }
            delay(1500)
            startActivity(this@SplashActivity, StartActivity::class.java)
            // Back from the start screen leaves the app instead of returning here.
            finish()
        }
    }

    /**
     * Leaving before the start screen opens stops the slide-in; onStart runs it again on return.
     */
    override fun onStop() {
        super.onStop()
        slideIn?.cancel()
    }
}
