package noice.app.modules.podcast.fragment

import androidx.activity.result.ActivityResultLauncher

/** ActivityResultLauncher.launch under its short name. */
internal fun <I> ActivityResultLauncher<I>.b(input: I) = launch(input)
