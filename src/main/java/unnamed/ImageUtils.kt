/*
 * Wraps Glide to load images from URLs, URIs, resources and in-memory bitmaps into ImageViews,
 * Compose, callbacks or ResourceLiveData, plus a few bitmap sizing, URL choice and file helpers.
 * The URL loaders share one chain: load, placeholder and fallback, an error request from
 * buildPlaceholderRequest, then the private extensions applyDiskCache and applyCircleCrop, each of
 * which returns the builder unchanged when its flag or AppConfig.isImageCacheEnabled() is false.
 * Bitmap loaders hand the result to a CustomTarget that posts it to a fresh ResourceLiveData, so
 * callers observe it instead of waiting. getImageUrl and getOriginalImage choose which URL of a
 * model to load, and the save helpers write PNGs on Dispatchers.IO.
 */
package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.Log
import android.view.View
import android.widget.ImageView
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.liveData
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.bumptech.glide.integration.compose.RequestBuilderTransform
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory
import com.bumptech.glide.request.transition.Transition
import androidx.palette.graphics.Palette
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.net.URI
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.Pair
import kotlin.math.max
import noice.app.R
import noice.app.modules.dashboard.model.HomeContent
import noice.app.modules.media.model.Playlist
import noice.app.modules.podcast.model.Channel
import noice.app.modules.podcast.model.Content
import noice.app.modules.radio.model.Radio

/**
 * Holds no fields, so every call builds its own independent Glide request.
 */
object ImageUtils {

    /**
     * When on is true, returns the builder with a cross-fade; otherwise returns the same builder.
     * setCrossFadeEnabled(true) fades the old drawable out while the new one fades in.
     */
    fun applyTransition(r: RequestBuilder<Drawable>, on: Boolean) = when {
        on -> r.transition(DrawableTransitionOptions().transition(DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build()))
        else -> r
    }


    /**
     * Delivers the bitmap twice: to callback, then to the returned ResourceLiveData. If the load
     * fails, neither one receives anything, so observers keep their initial value.
     */
    fun loadBitmap(ctx: Context, url: String?, callback: BitmapLoading.Callback?) : ResourceLiveData<Bitmap?> {
        val mediatorLiveData: ResourceLiveData<Bitmap?> = ResourceLiveData()
        Glide.with(ctx)
                .asBitmap()
                .load(url)
                .into(object : CustomTarget<Bitmap>() {
                    // Glide calls this on the main thread. Because postValue is used, observers
                    // get the bitmap on a later main-loop pass, after callback has run.
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        callback?.onBitmapLoaded(resource)
                        mediatorLiveData.postValue(resource)
                    }

                    // Glide calls this when it clears the target. This target keeps no reference
                    // to the bitmap, so the method only writes a log line.
                    override fun onLoadCleared(placeholder: Drawable?) {
                        Log.d("bitmap", "Failed")
                    }
                })

