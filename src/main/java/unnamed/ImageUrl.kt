/*
 * Gives Glide's GlideUrl, a URL with request headers, the name ImageUrl.
 */
package unnamed

import com.bumptech.glide.load.model.GlideUrl

typealias ImageUrl = GlideUrl
