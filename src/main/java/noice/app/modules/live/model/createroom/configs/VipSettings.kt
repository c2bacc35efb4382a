package noice.app.modules.live.model.createroom.configs

/**
 * Paid (VIP) room settings from the room configuration: the coin price of a room is the chosen
 * rate times [multiple]; the host receives [profitSharePercentage] percent of it.
 */
class VipSettings(
    var multiple: Int? = null,
    var profitSharePercentage: Int? = null,
    var rates: List<Int>? = null
)
