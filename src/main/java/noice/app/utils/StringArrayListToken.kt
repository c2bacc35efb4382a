/*
 * Gson type token that captures a nullable ArrayList<String> for deserialization.
 */
package noice.app.utils

import com.google.gson.reflect.TypeToken

class StringArrayListToken : TypeToken<ArrayList<String>?>() {}
