/*
 * Maps layout resource ids to generated binding classes for Android data binding and handles only
 * fragment_controller_protection. getDataBinder translates the layout id through LAYOUT_IDS,
 * checks the root view's tag and builds the binding. Unknown layouts yield null, and
 * collectDependencies supplies three further mappers that the data-binding runtime also consults.
 */
package com.welvibex.zelionfctimer;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import com.welvibex.zelionfctimer.databinding.ControllerProtectionBindingImpl;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final SparseIntArray LAYOUT_IDS = new SparseIntArray(1);

  static {
    LAYOUT_IDS.put(R.layout.fragment_controller_protection, 1);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // SparseIntArray.get returns 0 for absent keys, so the > 0 test is what separates known
    // layouts from foreign ones.
    int localizedLayoutId = LAYOUT_IDS.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  1: {
          // The tag must name both the layout and its variant index 0; any other tag throws rather
          // than binding the wrong class.
          if ("layout/fragment_controller_protection_0".equals(tag)) {
            return new ControllerProtectionBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_controller_protection is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    // For a known layout only the first view's tag is checked, and every path here returns null or
    // throws.
    int localizedLayoutId = LAYOUT_IDS.get(layoutId);
    if(localizedLayoutId > 0) {
      if(views[0].getTag() == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.valvador.setheme.DataBinderMapperImpl());
    result.add(new com.valvador.zeliocore.DataBinderMapperImpl());
    return result;
  }
}
