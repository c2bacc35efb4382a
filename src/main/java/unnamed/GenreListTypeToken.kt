package unnamed

import com.google.gson.reflect.TypeToken
import noice.app.modules.onboarding.models.Genre

// Small holder for the generic type token
class GenreListTypeToken : TypeToken<ApiResponse<List<Genre>>>()
