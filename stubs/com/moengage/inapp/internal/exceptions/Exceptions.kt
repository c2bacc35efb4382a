// Stand-in for MoEngage in-app's view-creation exceptions (the MoEngage SDK is not on Maven Central).
package com.moengage.inapp.internal.exceptions

class CouldNotCreateViewException(message: String) : Exception(message)

class VideoNotFoundException(message: String) : Exception(message)
