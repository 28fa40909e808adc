/*
 * Holds the two endings that the banner's handlers share: a swipe only calls onDismiss, while a
 * tap slides the banner off to the right, opens the action's link and then dismisses.
 */
package com.taltavia.compose.inapp

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableState
import com.taltavia.inappmessage.InAppMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONObject

internal fun handleSwipeDismiss(inAppMessage: InAppMessage, context: Context, onDismiss: () -> Unit) {
    onDismiss()
}

internal fun handleTapAction(
    coroutineScope: CoroutineScope,
    isAnimating: MutableState<Boolean>,
    slideInOffsetX: Animatable<Float, AnimationVector1D>,
    actionJson: JSONObject,
    activity: Activity,
    context: Context,
    inAppMessage: InAppMessage,
    onDismiss: () -> Unit
) {
    if (isAnimating.value) return
    // Set before the coroutine starts, so a second tap during the slide returns at the guard above
    // and cannot slide again or open the link twice.
    isAnimating.value = true
    coroutineScope.launch {
        // Slide the banner off the screen before the action runs
        val screenWidth = context.resources.displayMetrics.widthPixels.toFloat()
        // animateTo suspends until the slide ends, so the link opens and onDismiss runs only after
        // the banner has left the screen.
        slideInOffsetX.animateTo(screenWidth, tween(durationMillis = 300))
        // The action's link opens in the app that views it
        val link = actionJson.optString("link")
        // optString gives an empty string when the action has no link, so such a tap only slides
        // out and dismisses.
        if (link.isNotEmpty()) {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
        }
        onDismiss()
    }
}
