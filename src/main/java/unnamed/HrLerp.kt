package unnamed

/**
 * Interpolates between two [HrState]s.
 *
 * @param start the start state.
 * @param stop the stop state.
 * @param fraction the fraction to interpolate between [start] & [stop].
 */
fun lerp(start: HrState, stop: HrState, fraction: Float) = HrState(
    value = ValueLerp.lerp(start.value, stop.value, fraction),
    trend = TrendLerp.lerp(start.trend, stop.trend, fraction),
    zones = ZoneLerp.lerp(start.zones, stop.zones, fraction),
)
