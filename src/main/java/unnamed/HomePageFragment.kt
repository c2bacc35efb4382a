package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import noice.app.R

/** One line of a page: a title, an optional subtitle, and what a tap does. */
class PageRow(val title: String, val subtitle: String? = null, val onClick: (() -> Unit)? = null)

/**
 * A page pushed onto a tab's stack: a title, a subtitle and rows loaded from the API off the main
 * thread. A failed load shows the error message instead of rows.
 */
abstract class HomePageFragment : BaseFragment() {

    abstract fun pageTitle(): String

    open fun pageSubtitle(): String? = null

    /** Rows to show; runs on the IO dispatcher. Pages without data from the API show none. */
    open suspend fun loadRows(): List<PageRow> = emptyList()

    private var loading: Job? = null

    protected fun args(): Bundle = arguments ?: Bundle()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_home_page, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.requireViewById<TextView>(R.id.pageTitle).text = pageTitle()
        val subtitleView = view.requireViewById<TextView>(R.id.pageSubtitle)
        val subtitle = pageSubtitle()
        subtitleView.text = subtitle
        subtitleView.visibility = if (subtitle.isNullOrEmpty()) View.GONE else View.VISIBLE
        reload()
    }

    /** Loads the rows again; a load still running is dropped, so the newest one is shown. */
    fun reload() {
        val root = view ?: return
        val progress = root.requireViewById<ProgressBar>(R.id.pageProgress)
        val message = root.requireViewById<TextView>(R.id.pageMessage)
        val items = root.requireViewById<LinearLayout>(R.id.pageItems)
        progress.visibility = View.VISIBLE
        message.visibility = View.GONE
        loading?.cancel()
        loading = viewLifecycleOwner.lifecycleScope.launch {
            val result = try {
                Result.success(withContext(Dispatchers.IO) { loadRows() })
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Result.failure<List<PageRow>>(e)
            }
            progress.visibility = View.GONE
            root.requireViewById<TextView>(R.id.pageTitle).text = pageTitle() // a page may learn its name in loadRows
            items.removeAllViews()
            val rows = result.getOrNull()
            if (rows == null) {
                message.text = result.exceptionOrNull()?.message ?: getString(R.string.general_error)
                message.visibility = View.VISIBLE
                return@launch
            }
            if (rows.isEmpty()) {
                message.text = getString(R.string.page_empty)
                message.visibility = View.VISIBLE
            }
            rows.forEachIndexed { index, row ->
                val rowView = rowView(index, row, items)
                row.onClick?.let { click -> rowView.setOnClickListener { click() } }
                items.addView(rowView)
            }
        }
    }

    /** The view of one row: its title and subtitle. */
    open fun rowView(index: Int, row: PageRow, parent: LinearLayout): View {
        val rowView = layoutInflater.inflate(R.layout.page_row, parent, false)
        rowView.requireViewById<TextView>(R.id.rowTitle).text = row.title
        val sub = rowView.requireViewById<TextView>(R.id.rowSubtitle)
        sub.text = row.subtitle
        sub.visibility = if (row.subtitle.isNullOrEmpty()) View.GONE else View.VISIBLE
        return rowView
    }
}

/** The body of a successful reply, or an exception with the server's message. */
fun <T> NetworkResponse<ApiResponse<T>>.dataOrThrow(): T? {
    if (!isSuccessful) throw IllegalStateException(message().ifEmpty { "HTTP ${code()}" })
    return body()?.data
}
