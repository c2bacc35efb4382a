/*
 * Saves the ad config list from a successful resource to preferences as an ArrayList copy; any
 * other status, null data or an empty list saves nothing.
 */
package noice.app.modules.dashboard.activity

import noice.app.model.appconfig.AdConfig
import noice.app.rest.Resource
import noice.app.utils.PrefUtils
import unnamed.Status

object AdConfigsCallback : (Resource<out List<AdConfig>>?) -> Unit {
    override fun invoke(resource: Resource<out List<AdConfig>>?) {
        if (resource?.status == Status.SUCCESS) {
            val data = resource.data
            if (data != null && data.isNotEmpty()) {
                PrefUtils.saveAdConfigs(ArrayList(data))
            }
        }
    }
}
