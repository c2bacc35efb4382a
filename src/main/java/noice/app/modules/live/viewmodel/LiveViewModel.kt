package noice.app.modules.live.viewmodel

import androidx.lifecycle.ViewModel

/** Activity-wide live state shared by the home's live items. */
class LiveViewModel : ViewModel()
