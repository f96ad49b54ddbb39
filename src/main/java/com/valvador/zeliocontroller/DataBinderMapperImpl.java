/*
 * Maps this module's layout resource ids to their ViewDataBinding classes. A static SparseIntArray
 * turns each of 31 layout ids into a local code from 1 to 31, and getDataBinder switches on that
 * code, checks that the root view's tag names the expected layout variant and constructs the
 * matching binding. Layout ids missing from the table give null, and collectDependencies returns
 * the mappers of four other modules, which the data binding library can consult for layouts this
 * one lacks.
 */
package com.valvador.zeliocontroller;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import com.valvador.zeliocontroller.databinding.AlarmInfoBinding2;
import com.valvador.zeliocontroller.databinding.ActivityAlarmManipulatorBinding;
import com.valvador.zeliocontroller.databinding.ConditionRowBindingImpl;
import com.valvador.zeliocontroller.databinding.ConfigItemBinding;
import com.valvador.zeliocontroller.databinding.ConfirmDialogBinding;
import com.valvador.zeliocontroller.databinding.ContentAlarmManipulationBinding;
import com.valvador.zeliocontroller.databinding.ControlStatusBindingImpl;
import com.valvador.zeliocontroller.databinding.ControllerDiagnoseBindingImpl;
import com.valvador.zeliocontroller.databinding.ControllerSettingsBindingImpl;
import com.valvador.zeliocontroller.databinding.ControllerSettingsListBindingImpl;
import com.valvador.zeliocontroller.databinding.PresetAlarmBindingImpl;
import com.valvador.zeliocontroller.databinding.ReceivedSettingsListBindingImpl;
import com.valvador.zeliocontroller.databinding.InfoTextLayoutBindingImpl;
import com.valvador.zeliocontroller.databinding.ListItemAlarmBinding2;
import com.valvador.zeliocontroller.databinding.ListItemCsBinding;
import com.valvador.zeliocontroller.databinding.ProgressLayoutBinding;
import com.valvador.zeliocontroller.databinding.EventOutputHistoryBinding;
import com.valvador.zeliocontroller.databinding.ListItemTriggerBinding2;
import com.valvador.zeliocontroller.databinding.TriggerSimulationItemBindingImpl;
import com.valvador.zeliocontroller.databinding.TabsBindingImpl;
import com.valvador.zeliocontroller.databinding.WebViewBindingImpl;
import com.valvador.zeliocontroller.databinding.HistoryBindingImpl;
import com.valvador.zeliocontroller.databinding.DiagnoseBindingImpl;
import com.valvador.zeliocontroller.databinding.EventListBindingImpl;
import com.valvador.zeliocontroller.databinding.SimulationBindingImpl;
import com.valvador.zeliocontroller.databinding.TrippingConditionsBindingImpl;
import com.valvador.zeliocontroller.databinding.TrippingSimulationBinding;
import com.valvador.zeliocontroller.databinding.TriggerItemBinding;
import com.valvador.zeliocontroller.databinding.TriggerListBinding;
import com.valvador.zeliocontroller.databinding.TrippingInfoRowsBinding;
import com.valvador.zeliocontroller.databinding.AlarmListBindingImpl;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Codes start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 means the layout
   * is not one of this module's.
   */
  private static final int LAYOUT_ACTIVITYALARMMANIPULATOR = 1;

  private static final int LAYOUT_ACTIVITYAUTOCONFIG = 2;

  private static final int LAYOUT_ACTIVITYCONFIGURERELAY = 3;

  private static final int LAYOUT_ACTIVITYCONTROLLERHELP = 4;

  private static final int LAYOUT_ACTIVITYDIAGNOSEHISTORYLIST = 5;

  private static final int LAYOUT_ACTIVITYDIAGNOSETRIPPINGCONDITION = 6;

  private static final int LAYOUT_ACTIVITYEVENTDETAILS = 7;

  private static final int LAYOUT_ACTIVITYSIMULATION = 8;

  private static final int LAYOUT_ACTIVITYTRIPPINGCONDITIONS = 9;

  private static final int LAYOUT_ALARMINFO = 10;

  private static final int LAYOUT_CONTENTALARMMANIPULATION = 11;

  private static final int LAYOUT_CONTENTDIAGNOSETRIPPINGCONDITION = 12;

  private static final int LAYOUT_CONTENTSIMULATION = 13;

  private static final int LAYOUT_CONTENTSIMULATIONTRIPPINGCONDITIONS = 14;

  private static final int LAYOUT_CONTENTTRIPPINGCONDITIONS = 15;

  private static final int LAYOUT_CONTENTTRIPPINGINFODIAGRAM = 16;

  private static final int LAYOUT_EVENTOUTPUTTYPE = 17;

  private static final int LAYOUT_FRAGMENTALARMLIST = 18;

  private static final int LAYOUT_FRAGMENTCONTROLLERDIAGNOSE = 19;

  private static final int LAYOUT_FRAGMENTCONTROLLERSETTINGS = 20;

  private static final int LAYOUT_FRAGMENTCONTROLLERSETTINGSLIST = 21;

  private static final int LAYOUT_FRAGMENTPRESETALARM = 22;

  private static final int LAYOUT_FRAGMENTRECEIVEDSETTINGSLIST = 23;

  private static final int LAYOUT_INFOTEXTLAYOUT = 24;

  private static final int LAYOUT_LISTITEMALARM = 25;

  private static final int LAYOUT_LISTITEMCS = 26;

  private static final int LAYOUT_LISTITEMDIAGNOSE = 27;

  private static final int LAYOUT_LISTITEMDIAGNOSEHISTORY = 28;

  private static final int LAYOUT_LISTITEMTRIGGER = 29;

  private static final int LAYOUT_LISTITEMTRIGGERDIAGNOSE = 30;

  private static final int LAYOUT_LISTITEMTRIGGERSIMULATION = 31;

  /**
   * Keyed by layout resource id, which is not a small contiguous range, so ids are first turned
   * into the codes 1 to 31; the initial capacity matches the 31 entries put below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(31);

  static {
    // Each layout id is paired with exactly one code; adding a layout needs a new constant, a put
    // here and a case in getDataBinder, or its lookup returns 0 and it gets null.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_alarm_manipulator, LAYOUT_ACTIVITYALARMMANIPULATOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_auto_config, LAYOUT_ACTIVITYAUTOCONFIG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_configure_relay, LAYOUT_ACTIVITYCONFIGURERELAY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_controller_help, LAYOUT_ACTIVITYCONTROLLERHELP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_diagnose_history_list, LAYOUT_ACTIVITYDIAGNOSEHISTORYLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_diagnose_tripping_condition, LAYOUT_ACTIVITYDIAGNOSETRIPPINGCONDITION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_event_details, LAYOUT_ACTIVITYEVENTDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_simulation, LAYOUT_ACTIVITYSIMULATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_tripping_conditions, LAYOUT_ACTIVITYTRIPPINGCONDITIONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.alarm_info, LAYOUT_ALARMINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.content_alarm_manipulation, LAYOUT_CONTENTALARMMANIPULATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.content_diagnose_tripping_condition, LAYOUT_CONTENTDIAGNOSETRIPPINGCONDITION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.content_simulation, LAYOUT_CONTENTSIMULATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.content_simulation_tripping_conditions, LAYOUT_CONTENTSIMULATIONTRIPPINGCONDITIONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.content_tripping_conditions, LAYOUT_CONTENTTRIPPINGCONDITIONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.content_tripping_info_diagram, LAYOUT_CONTENTTRIPPINGINFODIAGRAM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.event_output_type, LAYOUT_EVENTOUTPUTTYPE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_alarm_list, LAYOUT_FRAGMENTALARMLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_controller_diagnose, LAYOUT_FRAGMENTCONTROLLERDIAGNOSE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_controller_settings, LAYOUT_FRAGMENTCONTROLLERSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_controller_settings_list, LAYOUT_FRAGMENTCONTROLLERSETTINGSLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_preset_alarm, LAYOUT_FRAGMENTPRESETALARM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_received_settings_list, LAYOUT_FRAGMENTRECEIVEDSETTINGSLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.info_text_layout, LAYOUT_INFOTEXTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_alarm, LAYOUT_LISTITEMALARM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_cs, LAYOUT_LISTITEMCS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_diagnose, LAYOUT_LISTITEMDIAGNOSE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_diagnose_history, LAYOUT_LISTITEMDIAGNOSEHISTORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_trigger, LAYOUT_LISTITEMTRIGGER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_trigger_diagnose, LAYOUT_LISTITEMTRIGGERDIAGNOSE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_trigger_simulation, LAYOUT_LISTITEMTRIGGERSIMULATION);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Example: R.layout.alarm_info looks up to 10 and reaches the LAYOUT_ALARMINFO case, while an
    // id from another module looks up to 0 and falls through to null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The root view's tag names the layout and its variant, and only an exact string match is
      // accepted.
      final Object tag = view.getTag();
      if(tag == null) {
        // A known layout with an untagged root throws here instead of returning null.
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts only the _0 tag of its own layout and otherwise throws
      // IllegalArgumentException naming the layout and the tag received, so a view never gets a
      // binding built for another layout.
      switch(localizedLayoutId) {
        // Code 1, from R.layout.activity_alarm_manipulator.
        case  LAYOUT_ACTIVITYALARMMANIPULATOR: {
          if ("layout/activity_alarm_manipulator_0".equals(tag)) {
            return new ActivityAlarmManipulatorBinding(component, view);
          }
          // Reached for any tag that is not the exact string, including tags that are not strings
          // at all.
          throw new IllegalArgumentException("The tag for activity_alarm_manipulator is invalid. Received: " + tag);
        }
        // Code 2, from R.layout.activity_auto_config; its matching tag yields a
        // ConfirmDialogBinding.
        case  LAYOUT_ACTIVITYAUTOCONFIG: {
          if ("layout/activity_auto_config_0".equals(tag)) {
            return new ConfirmDialogBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_auto_config is invalid. Received: " + tag);
        }
        // Code 3, from R.layout.activity_configure_relay; its matching tag yields a
        // TabsBindingImpl.
        case  LAYOUT_ACTIVITYCONFIGURERELAY: {
          if ("layout/activity_configure_relay_0".equals(tag)) {
            return new TabsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_configure_relay is invalid. Received: " + tag);
        }
        // Code 4, from R.layout.activity_controller_help; its matching tag yields a
        // WebViewBindingImpl.
        case  LAYOUT_ACTIVITYCONTROLLERHELP: {
          if ("layout/activity_controller_help_0".equals(tag)) {
            return new WebViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_controller_help is invalid. Received: " + tag);
        }
        // Code 5, from R.layout.activity_diagnose_history_list; its matching tag yields a
        // HistoryBindingImpl.
        case  LAYOUT_ACTIVITYDIAGNOSEHISTORYLIST: {
          if ("layout/activity_diagnose_history_list_0".equals(tag)) {
            return new HistoryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_diagnose_history_list is invalid. Received: " + tag);
        }
        // Code 6, from R.layout.activity_diagnose_tripping_condition; its matching tag yields a
        // DiagnoseBindingImpl.
        case  LAYOUT_ACTIVITYDIAGNOSETRIPPINGCONDITION: {
          if ("layout/activity_diagnose_tripping_condition_0".equals(tag)) {
            return new DiagnoseBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_diagnose_tripping_condition is invalid. Received: " + tag);
        }
        // Code 7, from R.layout.activity_event_details; its matching tag yields an
        // EventListBindingImpl.
        case  LAYOUT_ACTIVITYEVENTDETAILS: {
          if ("layout/activity_event_details_0".equals(tag)) {
            return new EventListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_event_details is invalid. Received: " + tag);
        }
        // Code 8, from R.layout.activity_simulation.
        case  LAYOUT_ACTIVITYSIMULATION: {
          if ("layout/activity_simulation_0".equals(tag)) {
            return new SimulationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_simulation is invalid. Received: " + tag);
        }
        // Code 9, from R.layout.activity_tripping_conditions.
        case  LAYOUT_ACTIVITYTRIPPINGCONDITIONS: {
          if ("layout/activity_tripping_conditions_0".equals(tag)) {
            return new TrippingConditionsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_tripping_conditions is invalid. Received: " + tag);
        }
        // Code 10, from R.layout.alarm_info; its matching tag yields an AlarmInfoBinding2.
        case  LAYOUT_ALARMINFO: {
          if ("layout/alarm_info_0".equals(tag)) {
            return new AlarmInfoBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for alarm_info is invalid. Received: " + tag);
        }
        // Code 11, from R.layout.content_alarm_manipulation.
        case  LAYOUT_CONTENTALARMMANIPULATION: {
          if ("layout/content_alarm_manipulation_0".equals(tag)) {
            return new ContentAlarmManipulationBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for content_alarm_manipulation is invalid. Received: " + tag);
        }
        // Code 12, from R.layout.content_diagnose_tripping_condition; its matching tag yields a
        // TriggerItemBinding.
        case  LAYOUT_CONTENTDIAGNOSETRIPPINGCONDITION: {
          if ("layout/content_diagnose_tripping_condition_0".equals(tag)) {
            return new TriggerItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for content_diagnose_tripping_condition is invalid. Received: " + tag);
        }
        // Code 13, from R.layout.content_simulation; its matching tag yields a
        // TrippingSimulationBinding.
        case  LAYOUT_CONTENTSIMULATION: {
          if ("layout/content_simulation_0".equals(tag)) {
            return new TrippingSimulationBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for content_simulation is invalid. Received: " + tag);
        }
        // Code 14, from R.layout.content_simulation_tripping_conditions; its matching tag yields a
        // ConditionRowBindingImpl.
        case  LAYOUT_CONTENTSIMULATIONTRIPPINGCONDITIONS: {
          if ("layout/content_simulation_tripping_conditions_0".equals(tag)) {
            return new ConditionRowBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for content_simulation_tripping_conditions is invalid. Received: " + tag);
        }
        // Code 15, from R.layout.content_tripping_conditions; its matching tag yields a
        // TriggerListBinding.
        case  LAYOUT_CONTENTTRIPPINGCONDITIONS: {
          if ("layout/content_tripping_conditions_0".equals(tag)) {
            return new TriggerListBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for content_tripping_conditions is invalid. Received: " + tag);
        }
        // Code 16, from R.layout.content_tripping_info_diagram; its matching tag yields a
        // TrippingInfoRowsBinding.
        case  LAYOUT_CONTENTTRIPPINGINFODIAGRAM: {
          if ("layout/content_tripping_info_diagram_0".equals(tag)) {
            return new TrippingInfoRowsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for content_tripping_info_diagram is invalid. Received: " + tag);
        }
        // Code 17, from R.layout.event_output_type; its matching tag yields a
        // ControlStatusBindingImpl.
        case  LAYOUT_EVENTOUTPUTTYPE: {
          if ("layout/event_output_type_0".equals(tag)) {
            return new ControlStatusBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for event_output_type is invalid. Received: " + tag);
        }
        // Code 18, from R.layout.fragment_alarm_list; its matching tag yields an
        // AlarmListBindingImpl.
        case  LAYOUT_FRAGMENTALARMLIST: {
          if ("layout/fragment_alarm_list_0".equals(tag)) {
            return new AlarmListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_alarm_list is invalid. Received: " + tag);
        }
        // Code 19, from R.layout.fragment_controller_diagnose.
        case  LAYOUT_FRAGMENTCONTROLLERDIAGNOSE: {
          if ("layout/fragment_controller_diagnose_0".equals(tag)) {
            return new ControllerDiagnoseBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_controller_diagnose is invalid. Received: " + tag);
        }
        // Code 20, from R.layout.fragment_controller_settings.
        case  LAYOUT_FRAGMENTCONTROLLERSETTINGS: {
          if ("layout/fragment_controller_settings_0".equals(tag)) {
            return new ControllerSettingsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_controller_settings is invalid. Received: " + tag);
        }
        // Code 21, from R.layout.fragment_controller_settings_list.
        case  LAYOUT_FRAGMENTCONTROLLERSETTINGSLIST: {
          if ("layout/fragment_controller_settings_list_0".equals(tag)) {
            return new ControllerSettingsListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_controller_settings_list is invalid. Received: " + tag);
        }
        // Code 22, from R.layout.fragment_preset_alarm; its matching tag yields a
        // PresetAlarmBindingImpl.
        case  LAYOUT_FRAGMENTPRESETALARM: {
          if ("layout/fragment_preset_alarm_0".equals(tag)) {
            return new PresetAlarmBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_preset_alarm is invalid. Received: " + tag);
        }
        // Code 23, from R.layout.fragment_received_settings_list; its matching tag yields a
        // ReceivedSettingsListBindingImpl.
        case  LAYOUT_FRAGMENTRECEIVEDSETTINGSLIST: {
          if ("layout/fragment_received_settings_list_0".equals(tag)) {
            return new ReceivedSettingsListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_received_settings_list is invalid. Received: " + tag);
        }
        // Code 24, from R.layout.info_text_layout.
        case  LAYOUT_INFOTEXTLAYOUT: {
          if ("layout/info_text_layout_0".equals(tag)) {
            return new InfoTextLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for info_text_layout is invalid. Received: " + tag);
        }
        // Code 25, from R.layout.list_item_alarm; its matching tag yields a ListItemAlarmBinding2.
        case  LAYOUT_LISTITEMALARM: {
          if ("layout/list_item_alarm_0".equals(tag)) {
            return new ListItemAlarmBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_alarm is invalid. Received: " + tag);
        }
        // Code 26, from R.layout.list_item_cs; its matching tag yields a ListItemCsBinding.
        case  LAYOUT_LISTITEMCS: {
          if ("layout/list_item_cs_0".equals(tag)) {
            return new ListItemCsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_cs is invalid. Received: " + tag);
        }
        // Code 27, from R.layout.list_item_diagnose; its matching tag yields a
        // ProgressLayoutBinding.
        case  LAYOUT_LISTITEMDIAGNOSE: {
          if ("layout/list_item_diagnose_0".equals(tag)) {
            return new ProgressLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_diagnose is invalid. Received: " + tag);
        }
        // Code 28, from R.layout.list_item_diagnose_history; its matching tag yields an
        // EventOutputHistoryBinding.
        case  LAYOUT_LISTITEMDIAGNOSEHISTORY: {
          if ("layout/list_item_diagnose_history_0".equals(tag)) {
            return new EventOutputHistoryBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_diagnose_history is invalid. Received: " + tag);
        }
        // Code 29, from R.layout.list_item_trigger; its matching tag yields a
        // ListItemTriggerBinding2.
        case  LAYOUT_LISTITEMTRIGGER: {
          if ("layout/list_item_trigger_0".equals(tag)) {
            return new ListItemTriggerBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_trigger is invalid. Received: " + tag);
        }
        // Code 30, from R.layout.list_item_trigger_diagnose; its matching tag yields a
        // TriggerSimulationItemBindingImpl.
        case  LAYOUT_LISTITEMTRIGGERDIAGNOSE: {
          if ("layout/list_item_trigger_diagnose_0".equals(tag)) {
            return new TriggerSimulationItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_trigger_diagnose is invalid. Received: " + tag);
        }
        // Code 31, the last one, from R.layout.list_item_trigger_simulation; its matching tag
        // yields a ConfigItemBinding.
        case  LAYOUT_LISTITEMTRIGGERSIMULATION: {
          if ("layout/list_item_trigger_simulation_0".equals(tag)) {
            return new ConfigItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_trigger_simulation is invalid. Received: " + tag);
        }
      }
    }
    // Reached for any layout id missing from the table; codes 1 to 31 each have a case that either
    // returns or throws.
    return null;
  }

  /**
   * Overload for layouts inflated as several root views; a null or empty array gives null before
   * any lookup.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked, and an untagged first view of a known layout throws.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // Every path that does not throw ends here, so this overload builds no binding for any of the
    // 31 layouts.
    return null;
  }

  /**
   * Builds a new list on each call, sized for the four mappers added in the order below.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(4);
    // The data binding library's base adapters mapper comes first, then the mappers of three other
    // modules.
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.welvibex.zelionfctimer.DataBinderMapperImpl());
    result.add(new com.valvador.setheme.DataBinderMapperImpl());
    result.add(new com.valvador.zeliocore.DataBinderMapperImpl());
    return result;
  }
}
