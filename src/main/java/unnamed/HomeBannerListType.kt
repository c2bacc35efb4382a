/*
 * Captures the full generic home banner response type for Gson, since type erasure would otherwise
 * lose it.
 */
package unnamed

import com.google.gson.reflect.TypeToken
import noice.app.modules.dashboard.model.HomeBanner

class HomeBannerListType : TypeToken<ApiResponse<List<HomeBanner>>>() {}
