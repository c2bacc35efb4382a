/*
 * Provides a reusable list screen: LiveListPage inflates a title, a progress bar, a message and a
 * RecyclerView, and subclasses fill it with LiveRow values through showRows. LiveRowAdapter holds
 * the current row list and replaces it whole on each submit, rebinding every item. Each row binds
 * its text, up to two buttons and an optional whole-row click, and hides the subtitle and buttons
 * when their text is absent. The view fields are lateinit and assigned in onViewCreated, so
 * showRows, showMessage and showLoading must only be called after it has run.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import noice.app.R

/** One row of a live list page: text and up to two actions. */
class LiveRow(
    val key: String,
    val title: String,
    val subtitle: String? = null,
    val action: String? = null,
    val onAction: (() -> Unit)? = null,
    val secondAction: String? = null,
    val onSecondAction: (() -> Unit)? = null,
    val onClick: (() -> Unit)? = null
)

class LiveRowAdapter : RecyclerView.Adapter<LiveRowAdapter.Holder>() {
    private var rows: List<LiveRow> = emptyList()

    fun submit(rows: List<LiveRow>) {
        // The list is kept by reference, with no per-item diff, so notifyDataSetChanged rebinds
        // every visible holder.
        this.rows = rows
        notifyDataSetChanged()
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.requireViewById(R.id.liveRowTitle)
        val subtitle: TextView = view.requireViewById(R.id.liveRowSubtitle)
        val action: Button = view.requireViewById(R.id.liveRowAction)
        val secondAction: Button = view.requireViewById(R.id.liveRowSecondAction)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_live_row, parent, false))

    override fun getItemCount(): Int = rows.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val row = rows[position]
        holder.title.text = row.title
        holder.subtitle.text = row.subtitle ?: ""
        // Null and empty are both hidden, so an empty subtitle takes no space in the row.
        holder.subtitle.visibility = if (row.subtitle.isNullOrEmpty()) View.GONE else View.VISIBLE
        bindAction(holder.action, row.action, row.onAction)
        bindAction(holder.secondAction, row.secondAction, row.onSecondAction)
        // A null onClick sets a null listener, so a recycled holder does not keep the previous
        // row's click.
        holder.itemView.setOnClickListener(row.onClick?.let { click -> View.OnClickListener { click() } })
    }

    private fun bindAction(button: Button, text: String?, onClick: (() -> Unit)?) {
        // Visibility depends only on whether the text is null. An empty string still shows an
        // empty button, and text without an action shows a button that does nothing.
        button.visibility = if (text == null) View.GONE else View.VISIBLE
        button.text = text ?: ""
        // The listener is set on every bind, so a recycled button always runs the current row's
        // action.
        button.setOnClickListener { onClick?.invoke() }
    }
}

/**
 * Base of the live list pages (layout fragment_live_list): a title, a progress, a message for
 * empty lists and errors, and the rows.
 */
abstract class LiveListPage : BaseFragment() {
    protected val adapter = LiveRowAdapter()
    protected lateinit var titleView: TextView
    private lateinit var progress: ProgressBar
    private lateinit var message: TextView
    protected lateinit var list: RecyclerView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_live_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireViewById throws if fragment_live_list lacks one of these ids.
        titleView = view.requireViewById(R.id.liveListTitle)
        progress = view.requireViewById(R.id.liveListProgress)
        message = view.requireViewById(R.id.liveListMessage)
        list = view.requireViewById(R.id.liveList)
        list.layoutManager = LinearLayoutManager(view.context)
        list.adapter = adapter
    }

    protected fun showLoading(loading: Boolean) {
        progress.visibility = if (loading) View.VISIBLE else View.GONE
    }

    /** Shows [rows], or [emptyText] when there are none. */
    protected fun showRows(rows: List<LiveRow>, emptyText: String) {
        adapter.submit(rows)
        // A non-empty list clears the message. An empty list with an empty emptyText also shows no
        // message, because showMessage hides empty text.
        showMessage(if (rows.isEmpty()) emptyText else null)
    }

    protected fun showMessage(text: String?) {
        message.text = text ?: ""
        message.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }
}
