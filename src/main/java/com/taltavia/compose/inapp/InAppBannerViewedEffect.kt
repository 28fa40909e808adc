/*
 * Reports a shown banner to InAppManager, which passes the message to the host's listener if one
 * is set; the scope argument is ignored.
 */
package com.taltavia.compose.inapp

import com.taltavia.inappmessage.InAppManager
import com.taltavia.inappmessage.InAppMessage
import kotlinx.coroutines.CoroutineScope

internal class InAppBannerViewedEffect(
    private val inAppMessage: InAppMessage
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Notify that the banner has been viewed
        InAppManager.invokeOnInAppViewed(inAppMessage)
    }
}
