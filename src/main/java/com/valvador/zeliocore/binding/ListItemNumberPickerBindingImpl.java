/*
 * Binds a string to the item's TextView. setText stores the value, sets bit 0x1 and requests a
 * rebind. executeBindings copies the text into the view and enables the view only when the text is
 * non-empty. invalidateAll uses bit 0x2, and the 0x3 mask makes either bit cause both updates.
 */
package com.valvador.zeliocore.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import com.valvador.zeliocore.BindingVariables;

public class ListItemNumberPickerBindingImpl extends ListItemNumberPickerBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes;
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = null;
  }

  private long dirtyFlags = -1L;

  public ListItemNumberPickerBindingImpl(DataBindingComponent component, View root) {
    // There is one slot: the root view itself is the TextView.
    this(component, root, mapBindings(component, root, 1, sIncludes, sViewsWithIds));
  }
  private ListItemNumberPickerBindingImpl(DataBindingComponent _bindingComponent, View _root, Object[] bindings) {
    super(_bindingComponent, _root, 0
        , (TextView) bindings[0]
        );
    this.textView.setTag(null);
    setRootTag(_root);
    invalidateAll();
  }
  @Override
  public void setText(String Text) {
    this.text = Text;
    // The lock is needed because executeBindings reads and clears dirtyFlags under the same lock.
    synchronized(this) {
      dirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BindingVariables.TEXT);
    super.requestRebind();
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
      this.dirtyFlags = 0;
    }
    boolean hasText = false;
    String text = this.text;

    if ((dirtyFlags & 0x3L) != 0) {
        // read !TextUtils.isEmpty(text)
        hasText = !TextUtils.isEmpty(text);
    }
    if ((dirtyFlags & 0x3L) != 0) {
        // This also runs on a full rebind, so a text that was never set is applied as null and the
        // view starts disabled.
        TextViewBindingAdapter.setText(this.textView, text);
        this.textView.setEnabled(hasText);
    }
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Sets the full-rebind bit, which applies the current text even if setText was never called.
      dirtyFlags = 0x2L;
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
