/*
 * On a successful user-details response with data, saves the user payload to preferences and then
 * refreshes the activation record on the IO dispatcher.
 */
package noice.app.modules.dashboard.activity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import noice.app.model.user.User
import noice.app.rest.Resource
import noice.app.utils.PrefUtils
import unnamed.ApiResponse
import unnamed.Status

object UserDetailsCallback : (Resource<out ApiResponse<User>>?) -> Unit {
    override fun invoke(resource: Resource<out ApiResponse<User>>?) {
        if (resource?.status == Status.SUCCESS) {
            val data = resource.data
            if (data != null) {
                PrefUtils.saveUser(data.payload)
                // Launched only after saveUser has returned, so the refresh follows the save.
                CoroutineScope(Dispatchers.IO).launch { updateActivation() }
            }
        }
    }
}
