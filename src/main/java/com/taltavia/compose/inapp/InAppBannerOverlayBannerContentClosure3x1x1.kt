package com.taltavia.compose.inapp

import androidx.compose.ui.geometry.Offset

internal class InAppBannerOverlayBannerContentClosure3x1x1(
    private val onTapAction: () -> Unit
) : (Offset) -> Unit {

    override fun invoke(offset: Offset) {
        // Run the tap action regardless of the tap position
        onTapAction()
    }
}