        return mediatorLiveData
    }

    /**
     * Does nothing when either argument is null. dontAnimate skips any transition, so the decoded
     * bitmap appears at once.
     */
    fun loadBitmapInto(view: ImageView?, bitmap: Bitmap?, circle: Boolean = false) {
        if (view != null && bitmap != null) {
            Glide.with(view.context)
                .load(bitmap)
                .applyCircleCrop(circle)
                .dontAnimate()
                .into(view)
        }
    }


    /**
     * A null view does nothing. A null uri shows placeHolder through fallback, and a failed load
     * shows it through error. Circle crop and blur can both be requested.
     */
    fun loadUriInto(view: ImageView?, uri: Uri?, circle: Boolean = false, placeHolder: Int = R.drawable.ic_thumb_default, blur: Boolean = false)  {
        view?.let {
            val builder = Glide.with(it.context)
                .load(uri)
                .placeholder(placeHolder)
                .fallback(placeHolder)
                .error(placeHolder)
                .applyCircleCrop(circle)
            builder.applyBlur(blur).into(it)

        }
    }

    /**
     * The error branch is a second request that loads imageMeta with the same placeholder and
     * crop. If url fails, Glide tries imageMeta next. Exceptions thrown while building the request
     * are printed, and the view is left as it was.
     */
    fun loadUrlInto(view: ImageView?, url: String?, circle: Boolean = false, placeHolder: Int = R.drawable.ic_thumb_default, imageMeta: String?, transition: Boolean = true)  {
        view?.let {
            try {
                val r = Glide.with(it.context)
                    .load(url)
                    .placeholder(placeHolder)
                    .fallback(placeHolder)
                    .error(it.context.buildPlaceholderRequest(imageMeta, placeHolder, circle))
                // Disk caching and crop are applied here to the main request. The error request
                // got its own copies inside buildPlaceholderRequest. The transition is added last
                // and applies only to the main request.
                applyTransition(r.applyDiskCache().applyCircleCrop(circle), transition).into(it)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Uses the same chain as loadUrlInto, but Glide.with(view) ties the request to the fragment or
     * activity that holds view, while the image goes into imageView. No transition is added.
     */
    fun loadUrlIntoView(view: View, imageView: ImageView?, url: String?, circle: Boolean = false, placeHolder: Int = R.drawable.ic_thumb_default, imageMeta: String?)  {
            imageView?.let { image ->
                try {
                    val r = Glide.with(view)
                        .load(url)
                        .placeholder(placeHolder)
                        .fallback(placeHolder)
                        .error(view.context.buildPlaceholderRequest(imageMeta, placeHolder, circle))
                    r.applyDiskCache().applyCircleCrop(circle).into(image)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }


    }

    /**
     * Success and failure both report true to commonListener, so the value signals only that the
     * load finished, not how it ended. Returning false lets Glide still set the resource or error
     * drawable on imageView.
     */
    fun loadUrlIntoViewWithListener(view: View, imageView: ImageView?, url: String?, circle: Boolean = false, placeHolder: Int = R.drawable.ic_thumb_default, imageMeta: String?, commonListener: CommonListener<Boolean>)  {
        imageView?.let { image ->
            try {
                val r = Glide.with(view)
                    .load(url)
                    .placeholder(placeHolder)
                    .fallback(placeHolder)
                    .error(view.context.buildPlaceholderRequest(imageMeta, placeHolder, circle))
                r.applyDiskCache().applyCircleCrop(circle)
                    .listener(object : RequestListener<Drawable> {
                        override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                            commonListener.onResult(true)
                            return false
                        }

                        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                            commonListener.onResult(true)
                            return false
                        }
                    })
                    .into(image)

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }


    }

    // Loads the compressed image and falls back to the original one on error
    fun loadCompressedThenOriginal(ctx: Context, compressedUrl: String?, origUrl: String?, callback: BitmapLoading.Callback?)  {
        // Both requests use the bitmap disk cache policy. callback hears only about the first
        // bitmap that arrives, and hears nothing if both URLs fail.
        Glide.with(ctx)
                .asBitmap()
                .load(compressedUrl)
                .applyBitmapDiskCache()
                .error(Glide.with(ctx)
                    .asBitmap()
                    .load(origUrl)
                    .applyBitmapDiskCache())
                .into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        callback?.onBitmapLoaded(resource)
                    }
                    override fun onLoadCleared(placeholder: Drawable?) {
                        Log.d("bitmap", "Failed")
                    }
                })
    }

    /**
     * Scales bm to exactly newWidth by newHeight with separate x and y factors, so the aspect
     * ratio changes when the two differ. For example, 200x100 to 100x100 gives factors 0.5 and
     * 1.0. The true argument turns on bilinear filtering.
     */
    fun scaleBitmap(bm: Bitmap, newWidth: Int, newHeight: Int): Bitmap {
        val width = bm.width
        val height = bm.height
        val scaleWidth = newWidth.toFloat() / width
        val scaleHeight = newHeight.toFloat() / height
        // CREATE A MATRIX FOR THE MANIPULATION
        val matrix = Matrix()
        // RESIZE THE BIT MAP
        matrix.postScale(scaleWidth, scaleHeight)

        // "RECREATE" THE NEW BITMAP
        return Bitmap.createBitmap(
                bm, 0, 0, width, height, matrix, true)

    }

    /**
     * BlurTransformation and a cross-fade are always applied. Placeholder, fallback and error
     * drawables are set only when placeholderIcon is not null; otherwise a null or failing url
     * gets no substitute drawable.
     */
    fun loadThumbnail(url: String?, view: ImageView?, placeholderIcon: Int? = null) {
        view?.let {
            val r = Glide.with(view.context)
                    .load(url)
                    .applyDiskCache()
                    .transform(BlurTransformation())
                    .transition(DrawableTransitionOptions.withCrossFade())

            val request = placeholderIcon?.let { placeholder ->
                r.placeholder(placeholder)
                        .fallback(placeholder)
                        .error(placeholder)
            } ?: r

            request.into(view)
        }
    }

    fun launchImagePicker(activityResultLauncher: ActivityResultLauncher<String>) {
        activityResultLauncher.launch("image/*")
    }

    @OptIn(ExperimentalGlideComposeApi::class)
    @Composable
    fun GlideImageView(
        modifier: Modifier,
        url: Any?,
        imageDescription: String? = null,
        contentScale: ContentScale = ContentScale.Crop,
        placeholderAssetId: Int? = R.drawable.ic_thumb_default,
        isCircleCrop: Boolean = false,
        transition: Boolean = false
    ){
        // LocalInspectionMode is true in tooling previews. There, an Int url is drawn as a
        // resource, and anything else as the default thumbnail.
        val showPreview = LocalInspectionMode.current

        if(showPreview) {
            val previewPlaceHolder = if (url is Int) url else R.drawable.ic_thumb_default
            Image(painter = painterResource(previewPlaceHolder), contentDescription = stringResource(R.string.app_name), modifier = modifier)
        }else {
            val contextDesc = stringResource(R.string.app_name)
            // The transform is remembered with the three flags as keys, so a new lambda is built
            // only when one of them changes. The cache setting is read when the lambda runs, not
            // used as a key.
            val requestBuilderTransform = remember<RequestBuilderTransform<Drawable>>(placeholderAssetId, isCircleCrop, transition) {
                { requestBuilder: RequestBuilder<Drawable> ->
                    if(AppConfig.isImageCacheEnabled())  requestBuilder.diskCacheStrategy(DiskCacheStrategy.ALL)
                    placeholderAssetId?.let {
                        requestBuilder.placeholder(it)
                        requestBuilder.fallback(it)
                    }
                    if(isCircleCrop)  requestBuilder.circleCrop()
                    if(transition) requestBuilder.transition(DrawableTransitionOptions().transition(DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build()))
                    requestBuilder
                }
            }
            // url is passed unchanged as the Glide model, so it may be a String, Uri, resource Int
            // or any other model Glide accepts.
            GlideImage(
                model = url,
                requestBuilderTransform = requestBuilderTransform,
                contentDescription = contextDesc,
                modifier = modifier,
                contentScale = contentScale
            )
        }


    }




    /**
     * Returns this unchanged when _b is false, so callers can chain it without branching.
     */
    private fun RequestBuilder<Drawable>.applyBlur(_b: Boolean) =
        if (_b) transform(BlurTransformation()) else this


    /**
     * Returns this unchanged when _b is false. circleCrop makes the area outside the circle
     * transparent.
     */
    private fun RequestBuilder<Drawable>.applyCircleCrop(_b: Boolean) =
        if (_b) circleCrop() else this


    /**
     * When the app setting is off, returns this unchanged and Glide's default strategy stays in
     * effect. ALL caches both the source data and the decoded, transformed result.
     */
    private fun RequestBuilder<Drawable>.applyDiskCache() =
        if (AppConfig.isImageCacheEnabled()) diskCacheStrategy(DiskCacheStrategy.ALL) else this

    /**
     * A Bitmap-typed copy of applyDiskCache, needed because the Drawable extension cannot take a
     * RequestBuilder<Bitmap>.
     */
    private fun RequestBuilder<Bitmap>.applyBitmapDiskCache() =
        if (AppConfig.isImageCacheEnabled()) diskCacheStrategy(DiskCacheStrategy.ALL) else this


    /**
     * A CustomTarget created without a size asks for the original size, so the resource is decoded
     * at full size. A failed decode posts nothing.
     */
    fun getBitmapFromResource(ctx: Context, resId: Int): ResourceLiveData<Bitmap> {
        val mediatorLiveData: ResourceLiveData<Bitmap> = ResourceLiveData()
        Glide.with(ctx)
                .asBitmap()
                .load(resId)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        mediatorLiveData.postValue(resource)
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {}
                })
        return mediatorLiveData
    }

    /**
     * A null uri returns an empty ResourceLiveData and starts no load. override(400) sets a
     * 400x400 target size, so a large picture is downsampled instead of decoded at full size.
     */
    fun getBitmapFromUri(ctx: Context, uri: Uri?): ResourceLiveData<Bitmap?> {
        val mediatorLiveData: ResourceLiveData<Bitmap?> = ResourceLiveData()
        if (uri != null) {
            Glide.with(ctx)
                .asBitmap()
                .load(uri)
                .override(400)
                .into(object : CustomTarget<Bitmap?>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap?>?) {
                        mediatorLiveData.postValue(resource)
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {}
                })
        }
        return mediatorLiveData
    }

    // Loads imgUrl and falls back to originalUrl on error
    fun getBitmapWithPlaceholder(ctx: Context, imgUrl: String?, placeHolderResId: Int = R.drawable.ic_user_profile, originalUrl: String? = null): ResourceLiveData<Bitmap?> {
        val mediatorLiveData: ResourceLiveData<Bitmap?> = ResourceLiveData()
        // Built first so it can be attached as the main request's error branch. It loads
        // originalUrl and uses placeHolderResId as its own error drawable.
        val error = Glide.with(ctx)
                .asBitmap()
                .error(placeHolderResId)
            .applyBitmapDiskCache()
                .load(originalUrl)
        // A null imgUrl or a failed load ends in drawables that reach the target only through
        // onLoadFailed, which this target does not override. So only a bitmap loaded from imgUrl
        // or originalUrl is posted.
        Glide.with(ctx)
                .asBitmap()
                .load(imgUrl)
                .fallback(placeHolderResId)
                .error(error)
                .applyBitmapDiskCache()
                .into(object : CustomTarget<Bitmap?>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap?>?) {
                        mediatorLiveData.postValue(resource)
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {}
                })
        return mediatorLiveData
    }

    fun getBlurredBitmap(
        bitmap: Bitmap?,
        ctx: Context
    ): ResourceLiveData<Bitmap?> {
        val mediatorLiveData: ResourceLiveData<Bitmap?> = ResourceLiveData()
        // Posts the BlurTransformation result of bitmap. A null bitmap fails the load, so nothing
        // is posted.
        Glide.with(ctx)
            .asBitmap()
            .load(bitmap)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .transform(BlurTransformation())
            .into(object : CustomTarget<Bitmap?>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap?>?) {
                    mediatorLiveData.postValue(resource)
                }

                override fun onLoadCleared(placeholder: Drawable?) {}
            })
        return mediatorLiveData
    }

    fun getCircleBitmap(context: Context?, bitmap: Bitmap): ResourceLiveData<Bitmap?> {
        val mediatorLiveData: ResourceLiveData<Bitmap?> = ResourceLiveData()
        // A null context returns an empty LiveData and starts nothing. Otherwise the
        // circle-cropped bitmap, transparent outside the circle, is posted.
        context?.let { ctx ->
            Glide.with(ctx)
                .asBitmap()
                .load(bitmap)
                .circleCrop()
                .into(object : CustomTarget<Bitmap?>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap?>?) {
                        mediatorLiveData.postValue(resource)
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {}
                })
        }

        return mediatorLiveData
    }

    fun getDominantColor(
        lifecycleOwner: LifecycleOwner,
        bitmap: Bitmap,
        defaultValue: Int,
        onColorParsed: (Int) -> Unit
    ) {
        // lifecycleScope runs on the main dispatcher, so onColorParsed is called on the main
        // thread. If the owner is destroyed first, the scope is cancelled and the callback never
        // runs.
        lifecycleOwner.lifecycleScope.launch {
            onColorParsed.invoke(
                withContext(Dispatchers.Default) {
                    // generate() runs synchronously, which is why it is moved to
                    // Dispatchers.Default. Palette returns defaultValue when it finds no dominant
                    // swatch.
                    Palette.from(bitmap).generate().getDominantColor(defaultValue)
                }

            )
        }
    }


    /**
     * Builds the error request used by the URL loaders. It loads url, which here is the imageMeta
     * string, with placeHolder as its placeholder, fallback and error, and with the same cache and
     * crop settings as the main request.
     */
    private fun Context.buildPlaceholderRequest(
        url: String?,
        placeHolder: Int,
        circle: Boolean
    ): RequestBuilder<Drawable> {
        val r = Glide.with(this).load(url).placeholder(placeHolder).fallback(placeHolder).error(placeHolder)
        return r.applyDiskCache().applyCircleCrop(circle)
    }

    /**
     * Shrinks w0 by h0 so its longer side is at most nW, keeping the ratio; smaller images come
     * back unchanged. For example, 3000x2000 with nW 1000 gives ratio 3.0 and a result of
     * 1000x666, because toInt truncates 666.66.
     */
    fun calculateSize(w0: Int, h0: Int, nW: Int = 1000) : Pair<Int, Int> {
        val rW          : Int
        val rH          : Int
        val ratio       : Float
        val bigger      : Int

        bigger          = max(w0, h0)
        ratio           = when {
            bigger > nW -> {
                bigger.toFloat() / nW
            }
            else        -> 1f
        }
        rW              = (w0 / ratio).toInt()
        rH              = (h0 / ratio).toInt()
        return rW to rH
    }

    /**
     * The block runs on Dispatchers.IO once the LiveData has an active observer. PNG is lossless,
     * so quality 0 does not lower quality. Open or write errors are printed and the File is still
     * emitted. If createPictureFile returns null, FileOutputStream throws NullPointerException,
     * and the outer catch emits null.
     */
    fun saveBitmapToFile(ctx: Context, bitmap: Bitmap?) = liveData(Dispatchers.IO) {
        if (bitmap == null) emit(null)
        try {
            val file = createPictureFile(ctx)
            var fOutputStream: FileOutputStream? = null
            try {
                fOutputStream = FileOutputStream(file)
                bitmap?.run { compress(Bitmap.CompressFormat.PNG, 0, fOutputStream) }
                fOutputStream.close()
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            emit(file)
        } catch (e: Exception) {
            e.printStackTrace()
            emit(null)
        }
    }

    /**
     * Follows the same flow as saveBitmapToFile but writes to fileName in the same folder.
     * FileOutputStream truncates any existing file with that name.
     */
    fun saveBitmapToNamedFile(ctx: Context, bitmap: Bitmap?, fileName: String) = liveData(Dispatchers.IO) {
        if (bitmap == null) emit(null)
        try {
            val file = createNamedPictureFile(ctx, fileName)
            var fOutputStream: FileOutputStream? = null
            try {
                fOutputStream = FileOutputStream(file)
                bitmap?.run { compress(Bitmap.CompressFormat.PNG, 0, fOutputStream) }
                fOutputStream.close()
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            emit(file)
        } catch (e: Exception) {
            e.printStackTrace()
            emit(null)
        }
    }


    /**
     * Picks the URL to show for each model type. Content, Channel and Radio prefer size500, and
     * Playlist prefers size300, each falling back to image. Radio can yield a null image. Unknown
     * types return null.
     */
    fun getImageUrl(_data: Any?) = when (_data) {
        is HomeContent -> when {
            // HomeContent tries its own original first, then image, then the catalog's original,
            // and finally the catalog's image.
            !_data.imageMeta?.original.isNullOrEmpty() -> _data.imageMeta?.original
            !_data.image.isNullOrEmpty() -> _data.image
            !_data.catalog?.imageMeta?.original.isNullOrEmpty() -> _data.catalog?.imageMeta?.original
            // Checked as its own case so that a missing catalog image gives an empty string
            // instead of null.
            _data.catalog?.image.isNullOrEmpty() -> ""
            else -> _data.catalog?.image
        }
        is Content -> when {
            !_data.imageMeta?.size500.isNullOrEmpty() -> _data.imageMeta?.size500
            else -> _data.image ?: ""
        }
        is Channel -> when {
            !_data.imageMeta?.size500.isNullOrEmpty() -> _data.imageMeta?.size500
            else -> _data.image ?: ""
        }
        is Playlist -> when {
            !_data.imageMeta?.size300.isNullOrEmpty() -> _data.imageMeta?.size300
            else -> _data.image ?: ""
        }
        is Radio -> when {
            !_data.imageMeta?.size500.isNullOrEmpty() -> _data.imageMeta?.size500
            else -> _data.image
        }
        else -> null
    }

    /**
     * Builds a path under the external files dir, then /Android/data/<package>/Files, with the
     * name pic, then day, month, year, underscore, hour and minute, then .png. Two calls in the
     * same minute produce the same path. Returns null when the folder cannot be created.
     * Locale.ROOT keeps the digits ASCII.
     */
    private fun createPictureFile(context: Context): File? {

        val mediaStorage = File(context.getExternalFilesDir(null).toString() + "/Android/data/" +
                context.packageName + "/Files")

        if (!mediaStorage.exists()) {
            if (!mediaStorage.mkdirs()) return null
        }

        val timeStamp = SimpleDateFormat("ddMMyyyy_HHmm", Locale.ROOT).format(Date())
        val path: String = mediaStorage.path + File.separator + "pic" + timeStamp + ".png"
        return File(path)
    }

    /**
     * Uses the same folder as createPictureFile. name is appended as is, so the caller must
     * include any extension.
     */
    private fun createNamedPictureFile(context: Context, name: String): File? {

        val mediaStorage = File(context.getExternalFilesDir(null).toString() + "/Android/data/" +
                context.packageName + "/Files")

        if (!mediaStorage.exists()) {
            if (!mediaStorage.mkdirs()) return null
        }

        val path: String = mediaStorage.path + File.separator + name
        return File(path)
    }

    /**
     * Sets the longer side to maxSize and keeps the ratio: landscape images get width maxSize, and
     * square or portrait images get height maxSize. For example, 800x600 gives ratio 1.333, so
     * width is 400 and height is 300. Images smaller than maxSize are scaled up as well.
     */
    fun resizeBitmap(image: Bitmap, maxSize: Int = 400): Bitmap {
        var width = image.width
        var height = image.height

        val bitmapRatio = width.toFloat() / height.toFloat()
        if (bitmapRatio > 1) {
            width = maxSize
            height = (width / bitmapRatio).toInt()
        } else {
            height = maxSize
            width = (height * bitmapRatio).toInt()
        }
        return Bitmap.createScaledBitmap(image, width, height, true)
    }

    fun getRoundedBitmap(
        context: Context?,
        bitmap: Bitmap,
        radius: Int
    ): ResourceLiveData<Bitmap?> {
        val mediatorLiveData: ResourceLiveData<Bitmap?> = ResourceLiveData()
        // Same flow as getCircleBitmap, but uses RoundedCorners(radius), where radius is in
        // pixels.
        context?.let { ctx ->
            Glide.with(ctx)
                .asBitmap()
                .load(bitmap)
                .transform(RoundedCorners(radius))
                .into(object : CustomTarget<Bitmap?>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap?>?) {
                        mediatorLiveData.postValue(resource)
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {}
                })
        }

        return mediatorLiveData
    }



    // Inserts imgSize as a path segment before the file name for known image hosts
    fun resizeImageUrl(s: String?, imgSize: String) : String? =
        if (s.isNullOrEmpty())  s else {
            // Null or empty input is returned as is. If URI(s) throws, the error is printed and s
            // is returned unchanged.
            try {
                val uri = URI(s)
                // Only hosts whose name contains one of these two substrings are rewritten; any
                // other host returns s.
                if (uri.host?.contains("storage.googleapis") == true || uri.host?.contains("images.example") == true){
                    val path = uri.path
                    // A path like /a/b.jpg splits into an empty first element, then a, then b.jpg.
                    // The empty first element is what brings back the leading slash.
                    val components = path.split("/".toRegex()).toTypedArray()
                    val len = components.size

                    val sb = StringBuilder(uri.scheme)
                    sb.append("://")
                    sb.append(uri.host)

                    components.forEachIndexed { index, it ->
                        when (index) {
                            len - 1 -> {
                                sb.append(imgSize)
                                sb.append("/")
                                sb.append(it)
                            }
                            else    -> {
                                sb.append(it)
                                sb.append("/")
                            }
                        }
                    }
                    sb.toString()
                }else s

            } catch (e: Exception) { e.printStackTrace(); s }
        }

    /**
     * placeholder takes priority over placeHolder, and fallbackUrl over originalUrl. The chosen
     * URL goes to loadUrlInto as imageMeta, which becomes the error request.
     */
    fun loadImage(
        view: ImageView?,
        url: String?,
        circle: Boolean = false,
        placeHolder: Int? = R.drawable.ic_thumb_default,
        fallbackUrl: String? = null,
        transition: Boolean = true,
        placeholder: Int? = null,
        originalUrl: String? = null,
    ) = loadUrlInto(view, url, circle, placeholder ?: placeHolder ?: R.drawable.ic_thumb_default, fallbackUrl ?: originalUrl, transition)

    fun loadUri(view: ImageView?, uri: Uri?, circle: Boolean = false) = loadUriInto(view, uri, circle)

    /**
     * Non-Compose overload that shares the composable's name. It never circle-crops and keeps
     * loadUrlInto's default transition.
     */
    fun GlideImageView(view: ImageView?, url: String?, placeholder: Int = R.drawable.ic_thumb_default, fallbackUrl: String? = null) =
        loadUrlInto(view, url, false, placeholder, fallbackUrl)

    /**
     * For HomeContent, Content, Channel and Playlist, prefers imageMeta.original when it is
     * non-empty, otherwise the sized URL from getImageUrl. Radio and unknown types go straight to
     * getImageUrl.
     */
    fun getOriginalImage(data: Any?): String? = when (data) {
        is HomeContent -> data.imageMeta?.original?.takeIf { it.isNotEmpty() } ?: getImageUrl(data)
        is Content -> data.imageMeta?.original?.takeIf { it.isNotEmpty() } ?: getImageUrl(data)
        is Channel -> data.imageMeta?.original?.takeIf { it.isNotEmpty() } ?: getImageUrl(data)
        is Playlist -> data.imageMeta?.original?.takeIf { it.isNotEmpty() } ?: getImageUrl(data)
        else -> getImageUrl(data)
    }

}
