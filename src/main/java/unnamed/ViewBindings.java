/*
 * Exposes the androidx child-view lookup under this package as a static helper; the private
 * constructor prevents instances.
 */
package unnamed;

import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;

/** androidx.viewbinding.ViewBindings under this package. */
public final class ViewBindings {
  private ViewBindings() {
  }

  @Nullable
  public static <T extends View> T findChildViewById(View rootView, @IdRes int id) {
    return androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
  }
}
