package com.taltavia.compose.inapp

import com.taltavia.inappmessage.InAppManager
import com.taltavia.inappmessage.InAppMessage
import kotlinx.coroutines.CoroutineScope

internal class InAppHtmlViewedEffect(
    private val inAppMessage: InAppMessage
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Notify that the HTML in-app message has been viewed
        InAppManager.invokeOnInAppViewed(inAppMessage)
    }
}
