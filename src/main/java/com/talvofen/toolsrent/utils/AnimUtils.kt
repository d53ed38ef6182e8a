/*
 * Shows a vector animation on an image view and restarts it each time it ends, so it loops
 * forever.
 */
package com.talvofen.toolsrent.utils

import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat

/**
 * Looping of animation [android.graphics.drawable.AnimatedVectorDrawable] for AppCompatImageView
 * using [androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat]
 */
fun androidx.appcompat.widget.AppCompatImageView.applyLoopingAnimatedVectorDrawable(@DrawableRes avdResId: Int) {

    // Returns null if the resource cannot be loaded. In that case no callback is registered and
    // the view's drawable is cleared.
    val animated = AnimatedVectorDrawableCompat.create(context, avdResId)

    // post queues the restart on the view's thread instead of calling start inside the end
    // callback.
    animated?.registerAnimationCallback(object : Animatable2Compat.AnimationCallback() {
        override fun onAnimationEnd(drawable: Drawable?) {
            // Animation (re)start
            post { animated.start() }
        }
    })

    setImageDrawable(animated)
    animated?.start()
}
