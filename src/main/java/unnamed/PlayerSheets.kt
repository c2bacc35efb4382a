/*
 * Builds the player's bottom sheets and dialogs in code, without layouts. ListSheet draws a title,
 * a list of (label, action) rows and an optional input row, calls loadRows once the view exists,
 * and subclasses fill the list with setRows and handle input in onSend. The comment sheets fetch
 * on Dispatchers.IO inside lifecycleScope, turn any exception into an empty list or a failed post,
 * and talk to the rest of the app through EventBus messages. Several sheets keep what they show in
 * fields set by newInstance or a builder rather than in arguments, so they dismiss themselves when
 * the system recreates them. VideoAdSheet and InfoDialog stand on their own and are shown only
 * while the fragment manager has not saved its state.
 */
package unnamed

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import noice.app.R
import noice.app.model.AdEventCustom
import noice.app.model.ExoNotificationData
import noice.app.modules.podcast.model.Comment
import noice.app.modules.podcast.model.CommentRequest
import noice.app.modules.podcast.model.Content
import noice.app.player.models.PlayerEvent
import noice.app.utils.PrefUtils
import noice.app.views.CompanionAdView
import org.greenrobot.eventbus.EventBus

/**
 * A bottom sheet with a title, a list of text rows and, where the sheet takes input, a text field
 * with a send button. The player's sheets are built on it.
 */
abstract class ListSheet : BottomSheetDialogFragment() {
    /**
     * Set in onCreateView; any use before that throws.
     */
    protected lateinit var titleView: TextView
    protected lateinit var list: RecyclerView
    /**
     * Stays null unless hasInput is true, so subclasses reach it with ?.
     */
    protected var input: EditText? = null
    /**
     * Shared with RowAdapter, which reads it on each bind; only setRows should replace it so the
     * adapter is told.
     */
    protected val rows = ArrayList<Pair<String, () -> Unit>>()

    /**
     * Read once in onCreateView, so overriding subclasses must not depend on a value that changes
     * later.
     */
    open val hasInput: Boolean = false

    abstract fun sheetTitle(): String

    open fun onSend(text: String) {}

    open fun loadRows() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            // Padding values are raw pixels, not dp.
            setPadding(32, 32, 32, 32)
        }
        titleView = TextView(context).apply { text = sheetTitle(); textSize = 18f }
        root.addView(titleView)
        list = RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = RowAdapter()
        }
        root.addView(list, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        if (hasInput) {
            val row = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
            val field = EditText(context).apply { hint = getString(R.string.player_write_message) }
            input = field
            row.addView(field, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            row.addView(Button(context).apply {
                text = getString(R.string.player_send)
                setOnClickListener {
                    // Trimmed text only; blank input is ignored. The field is cleared before
                    // onSend runs, so a subclass that fails to send has to put the text back
                    // itself.
                    val text = field.text.toString().trim()
                    if (text.isNotEmpty()) {
                        field.setText("")
                        onSend(text)
                    }
                }
            })
            root.addView(row)
        }
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after onCreateView, so setRows can find the list and refresh it.
        loadRows()
    }

    protected fun setRows(items: List<Pair<String, () -> Unit>>) {
        rows.clear()
        rows.addAll(items)
        // If rows are set before the view exists, only the data is stored, and the adapter picks
        // it up when it is created.
        if (::list.isInitialized) list.adapter?.notifyDataSetChanged()
    }

    private inner class RowAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(TextView(parent.context).apply { setPadding(0, 20, 0, 20) }) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val (text, action) = rows[position]
            (holder.itemView as TextView).text = text
            // The click listener is set again on each bind, so a recycled row runs the action of
            // its current position.
            holder.itemView.setOnClickListener { action() }
        }

        override fun getItemCount(): Int = rows.size
    }
}

/** Comments of a content; logged-in users can post one. */
class CommentsSheet : ListSheet() {
    /**
     * Empty until newInstance sets it; everything this sheet loads or posts uses it.
     */
    private var contentId: String = ""
    private var content: Content? = null
    private var source: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recreated by the system: the content and its id were not kept.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override val hasInput: Boolean = true

    override fun sheetTitle(): String = getString(R.string.player_comments)

