/*
 * Passes each of Glide's app-module hooks to one NoiceGlideModule built with this object. Glide
 * therefore takes the builder options, component registrations and manifest-parsing choice from
 * that module.
 */
package com.bumptech.glide;

import android.content.Context;
import androidx.annotation.NonNull;
import java.util.Collections;
import java.util.Set;
import noice.app.utils.NoiceGlideModule;

/** What Glide's annotation processor generates for the app's {@link NoiceGlideModule}. */
@SuppressWarnings("deprecation")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
  private final NoiceGlideModule appGlideModule;

  /**
   * The context is not used; the module is built without arguments.
   */
  public GeneratedAppGlideModuleImpl(Context context) {
    appGlideModule = new NoiceGlideModule();
  }

  @Override
  public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
    appGlideModule.applyOptions(context, builder);
  }

  @Override
  public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
    appGlideModule.registerComponents(context, glide, registry);
  }

  @Override
  public boolean isManifestParsingEnabled() {
    return appGlideModule.isManifestParsingEnabled();
  }

  @NonNull
  @Override
  public Set<Class<?>> getExcludedModuleClasses() {
    // No library modules are excluded from Glide's setup.
    return Collections.emptySet();
  }
}
