/*
 * Binds the footer layout by wiring the three buttons to click listeners and showing or hiding the
 * back and next buttons from showPrevious and showNext. Each setter records its change as a bit in
 * dirtyFlags and requests a rebind. executeBindings later takes and clears those bits and updates
 * only the affected views. Clicks arrive through onPositionClick with a fixed position per button
 * and go to the current listener.
 */
package com.valvador.zeliocore.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvador.zeliocore.BindingVariables;
import com.valvador.zeliocore.listener.PositionClickListener;
import com.valvador.zeliocore.ui.presenter.ActionCallback;

public class FragmentFooterBindingImpl extends FragmentFooterBinding implements PositionClickListener.PositionCallback {

  private static final ViewDataBinding.IncludedLayouts sIncludes;
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = null;
  }

  /**
   * The bits are 0x1 showPrevious, 0x2 listener, 0x4 showNext and 0x8 full rebind, and every read
   * and write happens under synchronized(this).
   */
  private long dirtyFlags = -1L;
  // views
  private final LinearLayout primaryLayout;
  // listeners
  private final View.OnClickListener settingsClickListener;
  private final View.OnClickListener backClickListener;
  private final View.OnClickListener nextClickListener;

  public FragmentFooterBindingImpl(DataBindingComponent component, View root) {
    // mapBindings fills four slots: the root layout at 0, then the back, settings and next buttons
    // at 1 to 3.
    this(component, root, mapBindings(component, root, 4, sIncludes, sViewsWithIds));
  }
  private FragmentFooterBindingImpl(DataBindingComponent _bindingComponent, View _root, Object[] bindings) {
    super(_bindingComponent, _root, 0
        , (TextView) bindings[3]
        , (TextView) bindings[1]
        , (TextView) bindings[2]
        );
    // Clearing the tags drops the markers used to find these views, and setRootTag then links the
    // root view to this binding.
    this.nextButton.setTag(null);
    this.primaryLayout = (LinearLayout) bindings[0];
    this.primaryLayout.setTag(null);
    this.backButton.setTag(null);
    this.settingsButton.setTag(null);
    setRootTag(_root);
    // listeners
    settingsClickListener = new PositionClickListener(this, 2);
    // These position numbers must stay in step with the cases in onPositionClick.
    backClickListener = new PositionClickListener(this, 1);
    nextClickListener = new PositionClickListener(this, 3);
    // This sets only the 0x8 bit, so the first executeBindings attaches the listeners and sets
    // both visibilities.
    invalidateAll();
  }

  // 1: back, 2: settings, 3: next
  @Override
  public final void onPositionClick(int position, View view) {
    switch(position) {
      case 1: {
        // The listener is read into a local once, so the null check and the call use the same
        // object. With no listener the click does nothing, and unknown positions are ignored.
        ActionCallback listener = this.listener;
        if (listener != null) {
            listener.onBackClick();
        }
        break;
      }
      case 2: {
        ActionCallback listener = this.listener;
        if (listener != null) {
            listener.onSettingsClick();
        }
        break;
      }
      case 3: {
        ActionCallback listener = this.listener;
        if (listener != null) {
            listener.onNextClick();
        }
        break;
      }
    }
  }
  @Override
  public void setListener(ActionCallback Listener) {
    this.listener = Listener;
    synchronized(this) {
      // The listener bit triggers no view update: the click handlers read this.listener at click
      // time, so a new listener takes effect at once.
      dirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BindingVariables.LISTENER);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public void setShowNext(Boolean ShowNext) {
    this.showNext = ShowNext;
    synchronized(this) {
      dirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(BindingVariables.SHOW_NEXT);
    super.requestRebind();
  }
  @Override
  public void setShowPrevious(Boolean ShowPrevious) {
    this.showPrevious = ShowPrevious;
    synchronized(this) {
      dirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BindingVariables.SHOW_PREVIOUS);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // The bits are copied and cleared under the lock, so changes made after this point set fresh
      // bits for the next pass.
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    Boolean showPrevious = this.showPrevious;
    ActionCallback listener = this.listener;
    Boolean showNext = this.showNext;
    int backButtonVisibility;
    int nextButtonVisibility = 0;

    // The 0x9 mask covers a showPrevious change or a full rebind. safeUnbox turns null into false,
    // so an unset showPrevious hides the back button; on the first pass both buttons are hidden
    // until their flags are set true.
    if ((dirtyFlags & 0x9L) != 0) {
        // read ViewDataBinding.safeUnbox(showPrevious)
        boolean ViewDataBindingSafeUnboxShowPrevious = ViewDataBinding.safeUnbox(showPrevious);
        if((dirtyFlags & 0x9L) != 0) {
            if(ViewDataBindingSafeUnboxShowPrevious) {
                    dirtyFlags |= 0x20L;
            }
            else {
                    dirtyFlags |= 0x10L;
            }
        }

        // read ViewDataBinding.safeUnbox(showPrevious) ? VISIBLE : GONE
        backButtonVisibility = ((ViewDataBindingSafeUnboxShowPrevious) ? (View.VISIBLE) : (View.GONE));
    } else {
        // This value goes unused when the 0x9 bits are clear, because the back button is then left
        // alone.
        backButtonVisibility = 0;
    }
    // Example: setShowNext(false) leaves only 0x4. Since 0x4 & 0xc is nonzero, the next button
    // becomes GONE; 0x4 & 0x9 and 0x4 & 0x8 are zero, so the back button and listeners stay
    // untouched.
    if ((dirtyFlags & 0xcL) != 0) {
        // read ViewDataBinding.safeUnbox(showNext)
        boolean ViewDataBindingSafeUnboxShowNext = ViewDataBinding.safeUnbox(showNext);
        if((dirtyFlags & 0xcL) != 0) {
            if(ViewDataBindingSafeUnboxShowNext) {
                    dirtyFlags |= 0x80L;
            }
            else {
                    dirtyFlags |= 0x40L;
            }
        }

        // read ViewDataBinding.safeUnbox(showNext) ? VISIBLE : GONE
        if (!ViewDataBindingSafeUnboxShowNext) {
            nextButtonVisibility = View.GONE;
        }
    }
    // Listeners are attached only on a full rebind, because the listener objects themselves never
    // change.
    if ((dirtyFlags & 0x8L) != 0) {
        this.nextButton.setOnClickListener(nextClickListener);
        this.backButton.setOnClickListener(backClickListener);
        this.settingsButton.setOnClickListener(settingsClickListener);
    }
    if ((dirtyFlags & 0x9L) != 0) {
        this.backButton.setVisibility(backButtonVisibility);
    }
    if ((dirtyFlags & 0xcL) != 0) {
        this.nextButton.setVisibility(nextButtonVisibility);
    }
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // This always returns false, so these variables can only be set through the typed setters.
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      dirtyFlags = 0x8L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // Returns true while any bit is set, including the initial -1.
      if (dirtyFlags != 0) {
        return true;
      }
      return false;
    }
  }
}
