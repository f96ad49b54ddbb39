/*
 * Base fragment whose footer shows both previous and next controls, wired to the RelayPresenter
 * from the host activity. The host reference lives only between onAttach and onDetach, and
 * getActions reads through it, so subclasses may call it only while attached, as during view
 * creation or menu handling.
 */
package com.valvador.zeliocontroller.ui.settings;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvador.zeliocontroller.ui.relay.RelayPresenter;
import com.valvador.zeliocore.binding.FragmentFooterBinding;
import com.valvador.zeliocore.ui.fragment.BaseFragment;

/**
 * Base class for settings fragments. The actions are provided by the Activity to which
 * this fragment is attached and the Activity has to implement the {@link BaseSettingsFragment.SettingsInteractionListener} interface
 */
public abstract class BaseSettingsFragment extends BaseFragment {

    private SettingsInteractionListener listener;

    @Override
    protected View onCreateFooterView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FragmentFooterBinding binding = FragmentFooterBinding.inflate(inflater, container, false);
        binding.setShowPrevious(true);
        binding.setShowNext(true);

        RelayPresenter actions = getActions();
        binding.setListener(actions);

        return binding.getRoot();
    }

    /**
     * Looks up the presenter on each call rather than caching it; throws NullPointerException if
     * called before onAttach or after onDetach, because listener is null then.
     */
    public RelayPresenter getActions() {
        return listener.getActions2();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (!(context instanceof SettingsInteractionListener)) {
            throw new RuntimeException(context.toString() + " must implement OnInteractionListener");
        }

        listener = (SettingsInteractionListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Dropped on detach so the fragment does not hold the activity beyond its own attachment.
        listener = null;
    }

    public interface SettingsInteractionListener {
        RelayPresenter getActions2();
    }
}
