/*
 * Declares the binding for a tabbed screen. It exposes the coordinator, app bar, toolbar, tab
 * layout and view pager as public fields; unlike the other screens here, the root coordinator is
 * also public. It has no variables, so the code that uses these views fills and connects them.
 */
package com.valvador.zeliocontroller.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

public abstract class TabsBinding extends ViewDataBinding {

    public final CoordinatorLayout coordinator;

    public final AppBarLayout appBar;

    public final TabLayout tabLayout;

    public final Toolbar toolbar;

    public final ViewPager viewPager;

    /**
     * Parameters come in the order appBar, viewPager, coordinator, tabLayout, toolbar, and
     * TabsBindingImpl casts its slots in that same order.
     */
    protected TabsBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, AppBarLayout appBar, ViewPager viewPager, CoordinatorLayout coordinator, TabLayout tabLayout, Toolbar toolbar) {
        super(bindingComponent, root, localFieldCount);
        this.appBar = appBar;
        this.viewPager = viewPager;
        this.coordinator = coordinator;
        this.tabLayout = tabLayout;
        this.toolbar = toolbar;
    }
}
