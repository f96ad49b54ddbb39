/*
 * Binds the tab layout, which has no variables. Construction maps the views into the container
 * fields, and executeBindings only clears the dirty bits. The single 0x1 bit set by invalidateAll
 * is its only state.
 */
package com.valvador.zeliocore.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.valvador.zeliocore.R;

public class FragmentZelioTabBindingImpl extends FragmentZelioTabBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes;
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // Views with these ids land in binding slots 1 and 2, and slot 0 is the root view.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.primary_container, 1);
    sViewsWithIds.put(R.id.secondary_container, 2);
  }

  private long dirtyFlags = -1L;

  public FragmentZelioTabBindingImpl(DataBindingComponent component, View root) {
    this(component, root, mapBindings(component, root, 3, sIncludes, sViewsWithIds));
  }
  private FragmentZelioTabBindingImpl(DataBindingComponent _bindingComponent, View _root, Object[] bindings) {
    // The root view becomes secondaryContainer, the view with id primary_container becomes
    // primaryContainer, and the view with id secondary_container becomes tertiaryContainer.
    super(_bindingComponent, _root, 0
        , (LinearLayout) bindings[1]
        , (LinearLayout) bindings[0]
        , (LinearLayout) bindings[2]
        );
    // Only the root view has its tag cleared; the other two are found by id.
    this.secondaryContainer.setTag(null);
    setRootTag(_root);
    invalidateAll();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      // Clearing the bits is the whole pass: with no bound values, no view is touched.
      this.dirtyFlags = 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // No variables exist, so every id is rejected.
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      dirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (dirtyFlags != 0) {
        return true;
      }
      return false;
    }
  }
}
