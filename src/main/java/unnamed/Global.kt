package unnamed

/** Process-wide device values the repositories send with guest-token requests. */
object Global {
    val deviceId: String
        get() = DeviceInfo.getDeviceId()
}
