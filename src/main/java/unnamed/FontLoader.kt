/*
 * Turns a Compose ResourceFont into an Android Typeface by loading its resource id through the
 * context's resources.
 */
package unnamed

import android.content.Context
import android.graphics.Typeface
import androidx.compose.ui.text.font.ResourceFont

object FontLoader {

    fun loadFont(context: Context, font: ResourceFont): Typeface {
        return context.resources.getFont(font.resId)
    }
}
