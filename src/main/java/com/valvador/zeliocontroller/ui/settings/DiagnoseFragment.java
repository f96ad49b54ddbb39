/*
 * Builds the controller diagnose screen and keeps it in step with the shared controller settings
 * LiveData. onCreateContentView inflates the layout, connects the list and detail presenters with
 * this fragment as their callback, and fills the diagnose table. onChanged refills the table and
 * updates the presenters' connection and trip flags whenever the settings change. The LiveData is
 * observed forever from onAttach, so the observer is not tied to the view lifecycle and has to be
 * removed by hand.
 */
package com.valvador.zeliocontroller.ui.settings;

import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvador.zeliocontroller.databinding.ControllerDiagnoseBinding;
import com.valvador.zeliocontroller.settings.ControllerHolder;
import com.valvador.zeliocontroller.settings.ControllerSettings;
import com.valvador.zeliocontroller.ui.DiagnoseHistoryActivity;
import com.valvador.zeliocontroller.ui.alarm.diagnose.DiagnoseTableBuilder;
import com.valvador.zeliocontroller.ui.alarm.diagnose.RelayReadPresenter;
import com.valvador.zeliocontroller.ui.alarm.diagnose.TrippingConditionsPresenter;

public class DiagnoseFragment extends BaseInteractionFragment implements Observer<ControllerSettings>,
        TrippingConditionsPresenter.ReadFailureListener,RelayReadPresenter.RelayReadListener {

    private DiagnoseTableBuilder tableBuilder;

    public static DiagnoseFragment newInstance() {
        DiagnoseFragment fragment = new DiagnoseFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ControllerDiagnoseBinding binding = ControllerDiagnoseBinding.inflate(inflater, container, false);
        TrippingConditionsPresenter listHandler = getListActions();
        listHandler.setCallback(this);
        binding.setDiagnoseListener(listHandler);
        RelayReadPresenter detailHandler = getDetailActions();
        detailHandler.setCallback(this);
        binding.setDiagnoseHandler(detailHandler);
        tableBuilder = new DiagnoseTableBuilder(getActivity(), binding.diagnoseLayout);
        tableBuilder.populateDiagnoseRows();
        return binding.getRoot();
    }

    @Override
    public void onChanged(ControllerSettings controllerSettings) {
        // The observer runs independently of the view, so updates can arrive before the table
        // exists or after the fragment has left its host. Those updates, and null settings, are
        // ignored.
        if (tableBuilder == null || isDetached() || !isAdded() || controllerSettings == null
                || getContext() == null) {
            return;
        }

        tableBuilder.populateDiagnoseRows();
        TrippingConditionsPresenter listHandler = getListActions();
        ControllerSettings existingController = ControllerHolder.getInstance().alarmLiveData.getValue();
        // Connection and trip state come from the LiveData's current value. Trip data counts as
        // available when any of the three flags is set.
        listHandler.controllerConnected.set(existingController != null);

        if (existingController != null) {
            listHandler.tripDataAvailable.set(existingController.isFlagA()
                    || existingController.isFlagB()
                    || existingController.isFlagC());
        }
        listener.onValueSelected(controllerSettings.parser.name.get());
    }

    @Override
    public void onRelayRead() {
        // Opens the history screen when the detail presenter reports a relay read.
        startActivity(new Intent(getActivity(), DiagnoseHistoryActivity.class));
    }

    @Override
    public void onNotConnected() {
        // A not-connected read failure is passed on to the host as an action request.
        listener.onActionRequested();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // observeForever needs a matching removeObserver, and both onDestroy and onDetach call it.
        ControllerHolder.getInstance().alarmLiveData.observeForever(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ControllerHolder.getInstance().alarmLiveData.removeObserver(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ControllerHolder.getInstance().alarmLiveData.removeObserver(this);
    }
}
