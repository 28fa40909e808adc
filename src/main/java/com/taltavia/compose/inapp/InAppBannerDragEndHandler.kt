/*
 * Decides, when a horizontal drag on the banner ends, whether the banner goes or stays. An offset
 * past 150 px either way calls handleSwipeDismiss, and anything closer animates offsetX back to
 * zero. It reads the offset that InAppBannerDragHandler has been snapping, and it shares
 * isAnimating with the tap path.
 */
package com.taltavia.compose.inapp

import android.content.Context
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableState
import com.taltavia.inappmessage.InAppMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class InAppBannerDragEndHandler(
    private val offsetX: Animatable<Float, AnimationVector1D>,
    private val coroutineScope: CoroutineScope,
    private val inAppMessage: InAppMessage,
    private val context: Context,
    private val onDismiss: () -> Unit,
    private val isAnimating: MutableState<Boolean>
) : () -> Unit {

    override fun invoke() {
        // Both tests are strict, so an offset of exactly 150 or -150 springs back; a dismissed
        // banner is left at its dragged offset.
        val threshold = 150f
        val currentOffset = offsetX.value

        when {
            currentOffset > threshold -> {
                // Swipe right → dismiss
                handleSwipeDismiss(inAppMessage, context, onDismiss)
            }
            currentOffset < -threshold -> {
                // Swipe left → dismiss
                handleSwipeDismiss(inAppMessage, context, onDismiss)
            }
            else -> {
                // Return to original position
                if (!isAnimating.value) {
                    // Skipped while the tap's slide-out runs, so the return cannot fight that
                    // animation.
                    coroutineScope.launch {
                        offsetX.animateTo(0f, tween(durationMillis = 300))
                    }
                }
            }
        }
    }
}
