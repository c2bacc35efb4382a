/*
 * Subclassing TypeToken captures JSONObject as a Gson type at runtime.
 */
package noice.app.modules.dashboard.activity

import com.google.gson.reflect.TypeToken
import org.json.JSONObject

class JsonObjectTypeToken : TypeToken<JSONObject>()
