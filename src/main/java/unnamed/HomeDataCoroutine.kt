/*
 * Runs the sync under supervisorScope so one failed fetch won't cancel the other.
 */
package unnamed

import androidx.lifecycle.LiveDataScope
import kotlinx.coroutines.supervisorScope

internal suspend fun LiveDataScope<Boolean>.runHomeDataCoroutine() {
    supervisorScope {
        syncHomeData(this@runHomeDataCoroutine)
    }
}
