/*
 * Base type for the tab layout's binding, exposing three LinearLayout containers and no variables.
 * The static inflate methods inflate R.layout.fragment_zelio_tab with the given or default
 * component and cast the result to this type. Callers then reach the containers through the
 * returned object.
 */
package com.valvador.zeliocore.binding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.valvador.zeliocore.R;

public abstract class FragmentZelioTabBinding extends ViewDataBinding {
  public final LinearLayout primaryContainer;
  public final LinearLayout secondaryContainer;
  public final LinearLayout tertiaryContainer;

  protected FragmentZelioTabBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
                                    LinearLayout primaryContainer, LinearLayout secondaryContainer,
                                    LinearLayout tertiaryContainer) {
    // The containers are fixed at construction, and the subclass decides which view fills each
    // field.
    super(_bindingComponent, _root, _localFieldCount);
    this.primaryContainer = primaryContainer;
    this.secondaryContainer = secondaryContainer;
    this.tertiaryContainer = tertiaryContainer;
  }

  public static FragmentZelioTabBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentZelioTabBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, DataBindingComponent component) {
    // The cast holds as long as the mapper builds a tab binding for this layout.
    return (FragmentZelioTabBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.fragment_zelio_tab, root, attachToRoot, component);
  }
}
