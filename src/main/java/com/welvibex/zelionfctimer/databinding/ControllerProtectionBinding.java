/*
 * Abstract data-binding class for the fragment_controller_protection layout. It exposes the
 * statusText view and a nullable RelayController presenter. Its inflate overloads leave inflation
 * to DataBindingUtil, and the concrete binding implements setPresenter to store the presenter and
 * schedule a rebind.
 */
package com.welvibex.zelionfctimer.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvibex.zelionfctimer.R;
import com.welvibex.zelionfctimer.relay.RelayController;

public abstract class ControllerProtectionBinding extends ViewDataBinding {
  @NonNull
  public final TextView statusText;

  /**
   * Read by the concrete binding both when setting view state and when dispatching clicks. While
   * it is null, the bound values fall back to false or 0 and clicks are ignored.
   */
  @Nullable
  protected RelayController presenter;

  protected ControllerProtectionBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, TextView statusText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.statusText = statusText;
  }

  @NonNull
  public static ControllerProtectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the app's default binding component, which may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ControllerProtectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    return DataBindingUtil.<ControllerProtectionBinding>inflate(inflater, R.layout.fragment_controller_protection, root, attachToRoot, component);
  }

  public abstract void setPresenter(@Nullable RelayController presenter);
}
