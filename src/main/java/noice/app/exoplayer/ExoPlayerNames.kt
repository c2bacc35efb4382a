package noice.app.exoplayer

import com.google.android.material.bottomsheet.BottomSheetBehavior

fun <V : android.view.View> BottomSheetBehavior<V>.A0(hideable: Boolean) { isHideable = hideable }
fun <V : android.view.View> BottomSheetBehavior<V>.G0(skip: Boolean) { skipCollapsed = skip }