    override fun loadRows() {
        lifecycleScope.launch {
            val comments = withContext(Dispatchers.IO) {
                try {
                    // Asks for page 1 with at most 50 comments; a failed call, a null body or null
                    // data all give an empty list, so the sheet just shows no rows.
                    ApiFacade.getEntityComments(contentId, hashMapOf("page" to "1", "limit" to "50")).body()?.data.orEmpty()
                } catch (e: Exception) {
                    emptyList()
                }
            }
            // Each label is "name: message", using displayName first, then userName, else nothing
            // before the colon. A tap opens that comment's replies without focusing the keyboard.
            setRows(comments.map { comment ->
                "${comment.user?.displayName ?: comment.user?.userName ?: ""}: ${comment.message.orEmpty()}" to {
                    CommentRepliesSheet.newInstance(comment.id.orEmpty(), comment, content, source, false)
                        ?.show(parentFragmentManager, "Replies")
                    // The explicit Unit makes the lambda a () -> Unit, whatever the safe call
                    // before it yields.
                    Unit
                }
            })
        }
    }

    override fun onSend(text: String) {
        // When logged out it posts EventMessage(null, 105) and stops; the text ListSheet already
        // cleared is not put back.
        if (!PrefUtils.isLoggedIn()) {
            EventBus.getDefault().post(EventMessage(null, 105))
            return
        }
        lifecycleScope.launch {
            val posted = withContext(Dispatchers.IO) {
                try {
                    // The comment is posted with the type "content"; any exception counts as not
                    // posted.
                    ApiFacade.postComment(CommentRequest(contentId, "content", text)).isSuccessful
                } catch (e: Exception) {
                    false
                }
            }
            // On success it posts EventMessage(contentId, 103) and reloads the list; on failure
            // the typed text goes back into the field.
            if (posted) {
                EventBus.getDefault().post(EventMessage(contentId, 103))
                loadRows()
            } else {
                input?.setText(text)
            }
        }
    }

    companion object {
        /**
         * The return type is nullable, but the function always returns a new instance.
         */
        fun newInstance(contentId: String, content: Content?, source: String?): CommentsSheet? =
            CommentsSheet().also {
                it.contentId = contentId
                it.content = content
                it.source = source
            }
    }
}

/** One comment and its replies; logged-in users can reply. */
class CommentRepliesSheet : ListSheet() {
    private var commentId: String = ""
    private var comment: Comment? = null
    private var content: Content? = null
    private var source: Any? = null
    /**
     * When true, onViewCreated focuses the input field once the rows start loading.
     */
    private var openKeyboard = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recreated by the system: the comment and its content were not kept.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override val hasInput: Boolean = true

    /**
     * The sheet is titled with the parent comment's text, or the generic title when the comment
     * has none.
     */
    override fun sheetTitle(): String = comment?.message ?: getString(R.string.player_comments)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // input exists here because hasInput is true for this sheet.
        if (openKeyboard) input?.requestFocus()
    }

    override fun loadRows() {
        // Uses the content's id, else the comment's entityId; if both are null nothing loads and
        // the list stays empty.
        val entityId = content?.id ?: comment?.entityId ?: return
        lifecycleScope.launch {
            val replies = withContext(Dispatchers.IO) {
                try {
                    // Filters only by parentId and sends no page or limit.
                    ApiFacade.getEntityComments(entityId, hashMapOf("parentId" to commentId)).body()?.data.orEmpty()
                } catch (e: Exception) {
                    emptyList()
                }
            }
            // Reply rows do nothing when tapped.
            setRows(replies.map { reply ->
                "${reply.user?.displayName ?: reply.user?.userName ?: ""}: ${reply.message.orEmpty()}" to {}
            })
        }
    }

    override fun onSend(text: String) {
        if (!PrefUtils.isLoggedIn()) {
            EventBus.getDefault().post(EventMessage(null, 105))
            return
        }
        // Not checked for null here, unlike in loadRows; the value is passed to the request as it
        // is.
        val entityId = content?.id ?: comment?.entityId
        lifecycleScope.launch {
            val posted = withContext(Dispatchers.IO) {
                try {
                    // The fourth argument, commentId, ties the new comment to the parent.
                    ApiFacade.postComment(CommentRequest(entityId, "content", text, commentId)).isSuccessful
                } catch (e: Exception) {
                    false
                }
            }
            // Success reloads the replies; failure or an exception puts the text back in the
            // field.
            if (posted) loadRows() else input?.setText(text)
        }
    }

    companion object {
        fun newInstance(commentId: String, comment: Comment, content: Content?, source: Any?, openKeyboard: Boolean): CommentRepliesSheet? =
            CommentRepliesSheet().also {
                it.commentId = commentId
                it.comment = comment
                it.content = content
                it.source = source
                it.openKeyboard = openKeyboard
            }
    }
}

