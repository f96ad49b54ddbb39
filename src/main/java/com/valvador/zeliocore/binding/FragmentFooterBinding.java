/*
 * Base type for the footer layout's binding. It exposes the back, settings and next TextViews and
 * holds the listener and the two visibility flags that the subclass binds. The static inflate
 * methods inflate fragment_footer and cast the result to this type, and the abstract setters are
 * how values enter the binding.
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
import com.valvador.zeliocore.ui.presenter.ActionCallback;

public abstract class FragmentFooterBinding extends ViewDataBinding {
  /**
   * Protected so the implementing subclass can read these when binding views and when handling
   * clicks.
   */
  protected ActionCallback listener;
  protected Boolean showNext;
  protected Boolean showPrevious;
  public final TextView nextButton;
  public final TextView backButton;
  public final TextView settingsButton;

  protected FragmentFooterBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
                                  TextView nextButton, TextView backButton, TextView settingsButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.nextButton = nextButton;
    this.backButton = backButton;
    this.settingsButton = settingsButton;
  }

  public static FragmentFooterBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    // Falls back to the default binding component when the caller gives none.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentFooterBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, DataBindingComponent component) {
    // The cast relies on the mapper producing a footer binding for R.layout.fragment_footer.
    return (FragmentFooterBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.fragment_footer, root, attachToRoot, component);
  }

  /**
   * A null listener is accepted, and button clicks are then ignored.
   */
  public abstract void setListener(ActionCallback listener);

  public abstract void setShowNext(Boolean showNext);

  public abstract void setShowPrevious(Boolean showPrevious);
}
