/*
 * Passes the given query map straight to GuestAuthService to fetch home segments.
 */
package unnamed

import noice.app.modules.dashboard.model.HomeSegment

internal suspend fun fetchHomeSegments(params: HashMap<String, String>): NetworkResponse<ApiResponse<List<HomeSegment>>> {
    return GuestAuthService.getHomeSegments(params)
}
