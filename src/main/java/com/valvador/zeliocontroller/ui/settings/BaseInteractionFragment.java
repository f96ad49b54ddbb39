/*
 * Base fragment whose footer is bound to a TrippingConditionsPresenter supplied by the hosting
 * activity. onAttach requires the context to implement InteractionListener and keeps it in
 * listener. The footer and both action getters read presenters through that reference, so they
 * work only after attach.
 */
package com.valvador.zeliocontroller.ui.settings;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvador.zeliocontroller.ui.alarm.diagnose.RelayReadPresenter;
import com.valvador.zeliocontroller.ui.alarm.diagnose.TrippingConditionsPresenter;
import com.valvador.zeliocore.binding.FragmentFooterBinding;
import com.valvador.zeliocore.ui.fragment.BaseFragment;

public abstract class BaseInteractionFragment extends BaseFragment {

    /**
     * Set in onAttach and never cleared here, so it keeps pointing at the last attached activity
     * after detach.
     */
    protected InteractionListener listener;

    /**
     * Runs during view creation, after onAttach, so listener is already set; the footer's listener
     * comes from getListActions.
     */
    @Override
    protected View onCreateFooterView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FragmentFooterBinding binding = FragmentFooterBinding.inflate(inflater, container, false);

        TrippingConditionsPresenter listActions = getListActions();
        binding.setListener(listActions);

        return binding.getRoot();
    }

    public TrippingConditionsPresenter getListActions() {
        return listener.getListActions2();
    }

    public RelayReadPresenter getDetailActions() {
        return listener.getDetailActions2();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Fails at attach time when the host does not implement the interface, rather than failing
        // later on a cast or a null access.
        if (!(context instanceof InteractionListener)) {
            throw new RuntimeException(context.toString() + " must implement OnInteractionListener");
        }

        listener = (InteractionListener) context;
    }

    public interface InteractionListener {
        TrippingConditionsPresenter getListActions2();

        RelayReadPresenter getDetailActions2();

        void onValueSelected(String value);

        void onActionRequested();
    }
}
