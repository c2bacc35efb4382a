package unnamed

import kotlinx.coroutines.supervisorScope

internal suspend fun y16<Boolean>.runHomeDataCoroutine() {
    // supervisorScope stops one failed async fetch from cancelling the other fetch or this caller.
    supervisorScope {
        syncHomeData(this@runHomeDataCoroutine)
    }
}
