/*
 * Drives a view's ViewPropertyAnimator through a weak reference, so holding this object does not
 * keep the view alive. Each setter fetches the view, forwards the value to view.animate() if the
 * view still exists, and returns this for chaining; once the view has been collected, every call
 * does nothing. setListener2 adapts a ViewAnimationListener into an AnimatorListenerAdapter via
 * applyListener. Below API 16 it instead stores the listener in the view's tag and installs
 * AnimatorListenerWrapper, which consumes the shared startAction, endAction and layerType fields
 * before calling the stored listener.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.os.Build;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.Interpolator;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

public final class ViewAnimatorCompat {
  public final WeakReference<View> viewRef;
  public Runnable startAction = null;
  public Runnable endAction = null;
  /**
   * -1 means no layer type is pending; the wrapper treats any value above -1 as one to restore
   * when the animation ends, then resets it to -1.
   */
  public int layerType = -1;

  public ViewAnimatorCompat(View view) {
    viewRef = new WeakReference<View>(view);
  }

  @NonNull
  public ViewAnimatorCompat setDuration2(long value) {
    View view = viewRef.get();
    if (view != null) {
      view.animate().setDuration(value);
    }
    return this;
  }

  /**
   * Returns 0 once the view is gone, which callers cannot tell apart from a real zero duration.
   */
  public long getDuration2() {
    View view = viewRef.get();
    if (view != null) {
      return view.animate().getDuration();
    }
    return 0;
  }

  @NonNull
  public ViewAnimatorCompat setUpdateListener(final ViewAnimationUpdateListener listener) {
    final View view = viewRef.get();
    // The update listener is set only on API 19 and above; on older versions, or with no view, the
    // call changes nothing. A null listener yields a null wrapper, which clears any previous one.
    if (view != null && Build.VERSION.SDK_INT >= 19) {
      ValueAnimator.AnimatorUpdateListener wrapper =
          listener != null ? new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
              listener.onAnimationUpdate(view);
            }
          } : null;
      AnimatorUpdateHelper.setUpdateListener(view.animate(), wrapper);
    }
    return this;
  }

  @NonNull
  public ViewAnimatorCompat setStartDelay2(long value) {
    View view = viewRef.get();
    if (view != null) {
      view.animate().setStartDelay(value);
    }
    return this;
  }

  @NonNull
  public ViewAnimatorCompat alpha(float value) {
    View view = viewRef.get();
    if (view != null) {
      view.animate().alpha(value);
    }
    return this;
  }

  @NonNull
  public ViewAnimatorCompat setInterpolator2(Interpolator value) {
    View view = viewRef.get();
    if (view != null) {
      view.animate().setInterpolator(value);
    }
    return this;
  }

  public void start2() {
    View view = viewRef.get();
    if (view != null) {
      view.animate().start();
    }
  }

  public void cancel2() {
    View view = viewRef.get();
    if (view != null) {
      view.animate().cancel();
    }
  }

  @NonNull
  public ViewAnimatorCompat setListener2(final ViewAnimationListener listener) {
    final View view = viewRef.get();
    if (view != null) {
      if (Build.VERSION.SDK_INT >= 16) {
        applyListener(view, listener);
      } else {
        // Below API 16 the listener is kept in the view's tag and called through a wrapper
        // that also runs the pending start and end actions.
        view.setTag(2113929216, listener);
        applyListener(view, new AnimatorListenerWrapper(this));
      }
    }
    return this;
  }

  /**
   * A null listener removes any listener from the view's animator; otherwise cancel, end and start
   * are each forwarded with the view in place of the Animator.
   */
  public final void applyListener(final View view, final ViewAnimationListener listener) {
    if (listener != null) {
      view.animate().setListener(new AnimatorListenerAdapter() {
          @Override
          public void onAnimationCancel(Animator animation) {
            listener.onAnimationCancel(view);
          }

          @Override
          public void onAnimationEnd(Animator animation) {
            listener.onAnimationEnd(view);
          }

          @Override
          public void onAnimationStart(Animator animation) {
            listener.onAnimationStart(view);
          }
        });
    } else {
      view.animate().setListener(null);
    }
  }

  // Wrapper used below API 16
  public static class AnimatorListenerWrapper implements ViewAnimationListener {
    public ViewAnimatorCompat owner;

    /**
     * Set false on each start and true after the first end callback, so below API 16 a second end
     * for the same run is ignored.
     */
    public boolean started;

    public AnimatorListenerWrapper(ViewAnimatorCompat owner) {
      this.owner = owner;
    }

    @Override
    public void onAnimationCancel(@NonNull View view) {
      Object listenerTag = view.getTag(2113929216);
      ViewAnimationListener oldListener =
          listenerTag instanceof ViewAnimationListener ? (ViewAnimationListener) listenerTag : null;
      if (oldListener != null) {
        oldListener.onAnimationCancel(view);
      }
    }

    @Override
    public void onAnimationEnd(@NonNull View view) {
      if (owner.layerType > -1) {
        view.setLayerType(owner.layerType, null);
        owner.layerType = -1;
      }
      // On API 16 and above this branch always runs; below it, the branch runs only for the first
      // end after a start. Example: start sets started to false, the first end runs endAction and
      // the stored listener and sets started to true, and a second end before the next start does
      // nothing.
      if (Build.VERSION.SDK_INT >= 16 || !started) {
        if (owner.endAction != null) {
          Runnable endAction = owner.endAction;
          // Cleared before running, so the action runs at most once even if the runnable triggers
          // another end callback.
          owner.endAction = null;
          endAction.run();
        }
        Object listenerTag = view.getTag(2113929216);
        ViewAnimationListener oldListener =
            listenerTag instanceof ViewAnimationListener ? (ViewAnimationListener) listenerTag : null;
        if (oldListener != null) {
          oldListener.onAnimationEnd(view);
        }
        started = true;
      }
    }

    @Override
    public void onAnimationStart(@NonNull View view) {
      started = false;
      if (owner.layerType > -1) {
        // While a layer type is pending, the view switches to layer type 2 for the animation;
        // onAnimationEnd puts owner.layerType back.
        view.setLayerType(2, null);
      }
      if (owner.startAction != null) {
        Runnable startAction = owner.startAction;
        owner.startAction = null;
        startAction.run();
      }
      Object listenerTag = view.getTag(2113929216);
      ViewAnimationListener oldListener =
          listenerTag instanceof ViewAnimationListener ? (ViewAnimationListener) listenerTag : null;
      if (oldListener != null) {
        oldListener.onAnimationStart(view);
      }
    }
  }

  @NonNull
  public ViewAnimatorCompat setTranslationY(float value) {
    View view = viewRef.get();
    if (view != null) {
      view.animate().translationY(value);
    }
    return this;
  }

  /**
   * Static indirection for setUpdateListener, called only from the outer setUpdateListener after
   * its API 19 check.
   */
  public static class AnimatorUpdateHelper {
    public static ViewPropertyAnimator setUpdateListener(
        ViewPropertyAnimator animator, ValueAnimator.AnimatorUpdateListener listener) {
      return animator.setUpdateListener(listener);
    }
  }
}
