package com.taltavia.inappmessage

import org.json.JSONObject

/** The message that an in-app overlay shows, as its JSON payload. */
class InAppMessage(
    val payload: JSONObject
)
