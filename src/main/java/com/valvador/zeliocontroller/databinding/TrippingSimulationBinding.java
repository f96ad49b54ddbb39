/*
 * Binds one tripping-simulation row to its views from four inputs: a ProtectionViewModel, a
 * ListViewModel presenter, an enabled flag and a position. Each setter, and each change callback
 * from the presenter's seven observables (routed by local id through onFieldChange), only ORs a
 * bit into dirtyFlags and asks for a rebind. executeBindings() then takes and clears those bits
 * under the lock and reads only the values whose bits are set. It writes texts, checked states and
 * click listeners to the views and passes values into the included conditions binding, which it
 * executes last. Clicks return through ClickListener ids to onItemClicked, which calls the
 * presenter's edit, toggle and timer actions.
 */
package com.valvador.zeliocontroller.databinding;

import android.databinding.ViewDataBinding;
import android.databinding.DataBindingComponent;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableFloat;
import android.databinding.ObservableInt;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvador.zeliocontroller.R;
import com.valvador.zeliocontroller.BR;
import com.valvador.zeliocontroller.helper.AlarmLabels;
import com.valvador.zeliocontroller.ui.listener.ClickListener;
import com.valvador.zeliocontroller.settings.ProtectionViewModel;
import com.valvador.zeliocontroller.ui.alarm.ListViewModel;

/**
 * Implementing ClickCallback lets the nine ClickListener instances built in the constructor call
 * back into onItemClicked, each with its own numeric id.
 */
public class TrippingSimulationBinding extends ItemBindingBase implements ClickListener.ClickCallback {

  /**
   * Sized to the 15 view slots that mapBindings fills in the constructor.
   */
  private static final ViewDataBinding.IncludedLayouts sIncludes =
      new ViewDataBinding.IncludedLayouts(15);

  private static final SparseIntArray sViewsWithIds;

  static {
    // The view in slot 1 (simulationContainer) holds one included layout, and the binding of that
    // layout is placed in slot 14, which the constructor casts to ConditionRowBinding.
    sIncludes.setIncludes(1, new String[]{"content_simulation_tripping_conditions"},
        new int[]{14}, new int[]{R.layout.content_simulation_tripping_conditions});
    // Null means no view is looked up by id alone, so all 15 slots come from tagged views and the
    // include.
    sViewsWithIds = null;
  }

  // views
  private final LinearLayout simulationContainer;
  private final CheckBox enableCheckBox;
  private final TextView statusText;
  private final CheckBox restartCheckBox;
  /**
   * Child binding for the included layout; invalidateAll(), hasPendingBindings() and
   * executeBindings() each act on it as well as on this binding.
   */
  private final ConditionRowBinding conditionsBinding;

  private final TextView l1Label, l2Label, l3Label;
  private final TextView titleText;
  // listeners
  private final android.view.View.OnClickListener titleClickListener;
  private final android.view.View.OnClickListener enableClickListener;
  private final android.view.View.OnClickListener phaseClickListener;
  private final android.view.View.OnClickListener startClickListener;
  private final android.view.View.OnClickListener actionOneListener;
  private final android.view.View.OnClickListener actionNineListener;
  private final android.view.View.OnClickListener actionTwoListener;
  private final android.view.View.OnClickListener actionSevenListener;
  private final android.view.View.OnClickListener actionEightListener;

  // dirty flag
  private long dirtyFlags = -1;

