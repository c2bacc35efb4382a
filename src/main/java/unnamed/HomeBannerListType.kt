package unnamed

import noice.app.modules.dashboard.model.HomeBanner

/**
 * Declares no members and only fixes the type argument ApiResponse<List<HomeBanner>>.
 */
class HomeBannerListType : rbb<ApiResponse<List<HomeBanner>>>() {}
