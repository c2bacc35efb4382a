package unnamed

import android.view.MenuItem
import android.view.View
import com.google.android.material.bottomnavigation.BottomNavigationView

fun Boolean?.orFalse(): Boolean = this ?: false

fun View.visible() {
    visibility = View.VISIBLE
}

/** Shows the indicator behind the selected navigation item. */
fun BottomNavigationView.setupActive() {
    isItemActiveIndicatorEnabled = true
}

/** Marks the tapped item as the checked one before its page opens. */
fun BottomNavigationView.onItemSelected(item: MenuItem) {
    if (menu.findItem(item.itemId) != null) item.isChecked = true
}
