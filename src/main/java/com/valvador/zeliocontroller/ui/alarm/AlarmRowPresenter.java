/*
 * Keeps the AlarmRowViewModel given at construction in a final field, while the context goes up to
 * BasePresenter; no other behaviour is defined here.
 */
package com.valvador.zeliocontroller.ui.alarm;

import android.content.Context;

import com.valvador.zeliocontroller.settings.AlarmRowViewModel;
import com.valvador.zeliocore.ui.presenter.BasePresenter;

public class AlarmRowPresenter extends BasePresenter {

    private final AlarmRowViewModel viewModel;

    public AlarmRowPresenter(Context context, AlarmRowViewModel viewModel) {

        super(context);

        this.viewModel = viewModel;
    }
}