  /**
   * mapBindings walks the root view and returns an array of 15 entries indexed by slot, with the
   * included binding at 14, which the private constructor then unpacks.
   */
  public TrippingSimulationBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
  }

  /**
   * Slot layout as read here: 0 root layout, 1 container, 2 to 4 the L1 to L3 labels, 5 to 8 the
   * four edit fields, 9 title, 10 enable box, 11 status, 12 restart box, 13 action button, 14
   * included binding.
   */
  private TrippingSimulationBinding(DataBindingComponent bindingComponent, View root, Object[] boundView) {
    // 8 matches the local ids 0 to 7 dispatched in onFieldChange.
    super(bindingComponent, root, 8, (LinearLayout) boundView[0], (EditText) boundView[8],
        (EditText) boundView[5], (EditText) boundView[6], (EditText) boundView[7],
        (Button) boundView[13]);
    // Clears the tags that mapBindings used to find each view, so the views no longer carry them
    // once they are held in fields.
    this.rootLayout.setTag(null);
    this.firstInput.setTag(null);
    this.secondInput.setTag(null);
    this.thirdInput.setTag(null);
    this.fourthInput.setTag(null);
    this.simulationContainer = (LinearLayout) boundView[1];
    this.simulationContainer.setTag(null);
    this.enableCheckBox = (CheckBox) boundView[10];
    this.enableCheckBox.setTag(null);
    this.statusText = (TextView) boundView[11];
    this.statusText.setTag(null);
    this.restartCheckBox = (CheckBox) boundView[12];
    this.restartCheckBox.setTag(null);
    this.conditionsBinding = (ConditionRowBinding) boundView[14];
    // Registers the child so that it is treated as part of this binding rather than as a separate
    // one.
    setContainedBinding(this.conditionsBinding);
    this.l1Label = (TextView) boundView[2];
    this.l1Label.setTag(null);
    this.l2Label = (TextView) boundView[3];
    this.l2Label.setTag(null);
    this.l3Label = (TextView) boundView[4];
    this.l3Label.setTag(null);
    this.titleText = (TextView) boundView[9];
    this.titleText.setTag(null);
    this.actionButton.setTag(null);
    // Stores this binding on the root view so the binding can be looked up from the view later.
    setRootTag(root);
    // listeners
    titleClickListener = new ClickListener(this, 5);
    enableClickListener = new ClickListener(this, 6);
    phaseClickListener = new ClickListener(this, 3);
    startClickListener = new ClickListener(this, 4);
    actionOneListener = new ClickListener(this, 1);
    actionNineListener = new ClickListener(this, 9);
    actionTwoListener = new ClickListener(this, 2);
    actionSevenListener = new ClickListener(this, 7);
    actionEightListener = new ClickListener(this, 8);
    // This must come after the listeners are created. invalidateAll() sets 0x800, and only a pass with that
    // bit attaches the listeners to the views.
    invalidateAll();
  }

  /**
   * Bit layout of dirtyFlags: 0x1 viewModel, 0x2 l2Value, 0x4 l3Value, 0x8 frequency, 0x10 bypass,
   * 0x20 running, 0x40 l1Value, 0x80 fault, 0x100 enabled, 0x200 listPresenter, 0x400 position,
   * 0x800 full invalidation. Each handler below acts only on a whole-object change (BR._all); any
   * other field id returns false, so no rebind follows.
   */
  private boolean onChangeObservableBoolean(ObservableBoolean object, int fieldId) {
    if (fieldId == BR._all) {
      synchronized (this) {
        dirtyFlags |= 0x10L;
      }
      return true;
    }
    return false;
  }

  private boolean onChangeObservableFloat(ObservableFloat object, int fieldId) {
    if (fieldId == BR._all) {
      synchronized (this) {
        dirtyFlags |= 0x8L;
      }
      return true;
    }
    return false;
  }

  private boolean onChangeObservableInt(ObservableInt object, int fieldId) {
    if (fieldId == BR._all) {
      synchronized (this) {
        dirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }

  /**
   * Bit 0x1 is read in executeBindings() only by the 0x801 mask, which passes the model to
   * conditionsBinding.setTrigger.
   */
  private boolean onViewModelChanged(ProtectionViewModel viewModel, int fieldId) {
    if (fieldId == BR._all) {
      synchronized (this) {
        dirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  /**
   * Bit 0x20 drives the action button label through the 0xa20 mask.
   */
  private boolean onChangeObservableBooleanAlt(ObservableBoolean object, int fieldId) {
    if (fieldId == BR._all) {
      synchronized (this) {
        dirtyFlags |= 0x20L;
      }
      return true;
    }
    return false;
  }

  private boolean onChangeObservableIntAlt(ObservableInt object, int fieldId) {
    if (fieldId == BR._all) {
      synchronized (this) {
        dirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }

  private boolean onChangeObservableBooleanEnd(ObservableBoolean object, int fieldId) {
    if (fieldId == BR._all) {
      synchronized (this) {
        dirtyFlags |= 0x80L;
      }
      return true;
    }
    return false;
  }

  private boolean onChangeObservableIntEnd(ObservableInt object, int fieldId) {
    if (fieldId == BR._all) {
      synchronized (this) {
        dirtyFlags |= 0x40L;
      }
      return true;
    }
    return false;
  }

  /**
   * Ids come from the ClickListener instances built in the constructor and attached in executeBindings(): 1
   * secondInput, 2 thirdInput, 3 fourthInput, 4 firstInput, 5 titleText, 6 enableCheckBox, 7
   * statusText, 8 restartCheckBox, 9 actionButton. With no presenter a click does nothing.
   */
  @Override
  public final void onItemClicked(int sourceId, android.view.View callbackArg_0) {
    // localize variables for thread safety
    // listPresenter
    ListViewModel listPresenter = this.listPresenter;
    // listPresenter != null
    boolean listPresenterJavaLangObjectNull = false;

    // Each case tests the local copy taken above, so a presenter replaced while a case runs cannot
    // be null between the test and the call.
    switch (sourceId) {
      case 1: {
        listPresenterJavaLangObjectNull = (listPresenter) != (null);
        if (listPresenterJavaLangObjectNull) {
          listPresenter.editL1();
        }
        break;
      }
      case 2: {
        listPresenterJavaLangObjectNull = (listPresenter) != (null);
        if (listPresenterJavaLangObjectNull) {
          listPresenter.editL2();
        }
        break;
      }
      case 3: {
        listPresenterJavaLangObjectNull = (listPresenter) != (null);
        if (listPresenterJavaLangObjectNull) {
          listPresenter.editL3();
        }
        break;
      }
      case 4: {
        listPresenterJavaLangObjectNull = (listPresenter) != (null);
        if (listPresenterJavaLangObjectNull) {
          listPresenter.editFrequency();
        }
        break;
      }
      // The title text and the enable check box have different ids but the same effect here.
      case 5: {
        listPresenterJavaLangObjectNull = (listPresenter) != (null);
        if (listPresenterJavaLangObjectNull) {
          listPresenter.toggleBypass();
        }
        break;
      }
      case 6: {
        listPresenterJavaLangObjectNull = (listPresenter) != (null);
        if (listPresenterJavaLangObjectNull) {
          listPresenter.toggleBypass();
        }
        break;
      }
      case 7: {
        listPresenterJavaLangObjectNull = (listPresenter) != (null);
        if (listPresenterJavaLangObjectNull) {
          listPresenter.toggleFault();
        }
        break;
      }
      case 8: {
        listPresenterJavaLangObjectNull = (listPresenter) != (null);
        if (listPresenterJavaLangObjectNull) {
          listPresenter.toggleFault();
        }
        break;
      }
      // Starts or stops the timer depending on the current running value; a null running
      // observable makes the click do nothing. The button label changes only later, when running
      // reports a change and bit 0x20 causes a rebind.
      case 9: {
        if (listPresenter != null) {
          // read listPresenter.running
          ObservableBoolean listPresenterRunning = listPresenter.running;
          if (listPresenterRunning != null) {
            // read listPresenter.running.get()
            if (listPresenterRunning.get()) {
              listPresenter.stopTimer();
            } else {
              listPresenter.startTimer();
            }
          }
        }
        break;
      }
    }
  }

  @Override
  public void setViewModel(ProtectionViewModel viewModel) {
    // Registers the model under local id 0 before storing it, so its later changes reach
    // onViewModelChanged; setting a different model replaces the registration at that id.
    updateRegistration(0, viewModel);
    this.viewModel = viewModel;
    synchronized (this) {
      dirtyFlags |= 0x1L;
    }
    // notifyPropertyChanged informs observers of this binding itself; requestRebind schedules
    // executeBindings() rather than running it here.
    notifyPropertyChanged(BR.viewModel);
    super.requestRebind();
  }

  @Override
  public void setListPresenter(ListViewModel listPresenter) {
    // The presenter itself is not registered for changes; its seven observables are registered at
    // ids 1 to 7 each time executeBindings() reads them under bit 0x200 or 0x800.
    this.listPresenter = listPresenter;
    synchronized (this) {
      // 0x200 makes executeBindings() re-read all seven presenter observables and hand the presenter to the
      // included binding.
      dirtyFlags |= 0x200L;
    }
    notifyPropertyChanged(BR.listPresenter);
    super.requestRebind();
  }

  /**
   * Routes a change by local id, matching the first argument of the updateRegistration calls in setViewModel
   * and executeBindings(): 0 viewModel, 1 l2Value, 2 l3Value, 3 frequency, 4 bypass, 5 running, 6 l1Value, 7
   * fault. An unknown id returns false.
   */
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Each cast relies on the type registered at that id: id 0 in setViewModel, ids 1 to 7 in
    // executeBindings().
    switch (localFieldId) {
      case 0:
        return onViewModelChanged((ProtectionViewModel) object, fieldId);
      case 1:
        return onChangeObservableInt((ObservableInt) object, fieldId);
      case 2:
        return onChangeObservableIntAlt((ObservableInt) object, fieldId);
      case 3:
        return onChangeObservableFloat((ObservableFloat) object, fieldId);
      case 4:
        return onChangeObservableBoolean((ObservableBoolean) object, fieldId);
      case 5:
        return onChangeObservableBooleanAlt((ObservableBoolean) object, fieldId);
      case 6:
        return onChangeObservableIntEnd((ObservableInt) object, fieldId);
      case 7:
        return onChangeObservableBooleanEnd((ObservableBoolean) object, fieldId);
    }
    return false;
  }

  @Override
  public void setEnabled(Boolean enabled) {
    // Bit 0x100 affects only the three phase labels.
    this.enabled = enabled;
    synchronized (this) {
      dirtyFlags |= 0x100L;
    }
    notifyPropertyChanged(BR.enabled);
    super.requestRebind();
  }

  @Override
  public void setPosition(int position) {
    // Bit 0x400 affects only conditionsBinding.setIndex.
    this.position = position;
    synchronized (this) {
      dirtyFlags |= 0x400L;
    }
    notifyPropertyChanged(BR.position);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    // The bits are taken and cleared under the lock, so a change that arrives during this pass
    // sets a fresh bit and leads to another pass instead of being lost.
    long dirtyFlags = 0;
    synchronized (this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    // field localViewModel
    ProtectionViewModel localViewModel = viewModel;
    // field localEnabled
    Boolean localEnabled = enabled;
    // field localListPresenter
    ListViewModel localListPresenter = listPresenter;
    // field localPosition
    int localPosition = position;
    String localL1LabelEnabledJavaLangStringAndroidResourcesGetStringLocalEnabledL1NL1L2 = null;
    String localL2LabelEnabledJavaLangStringAndroidResourcesGetStringLocalEnabledL2NL1L3 = null;
    String localL3LabelEnabledJavaLangStringAndroidResourcesGetStringLocalEnabledL3NL2L3 = null;
    String localL1ValueText = null;
    String localL2ValueText = null;
    String localL3ValueText = null;
    String localFrequencyText = null;
    String actionButtonText = null;
    boolean localBypassGet = false;
    boolean localFaultGet = false;

    // bits 0x100 (enabled) and 0x800 (invalidate all)
    long enabledDirtyFlags = dirtyFlags & 0x900L;
    // safeUnbox turns a null Boolean into false. So enabled true gives the l1_n, l2_n and l3_n
    // strings, while false or null gives l1_l2, l1_l3 and l2_l3.
    if (enabledDirtyFlags != 0) {
      // read safeUnbox(enabled)
      boolean localEnabledValue = ViewDataBinding.safeUnbox(localEnabled);
      if (enabledDirtyFlags != 0) {
        if (localEnabledValue) {
          dirtyFlags = dirtyFlags | 0x8000L | 0x20000L | 0x80000L;
        } else {
          dirtyFlags = dirtyFlags | 0x4000L | 0x10000L | 0x40000L;
        }
      }
      if (localEnabledValue) {
        localL3LabelEnabledJavaLangStringAndroidResourcesGetStringLocalEnabledL3NL2L3 = this.l3Label.getResources().getString(R.string.l3_n);
      } else {
        localL3LabelEnabledJavaLangStringAndroidResourcesGetStringLocalEnabledL3NL2L3 = this.l3Label.getResources().getString(R.string.l2_l3);
      }
      if (localEnabledValue) {
        localL2LabelEnabledJavaLangStringAndroidResourcesGetStringLocalEnabledL2NL1L3 = this.l2Label.getResources().getString(R.string.l2_n);
      } else {
        localL2LabelEnabledJavaLangStringAndroidResourcesGetStringLocalEnabledL2NL1L3 = this.l2Label.getResources().getString(R.string.l1_l3);
      }
      if (localEnabledValue) {
        localL1LabelEnabledJavaLangStringAndroidResourcesGetStringLocalEnabledL1NL1L2 = this.l1Label.getResources().getString(R.string.l1_n);
      } else {
        localL1LabelEnabledJavaLangStringAndroidResourcesGetStringLocalEnabledL1NL1L2 = this.l1Label.getResources().getString(R.string.l1_l2);
      }
    }

    // observables of the list presenter
    if ((dirtyFlags & 0xafeL) != 0) {
      if ((dirtyFlags & 0xa02L) != 0) {
        ObservableInt localL2Value = localListPresenter != null ? localListPresenter.l2Value : null;
        // Registration is repeated in every pass where this block runs, so a new presenter's
        // observable replaces the old one at the same id; with no presenter, null is registered
        // and 0 is shown.
        updateRegistration(1, localL2Value);
        int localL2ValueGet = localL2Value != null ? localL2Value.get() : 0;
        // String.format fills the value_with_volt resource with the integer value; the same
        // pattern follows for L3 and L1.
        localL2ValueText = String.format(this.thirdInput.getResources().getString(R.string.value_with_volt), Integer.valueOf(localL2ValueGet));
      }
      if ((dirtyFlags & 0xa04L) != 0) {
        ObservableInt localL3Value = localListPresenter != null ? localListPresenter.l3Value : null;
        updateRegistration(2, localL3Value);
        int localL3ValueGet = localL3Value != null ? localL3Value.get() : 0;
        localL3ValueText = String.format(this.fourthInput.getResources().getString(R.string.value_with_volt), Integer.valueOf(localL3ValueGet));
      }
      if ((dirtyFlags & 0xa08L) != 0) {
        ObservableFloat localFrequency = localListPresenter != null ? localListPresenter.frequency : null;
        updateRegistration(3, localFrequency);
        float localFrequencyGet = localFrequency != null ? localFrequency.get() : 0.0F;
        // The frequency is formatted as a Float with the value_with_hz resource; a missing
        // presenter shows 0.0 formatted the same way.
        localFrequencyText = String.format(this.firstInput.getResources().getString(R.string.value_with_hz), Float.valueOf(localFrequencyGet));
      }
      if ((dirtyFlags & 0xa10L) != 0) {
        ObservableBoolean localBypass = localListPresenter != null ? localListPresenter.bypass : null;
        updateRegistration(4, localBypass);
        localBypassGet = localBypass != null ? localBypass.get() : false;
      }
      long runningDirtyFlags = dirtyFlags & 0xa20L;
      if (runningDirtyFlags != 0) {
        ObservableBoolean localRunning = localListPresenter != null ? localListPresenter.running : null;
        updateRegistration(5, localRunning);
        boolean localRunningGet = localRunning != null ? localRunning.get() : false;
        // The test repeats the one above and is always true here; it only records which branch was
        // taken.
        if (runningDirtyFlags != 0) {
          dirtyFlags |= localRunningGet ? 0x2000L : 0x1000L;
        }
        // A running simulation labels the button stop_simulation, otherwise start_simulation,
        // matching the case 9 action in onItemClicked.
        if (localRunningGet) {
          actionButtonText = this.actionButton.getResources().getString(R.string.stop_simulation);
        } else {
          actionButtonText = this.actionButton.getResources().getString(R.string.start_simulation);
        }
      }
      if ((dirtyFlags & 0xa40L) != 0) {
        ObservableInt localL1Value = localListPresenter != null ? localListPresenter.l1Value : null;
        updateRegistration(6, localL1Value);
        int localL1ValueGet = localL1Value != null ? localL1Value.get() : 0;
        localL1ValueText = String.format(this.secondInput.getResources().getString(R.string.value_with_volt), Integer.valueOf(localL1ValueGet));
      }
      if ((dirtyFlags & 0xa80L) != 0) {
        ObservableBoolean localFault = localListPresenter != null ? localListPresenter.fault : null;
        updateRegistration(7, localFault);
        localFaultGet = localFault != null ? localFault.get() : false;
      }
    }
    // Position is pushed to the child on a position change or on full invalidation.
    long positionDirtyFlags = dirtyFlags & 0xc00L;

    // batch finished
    if ((dirtyFlags & 0x800L) != 0) {
      this.firstInput.setOnClickListener(startClickListener);
      AlarmLabels.setEditIcon(this.firstInput, -1);
      this.secondInput.setOnClickListener(actionOneListener);
      AlarmLabels.setEditIcon(this.secondInput, -1);
      this.thirdInput.setOnClickListener(actionTwoListener);
      AlarmLabels.setEditIcon(this.thirdInput, -1);
      this.fourthInput.setOnClickListener(phaseClickListener);
      AlarmLabels.setEditIcon(this.fourthInput, -1);
      this.enableCheckBox.setOnClickListener(enableClickListener);
      this.statusText.setOnClickListener(actionSevenListener);
      this.restartCheckBox.setOnClickListener(actionEightListener);
      this.titleText.setOnClickListener(titleClickListener);
      this.actionButton.setOnClickListener(actionNineListener);
    }
    // Each write uses the same mask as the read that computed its value, so a view is written only
    // when its local was filled in this pass and never with the null default.
    if ((dirtyFlags & 0xa08L) != 0) {
      android.databinding.adapters.TextViewBindingAdapter.setText(this.firstInput, localFrequencyText);
    }
    if ((dirtyFlags & 0xa40L) != 0) {
      android.databinding.adapters.TextViewBindingAdapter.setText(this.secondInput, localL1ValueText);
    }
    if ((dirtyFlags & 0xa02L) != 0) {
      android.databinding.adapters.TextViewBindingAdapter.setText(this.thirdInput, localL2ValueText);
    }
    if ((dirtyFlags & 0xa04L) != 0) {
      android.databinding.adapters.TextViewBindingAdapter.setText(this.fourthInput, localL3ValueText);
    }
    if ((dirtyFlags & 0xa10L) != 0) {
      android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.enableCheckBox, localBypassGet);
    }
    if ((dirtyFlags & 0xa80L) != 0) {
      android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.restartCheckBox, localFaultGet);
    }
    // The child receives the presenter on presenter replacement or full invalidation, not when a
    // single observable changes.
    if ((dirtyFlags & 0xa00L) != 0) {
      this.conditionsBinding.setTriggerState(localListPresenter);
    }
    if ((dirtyFlags & 0x801L) != 0) {
      this.conditionsBinding.setTrigger(localViewModel);
    }
    if (positionDirtyFlags != 0) {
      this.conditionsBinding.setIndex(localPosition);
    }
    // 0x900 matches the label computation above, so the three labels are always written together.
    if ((dirtyFlags & 0x900L) != 0) {
      android.databinding.adapters.TextViewBindingAdapter.setText(this.l1Label,
          localL1LabelEnabledJavaLangStringAndroidResourcesGetStringLocalEnabledL1NL1L2);
      android.databinding.adapters.TextViewBindingAdapter.setText(this.l2Label,
          localL2LabelEnabledJavaLangStringAndroidResourcesGetStringLocalEnabledL2NL1L3);
      android.databinding.adapters.TextViewBindingAdapter.setText(this.l3Label,
          localL3LabelEnabledJavaLangStringAndroidResourcesGetStringLocalEnabledL3NL2L3);
    }
    if ((dirtyFlags & 0xa20L) != 0) {
      android.databinding.adapters.TextViewBindingAdapter.setText(this.actionButton, actionButtonText);
    }
    // Runs the child's pending bindings after this pass has pushed the trigger state, trigger and
    // index, so the child shows them in the same frame.
    executeBindingsOn(conditionsBinding);
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Every variable id is refused, so values enter only through the typed setters above.
    return false;
  }

  /**
   * This assigns rather than ORs, because 0x800 alone satisfies every mask in executeBindings() and pending bits
   * would add nothing. The included binding is invalidated as well.
   */
  @Override
  public void invalidateAll() {
    synchronized (this) {
      dirtyFlags = 0x800L;
    }
    // The child is reset too, so its next pass also rebinds everything; requestRebind then
    // schedules a single pass.
    this.conditionsBinding.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    // The read is locked like every write; then pending work in the child also counts as pending
    // here.
    synchronized (this) {
      if (this.dirtyFlags != 0) {
        return true;
      }
    }
    if (this.conditionsBinding.hasPendingBindings()) {
      return true;
    }
    return false;
  }
}