/** Shares a content or radio through the apps that take text. */
class ShareSheet : ListSheet() {
    private var data: ExoNotificationData? = null
    private var isRadio = false
    private var fromPlayer = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recreated by the system: the shared item was not kept.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun sheetTitle(): String = getString(R.string.player_share)

    override fun loadRows() {
        setRows(listOf(getString(R.string.player_share_link) to { share() }))
    }

    private fun share() {
        // Null parts are dropped, e.g. "Ep 1" and "Show" give "Ep 1 - Show", one part gives just
        // that part, and none gives "".
        val text = listOfNotNull(data?.title, data?.catalogTitle).joinToString(" - ")
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, text)
        }
        // The chooser lists the apps that accept ACTION_SEND with plain text; the sheet closes
        // right after it is launched.
        startActivity(Intent.createChooser(intent, getString(R.string.player_share)))
        dismiss()
    }

    companion object {
        fun newInstance(data: ExoNotificationData?, isRadio: Boolean, extra: Any?, fromPlayer: Boolean = false): ShareSheet =
            ShareSheet().also {
                it.data = data
                it.isRadio = isRadio
                it.fromPlayer = fromPlayer
            }
    }
}

/** The play queue: tapping an item plays it. */
class QueueSheet : ListSheet() {
    /**
     * A missing or empty "title" argument falls back to the string resource.
     */
    override fun sheetTitle(): String =
        arguments?.getString("title")?.takeIf { it.isNotEmpty() } ?: getString(R.string.diputar_berikutnya)

    override fun loadRows() {
        // The playback speed the player handed on: a tap moves it to the next one.
        val speed = arguments?.getFloat("speed", 1f) ?: 1f
        val speedRow = getString(R.string.player_speed, speed.toString()) to {
            // The next speed is the first listed one above the current speed, wrapping to the
            // first: 1 becomes 1.25, 1.1 becomes 1.25, 2 becomes 0.5. It is written back to the
            // arguments so the rebuilt row shows it; with no arguments the row keeps showing 1.
            val next = SPEEDS.firstOrNull { it > speed } ?: SPEEDS.first()
            arguments?.putFloat("speed", next)
            // Tells the player the new speed, then rebuilds every row.
            PlayerEvent("UPDATE_PLAYER_SPEED", next).post()
            loadRows()
        }
        // The sleep timer: a tap sets the minutes the row names (event 134), then it names the next choice.
        val sleep = SLEEP_MINUTES.firstOrNull { it > PlayerState.getSleepTimer() } ?: SLEEP_MINUTES.first()
        val sleepRow = getString(R.string.sleep_minutes, sleep) to {
            EventBus.getDefault().post(EventMessage(sleep, 134))
            loadRows()
        }
        // The speed and sleep rows always come first, then one row per queue item; a missing title
        // shows as an empty row.
        setRows(listOf(speedRow, sleepRow) + PlayQueue.getQueueItems().map { item ->
            (item.title ?: "") to {
                // Plays just the tapped item, with the "source" argument, then closes the sheet.
                PlayRequest.Builder().setSource(arguments?.getString("source")).setItems(listOf(item)).play(requireContext())
                dismiss()
            }
        })
    }

    companion object {
        /**
         * Order matters: the speed row steps through this list from left to right.
         */
        private val SPEEDS = listOf(0.5f, 0.75f, 1f, 1.25f, 1.5f, 2f)
        private val SLEEP_MINUTES = listOf(15, 30, 60)

        fun show(manager: FragmentManager, args: Bundle) {
            // Arguments are set before show, so loadRows can read them.
            QueueSheet().apply { arguments = args }.show(manager, "QueueSheet")
        }
    }
}

/** Actions on a content from the player: add to the queue, share. */
class ContentMenuSheet : ListSheet() {
    override fun sheetTitle(): String = content()?.title ?: ""

    /**
     * Read from arguments again on each call; null when the arguments or the "EPISODE" entry are
     * missing.
     */
    private fun content(): Content? = arguments?.getParcelable("EPISODE")

