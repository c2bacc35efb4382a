/*
 * Small dialog fragments for the home screen, plus a helper that opens links outside the app. Each
 * dialog builds an AlertDialog in onCreateDialog, and the ones that show ids read them back from
 * the arguments bundle that their show or newInstance factory fills, since requireArguments throws
 * without it. The subscription detail keeps its dialog open while SubscriptionCancelViewModel
 * works and rewrites the message from the result. The share dialog passes the system chooser a
 * broadcast PendingIntent, so ApplicationSelectorReceiver learns which app was picked and what was
 * shared. The update and review dialogs both reach the store page through
 * BrowserUtils.openExternal.
 */
package unnamed

import android.app.Dialog
import android.app.PendingIntent
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import noice.app.R
import noice.app.modules.media.model.Playlist
import noice.app.modules.media.model.Share
import noice.app.modules.podcast.model.Channel
import noice.app.modules.podcast.model.Content
import noice.app.modules.subscription.viewmodels.SubscriptionCancelViewModel
import noice.app.utils.ApplicationSelectorReceiver

/**
 * A subscription transaction's detail in a dialog, from which the user can end the subscription
 * (SubscriptionCancelViewModel); the dialog stays open until the server answers.
 */
class SubDetailFragment : DialogFragment() {
    /**
     * Scoped to this fragment, so a dialog recreated after a configuration change keeps the same
     * ViewModel and its pending request.
     */
    private val viewModel: SubscriptionCancelViewModel by viewModels { AppViewModelFactory }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = AlertDialog.Builder(requireContext())
            .setTitle(R.string.page_transaction_detail)
            .setMessage(requireArguments().getString("id"))
            .setPositiveButton(android.R.string.ok, null)
            .setNegativeButton(R.string.vip_cancel, null)
            .create()
        // The dialog's buttons exist only once it is shown, so the listener is attached here.
        // Replacing the button's own click listener also stops AlertDialog from dismissing on
        // Cancel, which keeps the dialog up until the server answers.
        dialog.setOnShowListener {
            val cancel = dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
            cancel.setOnClickListener {
                // Stays disabled until a result arrives, so repeated taps cannot start a second
                // unsubscribe request while one is pending.
                cancel.isEnabled = false
                viewModel.unsubscribe { state ->
                    when (state.status) {
                        Status.SUCCESS -> {
                            // On success the message is replaced and the button is hidden, so the
                            // subscription cannot be cancelled twice from this dialog.
                            dialog.setMessage(getString(R.string.vip_cancelled))
                            cancel.visibility = View.GONE
                        }
                        Status.ERROR -> {
                            // On error the server's message is shown and the button is enabled
                            // again, so the user can retry.
                            dialog.setMessage(state.message)
                            cancel.isEnabled = true
                        }
                        // Loading changes nothing, and the button stays disabled.
                        Status.LOADING -> Unit
                    }
                }
            }
        }
        return dialog
    }

    companion object {
        fun show(manager: FragmentManager, transactionId: String) {
            // The transaction id goes in under "id", which onCreateDialog reads back as the
            // dialog's message. The class's simple name serves as the fragment tag.
            SubDetailFragment().apply { arguments = bundleOf("id" to transactionId) }
                .show(manager, SubDetailFragment::class.java.simpleName)
        }
    }
}

/** A wallet transaction (coins, diamonds) in a dialog. */
class WalletFragment : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.page_wallet)
            .setMessage(requireArguments().getString("id"))
            .setPositiveButton(android.R.string.ok, null)
            .create()

    companion object {
        fun show(manager: FragmentManager, transactionId: String) {
            WalletFragment().apply { arguments = bundleOf("id" to transactionId) }
                .show(manager, WalletFragment::class.java.simpleName)
        }
    }
}

/** Comments of a post, opened from a comment notification. */
class CommentSheet : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.page_comments)
            .setMessage(listOfNotNull(args.getString("postId"), args.getString("commentId")).joinToString("\n"))
            .setPositiveButton(android.R.string.ok, null)
            .create()
    }

    companion object {
        /**
         * Only builds the fragment, and the caller must show it.
         */
        fun newInstance(postId: String, contentId: String?, source: String?, commentId: String?) = CommentSheet().apply {
            arguments = bundleOf("postId" to postId, "contentId" to contentId, "source" to source, "commentId" to commentId)
        }
    }
}

