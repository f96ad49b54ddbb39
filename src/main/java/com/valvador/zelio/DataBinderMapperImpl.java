/*
 * Maps a layout resource id and its inflated root view to the generated binding class for that
 * layout, and lists other modules' mappers in collectDependencies. The static table turns each
 * known layout id into a local key, 1 or 2. getDataBinder looks up that key, checks the root
 * view's tag against the expected layout tag string, and constructs the matching binding. Layouts
 * not in the table yield null.
 */
package com.valvador.zelio;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import com.welvibex.zelionfctimer.R;
import com.valvador.zelio.layout.ActivityUserSelectionBinding;
import com.valvador.zelio.layout.ContentUserSelectorScreenBinding;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * SparseIntArray.get returns 0 for a missing key, so local keys start at 1 and 0 means the
   * layout is not one of these.
   */
  private static final SparseIntArray layoutIds = new SparseIntArray(2);
  static {
    layoutIds.put(R.layout.activity_user_selection, 1);
    layoutIds.put(R.layout.content_activity_user_selector_screen, 2);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // For example, activity_user_selection gives 1, while any layout not put in the static block
    // gives 0 and falls through to return null.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A known layout whose root has no tag cannot be matched to a variant, so this throws
      // instead of returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  1: {
          // The tag must match exactly, including the "_0" suffix; a known layout with any other
          // tag throws.
          if ("layout/activity_user_selection_0".equals(tag)) {
            return new ActivityUserSelectionBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_user_selection is invalid. Received: " + tag);
        }
        case  2: {
          if ("layout/content_activity_user_selector_screen_0".equals(tag)) {
            return new ContentUserSelectorScreenBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for content_activity_user_selector_screen is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // Null or empty arrays return before the lookup, so views[0] below always exists.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIds.get(layoutId);
    // A known layout only has its first view's tag checked here, and the method still returns
    // null.
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 5 matches the five mappers added below, kept in the listed order.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(5);
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.welvibex.zelionfctimer.DataBinderMapperImpl());
    result.add(new com.valvador.setheme.DataBinderMapperImpl());
    result.add(new com.valvador.zeliocontroller.DataBinderMapperImpl());
    result.add(new com.valvador.zeliocore.DataBinderMapperImpl());
    return result;
  }
}