    override fun loadRows() {
        setRows(listOf(
            getString(R.string.player_add_to_queue) to {
                // With no content nothing is queued. A missing PAGE_SOURCE reaches the factory as
                // the text "null", because toString is called on a null String.
                content()?.let { item ->
                    MediaItemFactory.fromContent(item, noice.app.enums.Priority.MANUAL.type, "content", arguments?.getString("PAGE_SOURCE").toString())
                }?.let { data ->
                    PlayerEvent("ADD_TO_MANUAL_QUEUE", PlayQueue.addManual(data)).post()
                }
                // The sheet closes whether or not an item was queued.
                dismiss()
            },
            getString(R.string.player_share) to {
                val item = content()
                val intent = Intent(Intent.ACTION_SEND).apply {
                    type = "text/plain"
                    putExtra(Intent.EXTRA_TEXT, listOfNotNull(item?.title, item?.catalogTitle).joinToString(" - "))
                }
                startActivity(Intent.createChooser(intent, getString(R.string.player_share)))
                dismiss()
            }
        ))
    }
}

/** While a video ad plays: the companion, the ad progress and what plays after it. */
class VideoAdSheet : BottomSheetDialogFragment() {
    private var companionView: CompanionAdView? = null
    private var data: ExoNotificationData? = null
    private var adEvent: AdEventCustom? = null
    private var progress: ProgressBar? = null
    private var times: TextView? = null

    /**
     * Only stored by this sheet; the layout built in onCreateView does not include it.
     */
    fun setCompanionView(view: CompanionAdView) {
        companionView = view
    }

    /**
     * Call before the sheet is shown: onCreateView reads data.title once, and later calls do not
     * update the view.
     */
    fun setAdData(data: ExoNotificationData?, adEvent: AdEventCustom?) {
        this.data = data
        this.adEvent = adEvent
    }

    fun show(manager: FragmentManager) {
        // Showing after the state is saved would make the fragment transaction throw, so the call
        // is skipped and the sheet is not shown.
        if (!manager.isStateSaved) show(manager, "VideoAdSheet")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        // Back presses and taps outside do not close it; it has to be dismissed from code.
        isCancelable = false
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(32, 32, 32, 32)
            setBackgroundColor(Color.BLACK)
            addView(TextView(context).apply { text = getString(R.string.advertisement); setTextColor(Color.WHITE) })
            addView(TextView(context).apply { text = data?.title; setTextColor(Color.LTGRAY) })
            // With max set to 100, the percent passed to updateProgress maps straight onto the
            // bar.
            progress = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal).apply { max = 100 }
            addView(progress)
            times = TextView(context).apply { setTextColor(Color.WHITE) }
            addView(times)
        }
    }

    /**
     * Does nothing before onCreateView, because progress and times are still null. Example: 40,
     * "0:12", "0:30" fills 40% of the bar and shows "0:12 / 0:30".
     */
    fun updateProgress(percent: Int, elapsed: String, duration: String) {
        progress?.progress = percent
        times?.text = "$elapsed / $duration"
    }

    companion object {
        fun newInstance() = VideoAdSheet()
    }
}

/** A message dialog with two buttons; the positive one reports action 88. */
class InfoDialog : DialogFragment() {
    private var title: String? = null
    private var message: String? = null
    private var negative: String? = null
    private var positive: String? = null
    private var listener: ItemClickListener<Boolean>? = null

    class Builder {
        /**
         * Each builder holds one dialog, and the setters write straight into its fields.
         */
        private val dialog = InfoDialog()

        fun setTitle(text: String) = apply { dialog.title = text }
        fun setMessage(text: String) = apply { dialog.message = text }
        fun setNegativeText(text: String) = apply { dialog.negative = text }
        fun setPositiveText(text: String) = apply { dialog.positive = text }
        fun setListener(listener: ItemClickListener<Boolean>) = apply { dialog.listener = listener }

        fun show(manager: FragmentManager) {
            // Skipped without an error when the state is saved, so the dialog may not appear.
            if (!manager.isStateSaved) dialog.show(manager, "InfoDialog")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recreated by the system: the texts and the listener were not kept.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    /**
     * The positive button reports (true, 88) and the negative one (false, 0); with no listener a
     * tap only closes the dialog.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(positive) { _, _ -> listener?.onItemAction(true, 88) }
            .setNegativeButton(negative) { _, _ -> listener?.onItemAction(false, 0) }
            .create()
}
