/*
 * Abstract base for a binding whose layout holds a Toolbar: the constructor stores the Toolbar
 * resolved by the subclass, and setPresenter is the single way the binding receives its presenter.
 */
package com.valvador.zelio.layout;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.valvador.zelio.ui.presenter.NfcUserSelectionPresenter;

public abstract class AbstractToolbarBinding extends ViewDataBinding {
  protected NfcUserSelectionPresenter presenter;

  public final Toolbar toolbar;

  protected AbstractToolbarBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, Toolbar toolbar) {
    super(bindingComponent, root, localFieldCount);
    this.toolbar = toolbar;
  }

  public abstract void setPresenter(NfcUserSelectionPresenter presenter);

}
