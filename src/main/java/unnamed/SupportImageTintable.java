/*
 * Declares getter and setter pairs for an image tint: a ColorStateList and the PorterDuff.Mode
 * used to apply it.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;

public interface SupportImageTintable {

  public ColorStateList getSupportImageTintList();

  public PorterDuff.Mode getSupportImageTintMode();

  public void setSupportImageTintList(ColorStateList tint);

  public void setSupportImageTintMode(PorterDuff.Mode tintMode);
}
