// Stand-in for MoEngage core's tracked event model (the MoEngage SDK is not on Maven Central).
package com.moengage.core.internal

import org.json.JSONObject

class Event(val name: String, val attributes: JSONObject = JSONObject()) {
    val time: Long = System.currentTimeMillis()

    /** The event as it is stored and sent in a batch. */
    val dataPoint: String
        get() = JSONObject()
            .put("N", name)
            .put("EVENT_ATTRS", attributes)
            .put("EVENT_G_TIME", time)
            .toString()

    override fun toString() = "Event(name='$name', attributes=$attributes)"
}
