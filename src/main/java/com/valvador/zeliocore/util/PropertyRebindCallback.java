package com.valvador.zeliocore.util;

import android.databinding.Observable;
import android.databinding.BaseObservable;

/**
 * Extension to {@link Observable.OnPropertyChangedCallback} that supports rebinding for
 * an {@link BaseObservable} on property change.
 */
public class PropertyRebindCallback extends Observable.OnPropertyChangedCallback {
    /**
     * Stays null with the default constructor, and then property changes are ignored.
     */
    private BaseObservable binding;

    /**
     * Extension to {@link Observable.OnPropertyChangedCallback} that supports rebinding for
     * an {@link BaseObservable} on property change.
     */
    public PropertyRebindCallback() {
        // default constructor required
    }

    /**
     * Extension to {@link Observable.OnPropertyChangedCallback} that supports rebinding for
     * an {@link BaseObservable} on property change.
     * @param binding to be updated on callback.
     */
    public PropertyRebindCallback(final BaseObservable binding) {
        this.binding = binding;
    }

    @Override
    public void onPropertyChanged(final Observable sender, final int propertyId) {
        // Any property id triggers the update. The id is not checked.
        if (null != this.binding) {
            this.binding.notifyChange();
        }
    }
}
