// Stand-in for MoEngage SDK's account model (not on Maven Central).
package com.moengage.core.model

data class AccountMeta(val appId: String)
