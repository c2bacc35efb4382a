// Stand-in for the MoEngage SDK's entry point (com.moengage:moe-android-sdk is not on Maven
// Central): builds the configuration and sets up the default SDK instance in memory.
package com.moengage.core

import android.app.Application
import com.moengage.core.config.FcmConfig
import com.moengage.core.config.NotificationConfig
import com.moengage.core.internal.SdkInstanceManager

class MoEngage private constructor(val builder: Builder) {

    class Builder(val application: Application, val appId: String) {
        var notificationConfig: NotificationConfig? = null
            private set
        var fcmConfig = FcmConfig(true)
            private set
        var dataCenter = DataCenter.DATA_CENTER_1
            private set

        /** configureNotificationMetaData */
        fun c(config: NotificationConfig) = apply { notificationConfig = config }

        /** configureFcm */
        fun b(config: FcmConfig) = apply { fcmConfig = config }

        fun setDataCenter(dataCenter: DataCenter) = apply { this.dataCenter = dataCenter }

        fun build() = MoEngage(this)
    }

    companion object {
        @JvmStatic
        fun initialiseDefaultInstance(moEngage: MoEngage) {
            SdkInstanceManager.initialise(moEngage.builder, isDefault = true)
        }
    }
}

enum class DataCenter {
    DATA_CENTER_1, DATA_CENTER_2, DATA_CENTER_3, DATA_CENTER_4, DATA_CENTER_5,
}
