// Stand-in for MoEngage core's event attribute builder (the MoEngage SDK is not on Maven Central).
package com.moengage.core

import org.json.JSONObject

class Properties {
    private val attributes = LinkedHashMap<String, Any?>()

    fun addAttribute(name: String, value: Any?) = apply { attributes[name] = value }

    fun toJson(): JSONObject = JSONObject().also { json -> attributes.forEach { (k, v) -> json.put(k, v ?: JSONObject.NULL) } }
}
