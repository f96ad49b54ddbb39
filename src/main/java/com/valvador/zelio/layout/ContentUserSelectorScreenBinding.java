/*
 * Binds the user-selector content layout to the presenter. It shows a status text and a relay
 * reference name for the selected product, enables the start button only when a product is chosen,
 * and routes clicks on three views to presenter actions. The presenter's selectedProduct is
 * registered as local field 0, so a change to it sets dirty bit 0x1; setPresenter sets 0x2 and
 * invalidateAll sets 0x4. executeBindings recomputes all view state when any of these bits is set,
 * and it attaches click listeners only on 0x4.
 */
package com.valvador.zelio.layout;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableInt;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvibex.zelionfctimer.R;
import com.valvador.zelio.ui.presenter.NfcUserSelectionPresenter;
import com.valvador.zelio.view.listener.ClickListener;

public class ContentUserSelectorScreenBinding extends AbstractContentBinding implements ClickListener.ClickCallback {

  /**
   * Both are null: there are no included layouts and no views mapped by id.
   */
  private static final ViewDataBinding.IncludedLayouts includes = null;
  private static final SparseIntArray viewsWithIds = null;
  // views
  private final LinearLayout containerLayout;
  private final Button retryButton;
  private final Button startButton;
  private final LinearLayout statusLayout;
  private final TextView statusText;
  // listeners
  private final android.view.View.OnClickListener selectProductListener;
  private final android.view.View.OnClickListener retryListener;
  private final android.view.View.OnClickListener startListener;

  public ContentUserSelectorScreenBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, includes, viewsWithIds));
  }
  private ContentUserSelectorScreenBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // A local field count of 1 reserves the single observable slot used for selectedProduct; slots
    // 2 and 3 go to the base-class view fields.
    super(bindingComponent, root, 1
        , (LinearLayout) bindings[2]
        , (TextView) bindings[3]
        );
    this.containerLayout = (LinearLayout) bindings[0];
    this.containerLayout.setTag(null);
    this.retryButton = (Button) bindings[1];
    this.retryButton.setTag(null);
    this.startButton = (Button) bindings[4];
    this.startButton.setTag(null);
    this.statusLayout = (LinearLayout) bindings[5];
    this.statusLayout.setTag(null);
    this.statusText = (TextView) bindings[6];
    this.statusText.setTag(null);
    this.rootLayout.setTag(null);
    this.referenceText.setTag(null);
    setRootTag(root);
    // listeners
    this.selectProductListener = new ClickListener(this, 2);
    this.retryListener = new ClickListener(this, 1);
    this.startListener = new ClickListener(this, 3);
    invalidateAll();
  }
  /**
   * Starts at -1, and the constructor's invalidateAll then overwrites it with 0x4.
   */
  private long dirtyFlags = -1;
  /**
   * Only field id 0 sets bit 0x1 and returns true, which lets the base class schedule a rebind;
   * other ids return false.
   */
  private boolean onObservableChanged(ObservableInt observable, int fieldId) {
    switch (fieldId) {
      case 0: {
        synchronized(this) {
          dirtyFlags |= 0x1L;
        }
        return true;
      }
    }
    return false;
  }

  @Override
  public final void handleClick(int viewId, android.view.View callbackArg_0) {
      // Each case reads the presenter once into a local and calls it only if it is non-null, so
      // clicks before setPresenter do nothing.
      switch(viewId) {
        case 1:
          NfcUserSelectionPresenter presenter = this.presenter;
          // presenter != null
          boolean presenterJavaLangObjectNull = false;
          presenterJavaLangObjectNull = (presenter) != (null);
          if (presenterJavaLangObjectNull) {

            presenter.retry();
          }
          break;
        case 2:
          NfcUserSelectionPresenter presenter1 = this.presenter;
          // presenter != null
          boolean presenterJavaLangObjectNull1 = false;
          presenterJavaLangObjectNull1 = (presenter1) != (null);
          if (presenterJavaLangObjectNull1) {

            presenter1.showProductSelector();
          }
          break;
        case 3:
          NfcUserSelectionPresenter presenter2 = this.presenter;
          // presenter != null
          boolean presenterJavaLangObjectNull2 = false;
          presenterJavaLangObjectNull2 = (presenter2) != (null);
          if (presenterJavaLangObjectNull2) {

            presenter2.startSelectedDashboard();
          }
          break;
      }
  }

  @Override
  public void setPresenter(NfcUserSelectionPresenter presenter) {
    this.presenter = presenter;
    synchronized(this) {
      dirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(52);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
        case 0 :
            // Local field 0 is the only registered observable: selectedProduct, through
            // updateRegistration(0, ...).
            return onObservableChanged((ObservableInt) object, fieldId);
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    // Get Dirty Flags
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    // Get Datas
    NfcUserSelectionPresenter presenter = this.presenter;
    // 0x7 is 0x1, 0x2 and 0x4 together: an observable change, a new presenter or a full
    // invalidate.
    long presenterDirty = dirtyFlags & 0x7L;
    int statusVisibility = 0;
    boolean isController;
    boolean isTimer;
    String infoText;
    boolean startEnabled;

    if (presenterDirty != 0) {
        // Registering on every pass follows the current presenter's selectedProduct; null is
        // passed when there is no presenter.
        ObservableInt selectedProduct = (presenter != null) ? presenter.selectedProduct : null;
        updateRegistration(0, selectedProduct);
        // -1: none, 0: timer, 1: controller
        int product = (selectedProduct != null) ? selectedProduct.get() : 0;
        isController = product == 1;
        boolean isNone = product == -1;
        isTimer = product == 0;
        if (presenterDirty != 0) {
          if(isController) {
              dirtyFlags |= 0x40L;
          }
          else {
              dirtyFlags |= 0x20L;
          }
        }
        if ((dirtyFlags & 0x200L) != 0) {
          if(isController) {
              dirtyFlags |= 0x100L;
          }
          else {
              dirtyFlags |= 0x80L;
          }
        }
        if((dirtyFlags & 0x7L) != 0) {
          if(isNone) {
              dirtyFlags |= 0x10L;
              dirtyFlags |= 0x1000L;
          }
          else {
              dirtyFlags |= 0x8L;
              dirtyFlags |= 0x800L;
          }
        }
        // Any product other than timer sets bit 0x200, which the reference-name choice below
        // reads.
        if((dirtyFlags & 0x7L) != 0) {
          if(isTimer) {
              dirtyFlags |= 0x400L;
          }
          else {
              dirtyFlags |= 0x200L;
          }
        }
      // Product 1 gives controller_info; 0, -1 or any other value gives timer_info.
      infoText = this.statusText.getResources().getString(isController ? R.string.controller_info : R.string.timer_info);
      // Product -1 hides the status layout but keeps its space; otherwise statusVisibility stays
      // 0, which is View.VISIBLE.
      if (isNone) {
        statusVisibility = android.view.View.INVISIBLE;
      }
      // Start is enabled for any product value except -1.
      startEnabled = !isNone;
    } else {
      // With no bit of 0x7 set, nothing below writes to views, so these defaults never reach the
      // screen.
      isTimer = false;
      infoText = null;
      startEnabled = false;
      isController = false;
    }
    // Trace: controller (1) sets 0x200 and gets the controller name; none (-1) sets 0x200 and gets
    // ""; timer (0) leaves 0x200 clear, gets null here and has it replaced by the timer name
    // below.
    String referenceName = ((dirtyFlags & 0x200L) != 0)
        ? (isController ? referenceText.getResources().getString(R.string.controller_relay_reference_name) : "")
        : null;
    long bindingDirty = dirtyFlags & 0x7L;
    if (bindingDirty != 0) {
      if (isTimer) {
        referenceName = referenceText.getResources().getString(R.string.timer_relay_reference_name);
      }
    } else {
      referenceName = null;
    }

    // Listeners are attached only on a full invalidate. Retry goes on retryButton, start on
    // startButton, the product selector on rootLayout.
    if ((dirtyFlags & 0x4L) != 0) {
      this.retryButton.setOnClickListener(this.retryListener);
      this.startButton.setOnClickListener(this.startListener);
      this.rootLayout.setOnClickListener(this.selectProductListener);
    }
    if (bindingDirty != 0) {
      // For example, product -1 gives a disabled start button, an invisible status layout, the
      // timer info text and an empty reference name.
      this.startButton.setEnabled(startEnabled);
      this.statusLayout.setVisibility(statusVisibility);
      TextViewBindingAdapter.setText(this.statusText, infoText);
      TextViewBindingAdapter.setText(this.referenceText, referenceName);
    }
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // This is an assignment, not an OR, so pending 0x1 and 0x2 bits are replaced; 0x4 alone
      // already triggers every recomputation they would.
      this.dirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if(dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }


}
