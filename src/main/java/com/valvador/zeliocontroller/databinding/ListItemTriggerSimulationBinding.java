/*
 * Declares the data-binding holder for the list_item_trigger_simulation row. A subclass
 * constructor hands it five view references. Abstract setters fill protected variables: an alarm,
 * protection settings, a selection flag, a presenter and an index. The static inflate methods
 * build the row through DataBindingUtil and cast the result to this type, so the concrete binding
 * class that DataBindingUtil creates for the layout supplies the setter logic.
 */
package com.valvador.zeliocontroller.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvador.zeliocontroller.R;
import com.valvador.zeliocontroller.settings.Alarm;
import com.valvador.zeliocontroller.settings.ProtectionSettings;
import com.valvador.zeliocontroller.ui.alarm.AlarmStatus;

public abstract class ListItemTriggerSimulationBinding extends ViewDataBinding {
  public final LinearLayout rootLayout;

  public final TextView titleText;

  public final SwitchCompat switchControl;

  public final TextView gradientText;

  public final TextView valueText;

  /**
   * Variables below are written only through the subclass's setters, which also mark them dirty
   * for the next rebind.
   */
  protected Alarm item;

  protected ProtectionSettings state;

  protected Boolean selected;

  protected AlarmStatus presenter;

  protected int index;

  protected ListItemTriggerSimulationBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, LinearLayout rootLayout, TextView titleText, SwitchCompat switchControl,
      TextView gradientText, TextView valueText) {
    // The local field count tells the base class how many observable slots it tracks for change
    // listeners.
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.titleText = titleText;
    this.switchControl = switchControl;
    this.gradientText = gradientText;
    this.valueText = valueText;
  }

  public abstract void setItem(Alarm item);

  public abstract void setState(ProtectionSettings state);

  public abstract void setSelected(Boolean selected);

  public abstract void setPresenter(AlarmStatus presenter);

  public abstract void setIndex(int index);

  public static ListItemTriggerSimulationBinding inflate(LayoutInflater inflater) {
    // Uses the application-wide default component, which may be null if none was set.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  public static ListItemTriggerSimulationBinding inflate(LayoutInflater inflater,
      DataBindingComponent bindingComponent) {
    // The parent is null and attachToParent is false, so the caller must add the returned root
    // view to a container itself.
    return (ListItemTriggerSimulationBinding) DataBindingUtil.inflate(inflater, R.layout.list_item_trigger_simulation, null, false, bindingComponent);
  }
}
