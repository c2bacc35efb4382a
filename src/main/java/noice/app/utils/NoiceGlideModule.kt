/*
 * Configures Glide for the app. The disk cache size is read from the stored app config. Unless the
 * default image loader is enabled, ImageUrl models are fetched through their own OkHttp client
 * with a media-image content-type interceptor.
 */
package noice.app.utils

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory
import com.bumptech.glide.module.AppGlideModule
import okhttp3.OkHttpClient
import unnamed.ContentTypeInterceptor
import unnamed.DeviceInfo
import unnamed.ImageResource
import unnamed.ImageResourceEncoder
import unnamed.ImageUrl
import unnamed.RequestCategory
import java.util.concurrent.TimeUnit

@com.bumptech.glide.annotation.GlideModule
class NoiceGlideModule : AppGlideModule() {
    override fun applyOptions(context: Context, builder: GlideBuilder) {
        val appConfig = PrefUtils.getAppConfig()
        val totalImageSizeInMB = appConfig?.caching_config?.total_image_caching_mb?.toInt()
        // Defaults to 250 MB when no caching config is available
        val diskCacheSizeBytes = totalImageSizeInMB?.toLong()?.times(1024L * 1024L) ?: 262144000L

        builder.setDiskCache(
            InternalCacheDiskCacheFactory(
                context,
                diskCacheSizeBytes.toLong()
            )
        )
    }

    override fun registerComponents(
        context: Context,
        glide: Glide,
        registry: Registry,
    ) {
        // When this flag is on, only Glide's default registration runs, with no custom encoder or
        // URL loader.
        if (DeviceInfo.isDefaultImageLoaderEnabled()) {
            super.registerComponents(context, glide, registry)
            return
        }
        registry.register(ImageResource::class.java, ImageResourceEncoder())
        val okkHttpClient =
            OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .addInterceptor(ContentTypeInterceptor(RequestCategory.MEDIA_IMAGE))
                .build()
        // Because append adds the loader after existing ones, ImageUrl streams use this client
        // with 15-second connect and read timeouts.
        registry.append(
            ImageUrl::class.java,
            java.io.InputStream::class.java,
            OkHttpUrlLoader.Factory(okkHttpClient),
        )
    }

    /**
     * Returning false stops Glide from scanning the manifest for legacy modules, so only this
     * annotated module applies.
     */
    override fun isManifestParsingEnabled(): Boolean {
        return false
    }
}
