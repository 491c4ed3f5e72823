/*
 * Builds the animation run on every step change. The new screen slides in from a fifth of its
 * width on the right while fading in. At the same time, the old screen slides a sixth of its width
 * to the left while fading out. The scope's states are never read, so every change looks the same.
 */
package fr.fennemex.speedliv.notify.ui

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith

internal object SpeedAlertRootTransition : (AnimatedContentTransitionScope<SpeedAlertStep>) -> ContentTransform {

    override fun invoke(scope: AnimatedContentTransitionScope<SpeedAlertStep>): ContentTransform {
        return (slideInHorizontally(initialOffsetX = SpeedAlertRootEnterOffset) + fadeIn()).togetherWith(slideOutHorizontally(targetOffsetX = SpeedAlertRootExitOffset) + fadeOut())
    }
}
