// Stand-in for Agora's voice SDK (io.agora.rtc:full-sdk, native engine that cannot run here):
// only the call statistics type the app reads.
package io.agora.rtc2

abstract class IRtcEngineEventHandler {

    /** Statistics of the current call: CPU use in percent, memory use as ratios. */
    class RtcStats {
        @JvmField var cpuAppUsage: Double = 0.0
        @JvmField var cpuTotalUsage: Double = 0.0
        @JvmField var memoryAppUsageRatio: Double = 0.0
        @JvmField var memoryTotalUsageRatio: Double = 0.0
    }
}
