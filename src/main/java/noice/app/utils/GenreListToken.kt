/*
 * Gson type token that captures ArrayList<Genre> for generic deserialization.
 */
package noice.app.utils

import com.google.gson.reflect.TypeToken
import noice.app.modules.onboarding.models.Genre

class GenreListToken: TypeToken<ArrayList<Genre>>() {}
