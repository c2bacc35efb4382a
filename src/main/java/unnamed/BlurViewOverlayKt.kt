/*
 * Shows an image from imageUrl in a Compose ConstraintLayout by hosting a classic
 * AppCompatImageView that fills its parent and center-crops. The blurred flag picks how the image
 * is loaded and whether a dark black70 layer is drawn over it.
 */
package unnamed

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.viewinterop.AndroidView
import androidx.constraintlayout.compose.ConstraintLayout
import noice.app.R

@Composable
fun BlurViewOverlay(modifier: Modifier, imageUrl: String?, blurred: Boolean = false) {
    ConstraintLayout(modifier = modifier) {
        // The factory builds the view once; the update block runs again when imageUrl or blurred
        // change. When not blurred it calls ImageUtils.loadThumbnail; otherwise
        // ImageUtils.loadImage, passing false and imageUrl a second time.
        AndroidView({ context ->
            AppCompatImageView(context).apply {
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                scaleType = ImageView.ScaleType.CENTER_CROP
            }
        }, update = {
            if (!blurred)  ImageUtils.loadThumbnail(imageUrl, it, AppSettings.getImageOptions())
            else ImageUtils.loadImage(it, imageUrl, false, AppSettings.getImageOptions(), imageUrl)
        })
        // Dark overlay drawn on top of the image when it is not blurred
        if (!blurred)  Spacer(modifier = Modifier.fillMaxSize().background(color = colorResource(id = R.color.black70)))
    }
}
