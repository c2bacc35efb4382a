package noice.app.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import noice.app.R

/**
 * A page's loading / error overlay: a loader (a shimmer layout or a spinner), or an error message
 * with a retry button ("Coba lagi") and an optional back-to-home button. Hidden when the page has
 * content.
 */
class ErrorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val loaderContainer = FrameLayout(context)
    private val errorPanel = LinearLayout(context)
    private val messageText = TextView(context)
    private val retryButton = Button(context)
    private val backToHomeButton = Button(context)
    private var onReturnClick: (() -> Unit)? = null

    var screenName: String? = null
        private set
    var errorSource: String? = null
        private set

    init {
        addView(loaderContainer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        errorPanel.orientation = LinearLayout.VERTICAL
        errorPanel.gravity = Gravity.CENTER
        messageText.gravity = Gravity.CENTER
        messageText.setTextColor(Color.WHITE)
        retryButton.text = context.getString(R.string.try_again)
        retryButton.setOnClickListener { onReturnClick?.invoke() }
        backToHomeButton.text = context.getString(R.string.back_to_home)
        backToHomeButton.visibility = View.GONE
        backToHomeButton.setOnClickListener {
            (context as? android.app.Activity)?.onBackPressed()
        }
        errorPanel.addView(messageText)
        errorPanel.addView(retryButton)
        errorPanel.addView(backToHomeButton)
        addView(errorPanel, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        errorPanel.visibility = View.GONE
    }

    fun setOnReturnClick(listener: () -> Unit) {
        onReturnClick = listener
    }

    fun setBackToHomeVisibility(visibility: Int) {
        backToHomeButton.visibility = visibility
    }

    fun setLayoutBackground(colorRes: Int) {
        setBackgroundColor(ContextCompat.getColor(context, colorRes))
    }

    /** Shows [layoutRes] (a placeholder of the page) as the loader, or a spinner when 0. */
    fun showLoading(layoutRes: Int = 0) {
        errorPanel.visibility = View.GONE
        loaderContainer.removeAllViews()
        if (layoutRes != 0) {
            LayoutInflater.from(context).inflate(layoutRes, loaderContainer, true)
        } else {
            loaderContainer.addView(ProgressBar(context), LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        }
        loaderContainer.visibility = View.VISIBLE
        visibility = View.VISIBLE
    }

    fun showLoader(layoutRes: Int) = showLoading(layoutRes)

    fun startShimmer(layoutRes: Int) = showLoading(layoutRes)

    fun stopShimmer() = hide()

    /** Shows [message] (or the general error) with the retry button. */
    fun showError(
        message: String? = null,
        screenName: String? = null,
        errorMessage: String? = null,
        source: String? = null,
        mScreenSource: String? = null,
        mErrorSource: String? = null
    ) {
        this.screenName = screenName ?: mScreenSource ?: source
        this.errorSource = errorMessage ?: mErrorSource
        loaderContainer.removeAllViews()
        loaderContainer.visibility = View.GONE
        messageText.text = if (message.isNullOrEmpty()) context.getString(R.string.general_error) else message
        errorPanel.visibility = View.VISIBLE
        visibility = View.VISIBLE
    }

    fun hide() {
        loaderContainer.removeAllViews()
        errorPanel.visibility = View.GONE
        visibility = View.GONE
    }

    fun clear() = hide()

    fun reset() {
        onReturnClick = null
        hide()
    }
}
