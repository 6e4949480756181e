/*
 * Kotlin helpers for Android views. They build flexbox or frame layout params from a view's
 * current params, turn animation endings into Deferred values for coroutines, start activities,
 * and forward EditText changes as strings. The top-level functions marked @JvmName let Java call
 * the same helpers, passing the view or context as the first argument.
 */
package com.drasadex.wht2

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewPropertyAnimator
import android.view.animation.Animation
import android.widget.EditText
import android.widget.FrameLayout
import com.google.android.flexbox.FlexboxLayout
import kotlinx.coroutines.experimental.CompletableDeferred
import kotlinx.coroutines.experimental.Deferred

fun View.flexLayout(f: FlexboxLayout.LayoutParams.() -> Unit) {
    if (layoutParams != null) {
        // Copying the existing params keeps size and margins, and flexShrink is forced to 0 before
        // f runs, so f can still override it.
        val p = FlexboxLayout.LayoutParams(layoutParams)
        p.flexShrink = 0.0f
        f(p)
        layoutParams = p
    } else {
        // With no params yet, both axes start as wrap-content.
        val p = FlexboxLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        )
                .apply { flexShrink = 0.0f }
        f(p)
        layoutParams = p
    }
}


@JvmName("flexLayoutOf") fun flexLayout(view: View, f: FlexboxLayout.LayoutParams.() -> Unit) = view.flexLayout(f)

inline fun View.frameLayout(f: FrameLayout.LayoutParams.() -> Unit) {
    if (layoutParams != null) {
        val p = FrameLayout.LayoutParams(layoutParams)
        f(p)
        layoutParams = p
    } else {
        val p = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        )
        f(p)
        layoutParams = p
    }
}


/**
 * The deferred completes in onAnimationEnd, and this listener replaces any listener already set on
 * the animation.
 */
fun View.startAnimationAsync(animation: Animation): Deferred<Unit> {
    val d = CompletableDeferred<Unit>()
    animation.setAnimationListener(object : Animation.AnimationListener {
        override fun onAnimationRepeat(animation: Animation?) {
        }

        override fun onAnimationEnd(animation: Animation?) {
            d.complete(Unit)
        }

        override fun onAnimationStart(animation: Animation?) {
        }
    })
    startAnimation(animation)
    return d
}

/**
 * This only registers an end action, so the deferred completes when this animator's run ends.
 */
fun ViewPropertyAnimator.startAsync(): Deferred<Unit> {
    val d = CompletableDeferred<Unit>()
    withEndAction { d.complete(Unit) }
    return d
}

fun <T : Any> Context.startActivity(klass: Class<Activity>, props: T) {
    startActivity(ValueIntent(this, klass, props))
}

fun Context.startActivity(klass: Class<out Activity>) {
    startActivity(Intent(this, klass))
}

@JvmName("startActivityOf") fun startActivity(context: Context, klass: Class<out Activity>) = context.startActivity(klass)

/**
 * The new text is passed as a String on every change, and the before and after callbacks are
 * ignored.
 */
fun EditText.setOnTextChanged(f: (String) -> Unit) {
    addTextChangedListener(object : TextWatcher {
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            f(s.toString())
        }

        override fun afterTextChanged(s: Editable?) {
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }
    })
}

@JvmName("setOnTextChangedOf") fun setOnTextChanged(editText: EditText, f: (String) -> Unit) = editText.setOnTextChanged(f)
