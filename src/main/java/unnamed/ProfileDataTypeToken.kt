/*
 * Subclassing TypeToken keeps BaseAggregatedModel as a full runtime Type that Gson can use.
 */
package unnamed

import com.google.gson.reflect.TypeToken
import noice.app.modules.profile.model.BaseAggregatedModel

class ProfileDataTypeToken : TypeToken<BaseAggregatedModel>()
