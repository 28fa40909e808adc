/*
 * Moves the banner with each drag event by snapping offsetX, without animation, to its value plus
 * 0.6 of the drag's x. Vertical movement is ignored, and nothing moves while isAnimating is true.
 */
package com.taltavia.compose.inapp

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class InAppBannerDragHandler(
    private val coroutineScope: CoroutineScope,
    private val isAnimating: MutableState<Boolean>,
    private val offsetX: Animatable<Float, AnimationVector1D>
) : (PointerInputChange, Offset) -> Unit {

    override fun invoke(change: PointerInputChange, dragAmount: Offset) {
        if (!isAnimating.value) {
            coroutineScope.launch {
                val dampingFactor = 0.6f
                // With the damping, a 200 px drag moves the banner 120 px.
                offsetX.snapTo(offsetX.value + (dragAmount.x * dampingFactor))
            }
        }
    }
}
