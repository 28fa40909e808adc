package com.taltavia.inappmessage

object InAppManager {

    /** Set by the host app; told of each in-app message that an overlay has shown. */
    @Volatile
    var onInAppViewedListener: ((InAppMessage) -> Unit)? = null

    fun invokeOnInAppViewed(inAppMessage: InAppMessage) {
        onInAppViewedListener?.invoke(inAppMessage)
    }
}
