/*
 * Gson type token that captures BitmovinFilterState for generic deserialization.
 */
package noice.app.utils

import com.google.gson.reflect.TypeToken
import noice.app.modules.onboarding.models.BitmovinFilterState

class BitmovinFilterStateToken: TypeToken<BitmovinFilterState>() {}
