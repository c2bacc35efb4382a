package noice.app.modules.live.model.leaderboard

import noice.app.model.user.User

/** Top gift senders of a room. */
class Leaderboard(var ranks: List<LeaderboardRank>? = null)

class LeaderboardRank(
    var rank: Int? = null,
    var user: User? = null,
    var coins: Int? = null
)
