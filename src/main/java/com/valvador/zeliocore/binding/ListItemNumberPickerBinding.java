/*
 * Base type for a list item binding whose root view is a single TextView, with a text variable set
 * through setText. The inflate methods inflate R.layout.list_item_number_picker and cast the
 * result to this type.
 */
package com.valvador.zeliocore.binding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvador.zeliocore.R;

public abstract class ListItemNumberPickerBinding extends ViewDataBinding {
  protected String text;
  public final TextView textView;

  protected ListItemNumberPickerBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
                                        TextView textView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.textView = textView;
  }

  public static ListItemNumberPickerBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static ListItemNumberPickerBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, DataBindingComponent component) {
    return (ListItemNumberPickerBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.list_item_number_picker, root, attachToRoot, component);
  }

  /**
   * The implementation shows the text and enables the view only when the text is non-empty.
   */
  public abstract void setText(String text);
}
