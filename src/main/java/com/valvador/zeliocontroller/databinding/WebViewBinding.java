/*
 * Declares the binding for a web-view screen. It exposes the web view and the toolbar and has no
 * variables, so whatever the web view shows is set by the code holding this binding.
 */
package com.valvador.zeliocontroller.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;

public abstract class WebViewBinding extends ViewDataBinding {

    public final WebView webView;

    public final Toolbar toolbar;

    protected WebViewBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, WebView webView, Toolbar toolbar) {
        super(bindingComponent, root, localFieldCount);
        this.webView = webView;
        this.toolbar = toolbar;
    }
}
