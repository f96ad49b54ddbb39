/*
 * Abstract base for the binding of the user-selector content layout. It exposes the root
 * LinearLayout and the reference TextView as public final fields, and it holds the presenter that
 * subclasses push into their views, which a parent binding supplies through setPresenter.
 */
package com.valvador.zelio.layout;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvador.zelio.ui.presenter.NfcUserSelectionPresenter;

public abstract class AbstractContentBinding extends ViewDataBinding {
  protected NfcUserSelectionPresenter presenter;

  public final LinearLayout rootLayout;
  public final TextView referenceText;

  protected AbstractContentBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, LinearLayout rootLayout, TextView referenceText) {
    super(bindingComponent, root, localFieldCount);
    this.rootLayout = rootLayout;
    this.referenceText = referenceText;
  }

  public abstract void setPresenter(NfcUserSelectionPresenter presenter);

}
