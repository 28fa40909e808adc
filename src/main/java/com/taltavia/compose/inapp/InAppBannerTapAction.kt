/*
 * Wraps handleTapAction as a no-argument function that holds everything a tap needs, so a gesture
 * handler can run it without passing that state.
 */
package com.taltavia.compose.inapp

import android.app.Activity
import android.content.Context
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableState
import com.taltavia.inappmessage.InAppMessage
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject

internal class InAppBannerTapAction(
    private val coroutineScope: CoroutineScope,
    private val isAnimating: MutableState<Boolean>,
    private val slideInOffsetX: Animatable<Float, AnimationVector1D>,
    private val actionJson: JSONObject,
    private val activity: Activity,
    private val context: Context,
    private val inAppMessage: InAppMessage,
    private val onDismiss: () -> Unit
) : () -> Unit {

    /**
     * Each call goes through the isAnimating guard in handleTapAction, so a call during the slide
     * does nothing.
     */
    override fun invoke() {
        // Handle tap action
        handleTapAction(
            coroutineScope,
            isAnimating,
            slideInOffsetX,
            actionJson,
            activity,
            context,
            inAppMessage,
            onDismiss
        )
    }
}
