/*
 * An activity that shows one PolicyTermsFragment, configured from the mode and source screen that
 * launch puts into the intent. onCreate first reads the extras and then places the fragment, so
 * the fragment receives the mode that was parsed.
 */
package noice.app.modules.profile

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import noice.app.R
import noice.app.modules.profile.fragment.PolicyTermsFragment

import unnamed.ActivityPolicyTermsBinding

class PolicyTermsActivity : AppCompatActivity() {
    /**
     * "TYPE_POLICY" stays in effect when the intent has no MODE extra, and sourceScreen then
     * remains null.
     */
    private var mode: String = "TYPE_POLICY"
    private var sourceScreen: String? = null
    private lateinit var binding: ActivityPolicyTermsBinding

    companion object {
        /**
         * The extra keys "MODE" and "SOURCE_SCREEN" must match the ones readIntentExtras reads.
         */
        fun launch(ctx: Context, mode: String, sourceScreen: String) {
            val intent = Intent(ctx, PolicyTermsActivity::class.java).apply {
                putExtra("MODE", mode)
                putExtra("SOURCE_SCREEN", sourceScreen)
            }
            ctx.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPolicyTermsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // init
        readIntentExtras()
        showPolicyFragment()
    }

    /**
     *   Gets the arguments passed while launching this activity
     *   Figure out the mode this activity was launched in
     **/
    private fun readIntentExtras() {
        if (intent.hasExtra("MODE")) {
            // If MODE is present but holds no string, the fallback is "TYPE_TERMS_AND_CONDITION",
            // not the "TYPE_POLICY" default.
            mode = intent.getStringExtra("MODE") ?: "TYPE_TERMS_AND_CONDITION"
            // The source screen is read only when MODE exists, and a missing value then becomes ""
            // instead of null.
            sourceScreen = intent.getStringExtra("SOURCE_SCREEN") ?: ""
        }
    }

    private fun showPolicyFragment() {
        // replace swaps out whatever fragment the container already holds, so the container ends
        // up with just this one.
        supportFragmentManager.beginTransaction()
            .replace(
                R.id.container,
                PolicyTermsFragment.newInstance(mode, sourceScreen),
            )
            .commit()
    }
}