/** Replies to a comment, opened from a reply notification. */
class ReplySheet : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.page_replies)
            .setMessage(requireArguments().getString("commentId"))
            .setPositiveButton(android.R.string.ok, null)
            .create()

    companion object {
        fun newInstance(commentId: String, contentId: String?, parentId: String?, source: String?, showKeyboard: Boolean) =
            ReplySheet().apply {
                arguments = bundleOf(
                    "commentId" to commentId, "contentId" to contentId, "parentId" to parentId,
                    "source" to source, "showKeyboard" to showKeyboard
                )
            }
    }
}

/** Tells the user a newer app version is needed; Update opens the store page. */
class UpdateDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.update_title)
            .setMessage(R.string.update_message)
            .setPositiveButton(R.string.update_now) { _, _ ->
                val ctx = requireContext()
                // If no app handles the market URI, openExternal catches the failure and nothing
                // opens.
                BrowserUtils.openExternal(ctx, "market://details?id=${ctx.packageName}")
            }
            .setNegativeButton(R.string.later, null)
            .create()

    companion object {
        fun newInstance() = UpdateDialog()
    }
}

/** Shares a catalog or radio show as text through the system share sheet. */
class ShareDialogFragment : DialogFragment() {
    /**
     * newInstance sets this directly. On a recreated fragment it starts as null and onCreateDialog
     * refills it from the arguments.
     */
    var item: Any? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        if (item == null) item = args.get("item")
        // Uses the Channel's title, then the endTime argument, then an empty string. For example,
        // a Content item with a null endTime gives an empty title.
        val title = (item as? Channel)?.title ?: args.getString("endTime") ?: ""
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.page_share)
            .setMessage(title)
            .setPositiveButton(R.string.page_share) { _, _ ->
                val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, title)
                // The third argument makes the chooser report the app the user picks through the
                // IntentSender built below.
                startActivity(Intent.createChooser(send, getString(R.string.page_share), chosenAppCallback(args.getBoolean("isRadio"))))
            }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
    }

    /** The chooser reports the picked app to ApplicationSelectorReceiver, with what was shared. */
    private fun chosenAppCallback(isRadio: Boolean): android.content.IntentSender {
        val ctx = requireContext()
        val share = Share().apply {
            // Each safe cast gives null unless item has that type, so at most one of these three
            // is set.
            channel = item as? Channel
            content = item as? Content
            playlist = item as? Playlist
            this.isRadio = isRadio
        }
        // Content maps to 1, Playlist to 2, Channel to 3, and anything else, including null, to 0.
        val shareType = when (item) { is Content -> 1; is Playlist -> 2; is Channel -> 3; else -> 0 }
        val data = bundleOf("intent_shared_data" to share, "intent_share_type" to shareType, "intent_is_radio" to isRadio)
        val callback = Intent(ctx, ApplicationSelectorReceiver::class.java).putExtra("intent_bundle_data", data)
        // FLAG_MUTABLE lets the system add the chosen component to the broadcast. Because the
        // request code is always 0, FLAG_UPDATE_CURRENT makes each new share overwrite the extras
        // of the pending broadcast that came before it.
        return PendingIntent.getBroadcast(ctx, 0, callback, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE).intentSender
    }

    companion object {
        fun newInstance(item: Any?, isRadio: Boolean, endTime: String?) = ShareDialogFragment().apply {
            arguments = bundleOf(
                "isRadio" to isRadio, "endTime" to endTime,
                "item" to item.takeIf { it is Channel || it is Content || it is Playlist }
            )
            // Keeps the caller's object, so the title and share data come from it for as long as
            // this instance lives.
            this.item = item
        }
    }
}

/** Asks for a store rating; Rate opens the store page. */
class ReviewDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.review_title)
            .setMessage(R.string.review_message)
            .setPositiveButton(R.string.review_rate) { _, _ ->
                val ctx = requireContext()
                BrowserUtils.openExternal(ctx, "market://details?id=${ctx.packageName}")
            }
            .setNegativeButton(R.string.review_later, null)
            .create()
}

/** Opens links outside the app. */
object BrowserUtils {
    fun openExternal(context: android.content.Context, url: String) {
        // An empty URL is ignored silently.
        if (url.isEmpty()) return
        val intent = Intent(Intent.ACTION_VIEW, android.net.Uri.parse(url))
        // Starting an activity from a non-Activity context requires a new task.
        if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: android.content.ActivityNotFoundException) {
            // When no app can handle the URL, the failure is only logged, and the caller is not
            // told.
            e.printStackTrace()
        }
    }
}
