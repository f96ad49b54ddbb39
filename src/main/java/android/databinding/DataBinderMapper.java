package android.databinding;

import android.view.View;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The app mapper data binding 1.3.1 creates with new DataBinderMapper(), and the base of the module mappers.
 * Created as exactly this class, it joins the module mappers reached through collectDependencies from the app module.
 */
public class DataBinderMapper {
    /** Read by the library's ViewDataBinding as it initialises. */
    public static final int TARGET_MIN_SDK = 19;
    private List<DataBinderMapper> merged;

    private List<DataBinderMapper> mappers() {
        if (getClass() != DataBinderMapper.class) return Collections.emptyList();
        if (merged == null) {
            List<DataBinderMapper> out = new ArrayList<>();
            Set<Class<?>> seen = new HashSet<>();
            Deque<DataBinderMapper> queue = new ArrayDeque<>();
            queue.add(new com.valvador.zelio.DataBinderMapperImpl());
            while (!queue.isEmpty()) {
                DataBinderMapper m = queue.poll();
                if (seen.add(m.getClass())) {
                    out.add(m);
                    queue.addAll(m.collectDependencies());
                }
            }
            merged = out;
        }
        return merged;
    }

    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        for (DataBinderMapper m : mappers()) {
            ViewDataBinding b = m.getDataBinder(component, view, layoutId);
            if (b != null) return b;
        }
        return null;
    }

    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        for (DataBinderMapper m : mappers()) {
            ViewDataBinding b = m.getDataBinder(component, views, layoutId);
            if (b != null) return b;
        }
        return null;
    }

    /** Layout id of a root tag "layout/NAME_0" (all R packages of the app share one id table). */
    public int getLayoutId(String tag) {
        if (tag == null || !tag.startsWith("layout/")) return 0;
        try {
            return com.welvibex.zelionfctimer.R.layout.class
                    .getField(tag.substring(7, tag.lastIndexOf('_'))).getInt(null);
        } catch (ReflectiveOperationException | IndexOutOfBoundsException e) {
            return 0;
        }
    }

    public String convertBrIdToString(int id) {
        for (DataBinderMapper m : mappers()) {
            String s = m.convertBrIdToString(id);
            if (s != null) return s;
        }
        return null;
    }

    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
