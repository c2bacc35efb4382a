package noice.app.modules.live.feature.createroom

/** State of the create-room screen. */
data class CreateRoomPlusState(
    val roomType: RoomType = RoomType.Free
) {
    sealed class RoomType {
        object Free : RoomType()

        /**
         * A paid room priced by one of [rates]; the last entry (-1) stands for a rate the host
         * types in. selectedIndex is -1 while none is chosen.
         */
        data class Rates(
            val rates: List<Int> = emptyList(),
            val selectedIndex: Int = -1
        ) : RoomType()
    }
}
