/*
 * Turns an inflated view and its layout resource id into the matching binding object for the three
 * layouts of this module. A layout id is first mapped to a small internal number. The root view's
 * tag must then equal that layout's expected tag before the binding is built, and unknown layouts
 * give null. collectDependencies names further mappers for other modules.
 */
package com.valvador.zeliocore;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import com.valvador.zeliocore.binding.FragmentFooterBindingImpl;
import com.valvador.zeliocore.binding.FragmentZelioTabBindingImpl;
import com.valvador.zeliocore.binding.ListItemNumberPickerBindingImpl;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  private static final int LAYOUT_FRAGMENTFOOTER = 1;

  private static final int LAYOUT_FRAGMENTZELIOTAB = 2;

  private static final int LAYOUT_LISTITEMNUMBERPICKER = 3;

  /**
   * Ids missing from this SparseIntArray read back as 0, which is why lookups test for a value
   * above 0.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(3);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_footer, LAYOUT_FRAGMENTFOOTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_zelio_tab, LAYOUT_FRAGMENTZELIOTAB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_number_picker, LAYOUT_LISTITEMNUMBERPICKER);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Layout ids not in the table skip the switch and fall through to return null.
    if(localizedLayoutId > 0) {
      // The root tag marks which layout the view was inflated from. A missing tag throws a
      // RuntimeException, and a different tag throws an IllegalArgumentException that includes the
      // received value.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Example: fragment_footer maps to 1, so a view tagged layout/fragment_footer_0 yields a
      // FragmentFooterBindingImpl, and any other tag throws.
      switch(localizedLayoutId) {
        case  LAYOUT_FRAGMENTFOOTER: {
          if("layout/fragment_footer_0".equals(tag)) {
            return new FragmentFooterBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_footer is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTZELIOTAB: {
          if("layout/fragment_zelio_tab_0".equals(tag)) {
            return new FragmentZelioTabBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_zelio_tab is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMNUMBERPICKER: {
          if("layout/list_item_number_picker_0".equals(tag)) {
            return new ListItemNumberPickerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_number_picker is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // With no views there is nothing to bind, so null is returned without a lookup.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // For a known layout this only checks that the first view has a tag, throwing if not. It then
    // returns null like every other path in this method.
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
    // The capacity of 2 matches the two mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.valvador.setheme.DataBinderMapperImpl());
    return result;
  }
}
