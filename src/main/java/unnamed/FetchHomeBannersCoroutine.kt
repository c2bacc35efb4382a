/*
 * Requests home banners from GuestAuthService, passing the fixed key home.
 */
package unnamed

import noice.app.modules.dashboard.model.HomeBanner

internal suspend fun fetchHomeBanners(): NetworkResponse<ApiResponse<List<HomeBanner>>> {
    return GuestAuthService.getHomeBanners("home")
}
