/*
 * Binds the user-selection activity layout, which includes the selector content layout as a nested
 * binding, and forwards the presenter into it. mapBindings fills a three-slot array: slot 0 holds
 * the CoordinatorLayout root, slot 1 the included content binding and slot 2 the toolbar. In
 * dirtyFlags, bit 0x1 marks a presenter change and 0x2 a full invalidate. executeBindings passes
 * the presenter down when either bit is set and then runs the child's pending bindings.
 */
package com.valvador.zelio.layout;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;

import com.valvador.zelio.ui.presenter.NfcUserSelectionPresenter;

public class ActivityUserSelectionBinding extends AbstractToolbarBinding {

  private static final ViewDataBinding.IncludedLayouts includes = new ViewDataBinding.IncludedLayouts(3);
  private static final SparseIntArray viewsWithIds;
  static {
    // The view at tag index 0 (the root) includes content_activity_user_selector_screen, and that
    // layout's binding goes into slot 1.
    includes.setIncludes(0, new String[] {"content_activity_user_selector_screen"},
        new int[] {1}, new int[] {com.welvibex.zelionfctimer.R.layout.content_activity_user_selector_screen});
    viewsWithIds = new SparseIntArray();
    // The toolbar has no binding expression, so it is found by its id and placed in slot 2.
    viewsWithIds.put(com.welvibex.zelionfctimer.R.id.toolbar, 2);
  }

  // views
  private final AbstractContentBinding contentBinding;
  private final CoordinatorLayout coordinatorLayout;

  public ActivityUserSelectionBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, includes, viewsWithIds));
  }
  private ActivityUserSelectionBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (Toolbar) bindings[2]
        );
    // contentBinding must be assigned before invalidateAll below, because invalidateAll calls
    // through to it.
    this.contentBinding = (AbstractContentBinding) bindings[1];
    setContainedBinding(this.contentBinding);
    this.coordinatorLayout = (CoordinatorLayout) bindings[0];
    this.coordinatorLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }
  /**
   * Starts at -1, and the constructor's invalidateAll then overwrites it with 0x2.
   */
  private long dirtyFlags = -1;

  @Override
  public void setPresenter(NfcUserSelectionPresenter presenter) {
    this.presenter = presenter;
    synchronized(this) {
      dirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(52);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    // Get Dirty Flags
    long dirtyFlags = 0;
    // Flags are copied and cleared under the lock, so a setPresenter call during binding sets
    // fresh bits for the next pass.
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    // Get Datas
    NfcUserSelectionPresenter presenter = this.presenter;

    // 0x3 covers both 0x1 (presenter set) and 0x2 (full invalidate).
    if ((dirtyFlags & 0x3L) != 0) {
      this.contentBinding.setPresenter(presenter);
    }

    // Runs the included binding's pending work within this pass.
    executeBindingsOn(contentBinding);
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      this.dirtyFlags = 0x2L;
    }
    // Batch Rebinding included Layout Bindings 
    contentBinding.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // Pending work in the included binding also counts, so either level having dirty bits makes
      // this return true.
      if(dirtyFlags != 0) {
        return true;
      }
    }
    // Batch Rebinding included Layout Bindings 
    if(contentBinding.hasPendingBindings()) {
      return true;
    }
    return false;
  }


}
