package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import androidx.core.widget.ContentLoadingProgressBar
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.bottomnavigation.BottomNavigationView
import noice.app.R
import noice.app.views.MiniPlayerView

class ActivityHomeBinding private constructor(val root: View) {
    val viewPager: ViewPager2 = root.requireViewById(R.id.viewPager)
    val bottomNavigationView: BottomNavigationView = root.requireViewById(R.id.bottomNavigationView)
    val miniView: MiniPlayerView = root.requireViewById(R.id.miniView)
    val progress: ContentLoadingProgressBar = root.requireViewById(R.id.progress)
    val viewStub: ViewStub = root.requireViewById(R.id.viewStub)
    val errorView: noice.app.views.ErrorView = root.requireViewById(R.id.errorView)
    val bottomSheetContent: BottomSheetPlayerBinding =
        BottomSheetPlayerBinding.bind(root.requireViewById(R.id.bottomSheetContent))

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityHomeBinding =
            inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActivityHomeBinding {
            val view = inflater.inflate(R.layout.activity_home, parent, false)
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        @JvmStatic
        fun bind(view: View): ActivityHomeBinding = ActivityHomeBinding(view)
    }
}
