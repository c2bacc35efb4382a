/*
 * Refreshes the listening minutes on the current user's stored activation record, if one exists,
 * and writes it back through the activation DAO.
 */
package noice.app.modules.dashboard.activity

import noice.app.BaseApplication
import noice.app.utils.PrefUtils

suspend fun updateActivation() {
    val appDatabase = BaseApplication.application.appDatabase
    val currentUser = PrefUtils.getUser()
    val activation = appDatabase.activationDao()
        .getActivation(currentUser?.id.toString())
    activation?.let { act ->
        val user = PrefUtils.getUser()
        val param = user?.meta?.aggregations?.listeningTime?.toLong() ?: 0
        // Long division truncates, so 150 gives 2; a missing aggregation gives 0.
        act.listeningMinutes = param.div(60)
        BaseApplication.application.appDatabase.activationDao().update(act)
    }
}
