package com.taltavia.compose.inapp

import androidx.compose.ui.geometry.Offset

internal class InAppBannerTapHandler(
    private val onTapAction: () -> Unit
) : (Offset) -> Unit {

    override fun invoke(offset: Offset) {
        // Run the tap action regardless of the tap position
        onTapAction()
    }
}
