package com.valvador.zeliocore.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvador.zeliocore.binding.FragmentZelioTabBinding;
import com.valvador.zeliocore.ui.host.ActivityResultHost;

/**
 * Base fragment of the app (also named ContentRootFragment). Subclasses either override
 * onCreateView, or supply a content view and an optional footer view, placed one above the other.
 */
public abstract class BaseFragment extends Fragment implements ActivityResultHost {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentZelioTabBinding binding = FragmentZelioTabBinding.inflate(inflater, container, false);
        View content = onCreateContentView(inflater, binding.primaryContainer, savedInstanceState);
        if (content != null) {
            binding.primaryContainer.addView(content);
        }
        View footer = onCreateFooterView(inflater, binding.secondaryContainer, savedInstanceState);
        if (footer != null) {
            binding.secondaryContainer.addView(footer);
        }
        return binding.getRoot();
    }

    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    protected View onCreateFooterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }
}
