/*
 * A FrameLayout that inflates its bound layout into itself on construction, keeping the binding
 * and context for callers.
 */
package noice.app.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import unnamed.AudiobookCopyViewBinding

class AudiobookCopyView(context: Context, attrs: AttributeSet?)
: FrameLayout(context, attrs){

    lateinit var ctx: Context
    lateinit var binding: AudiobookCopyViewBinding

    init {
        inflateLayout(context)
    }

    fun inflateLayout(context: Context) {
        this.ctx = context
        // With attachToParent true, the inflated views become children of this FrameLayout, so
        // nothing else must add them.
        binding = AudiobookCopyViewBinding.inflate(LayoutInflater.from(context), this, true)
    }

}
