/*
 * Static pass-through to `ViewBindings.findChildViewById`, which returns null when no child of the
 * root has the id.
 */
package unnamed;

import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;

/** The settings page binding's name for androidx.viewbinding.ViewBindings. */
public final class ChildViewFinder {
  private ChildViewFinder() {
  }

  @Nullable
  public static <T extends View> T findChildViewById(View rootView, @IdRes int id) {
    return androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
  }
}
