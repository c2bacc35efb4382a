/*
 * Shows a confirmation screen after a subscription transaction, using the ledger id and label that
 * launch puts into the intent. onCreate must inflate the lateinit binding before bindViews, and
 * readIntentExtras must run first because the message text uses label. Close just finishes the
 * page; view detail either returns RESULT_OK or posts an OpenIndexEvent, then finishes.
 */
package noice.app.modules.podcast.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import noice.app.R
import noice.app.modules.indexpages.model.OpenIndexEvent
import org.greenrobot.eventbus.EventBus

import unnamed.SubscriptionSuccessBinding
import androidx.activity.result.ActivityResultLauncher

class SubscriptionSuccessPage : AppCompatActivity() {
    private var ledgerId: String? = null
    private var label: String? = null
    lateinit var binding: SubscriptionSuccessBinding

    private fun readIntentExtras() {
        // The extras are read through safe calls, so a launch without extras leaves both fields
        // null instead of throwing.
        ledgerId = intent.extras?.getString("LEDGER_ID")
        label = intent.extras?.getString("LABEL")
    }

    private fun bindViews() {
        binding.txtMessage.text = getString(R.string.txn_success_message, label)
        binding.btnClose.setOnClickListener { onBackClick(it) }
        binding.btnViewDetail.setOnClickListener { onDetailClick(it) }
    }

    private fun onBackClick(v: View?) {
        finish()
    }

    private fun onDetailClick(v: View?) {
        // Started for a result: report back; otherwise open the subscription detail page
        when (callingActivity == null) {
            true -> EventBus.getDefault().post(OpenIndexEvent("OPEN_SUB_DETAIL_PAGE", ledgerId))
            false -> setResult(RESULT_OK)
        }
        // The page closes in both branches, whether or not anything handles the posted event.
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = SubscriptionSuccessBinding.inflate(layoutInflater)
        setContentView(binding.root)

        readIntentExtras()
        bindViews()
    }

    companion object {
        /**
         * Passing a launcher starts the page for a result, which makes callingActivity non-null
         * and selects the RESULT_OK branch in onDetailClick. A null launcher uses a plain
         * startActivity.
         */
        fun launch(
            ctx: Context, ledgerId: String, label: String?, launcher: ActivityResultLauncher<Intent>?
        ) {
            val intent = Intent(ctx, SubscriptionSuccessPage::class.java)
            intent.putExtra("LABEL", label)
            intent.putExtra("LEDGER_ID", ledgerId)
            when {
                launcher == null -> ctx.startActivity(intent)
                else -> launcher.launch(intent)
            }
        }
    }
}
