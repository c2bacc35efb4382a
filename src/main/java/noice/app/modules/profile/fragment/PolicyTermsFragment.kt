/*
 * Displays a title and a body text chosen from string resources by the mode in its arguments.
 * newInstance stores the mode and the source screen in the arguments bundle. onViewCreated reads
 * the mode back and fills both text views.
 */
package noice.app.modules.profile.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import noice.app.R

/**
 * Shows one of the legal texts: the privacy policy (TYPE_POLICY), the terms and conditions
 * (TYPE_TERMS_AND_CONDITION) or the coin and paid-content terms (PPC_TERMS).
 */
class PolicyTermsFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_policy_terms, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Any mode other than the two named ones, including a missing argument, falls to the
        // privacy policy. That includes "TYPE_POLICY" itself.
        val (title, text) = when (arguments?.getString(ARG_MODE)) {
            "TYPE_TERMS_AND_CONDITION" -> R.string.terms_title to R.string.terms_text
            "PPC_TERMS" -> R.string.ppc_terms_title to R.string.ppc_terms_text
            else -> R.string.policy_title to R.string.policy_text
        }
        view.requireViewById<TextView>(R.id.policyTitle).setText(title)
        view.requireViewById<TextView>(R.id.policyText).setText(text)
    }

    companion object {
        private const val ARG_MODE = "MODE"
        private const val ARG_SOURCE = "SOURCE_SCREEN"

        /**
         * Arguments, unlike constructor fields, are kept when the system recreates the fragment.
         */
        fun newInstance(mode: String, sourceScreen: String?): PolicyTermsFragment =
            PolicyTermsFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_MODE, mode)
                    putString(ARG_SOURCE, sourceScreen)
                }
            }
    }
}
