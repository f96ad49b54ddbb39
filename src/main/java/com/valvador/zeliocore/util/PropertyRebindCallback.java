package com.valvador.zeliocore.util;

import android.databinding.Observable;
import android.databinding.a_2;

/**
 * Extension to {@link Observable.OnPropertyChangedCallback} that supports rebinding for
 * an {@link a_2} on property change.
 */
public class PropertyRebindCallback extends Observable.OnPropertyChangedCallback {
    /**
     * Stays null with the default constructor, and then property changes are ignored.
     */
    private a_2 binding;

    /**
     * Extension to {@link Observable.OnPropertyChangedCallback} that supports rebinding for
     * an {@link a_2} on property change.
     */
    public PropertyRebindCallback() {
        // default constructor required
    }

    /**
     * Extension to {@link Observable.OnPropertyChangedCallback} that supports rebinding for
     * an {@link a_2} on property change.
     * @param binding to be updated on callback.
     */
    public PropertyRebindCallback(final a_2 binding) {
        this.binding = binding;
    }

    @Override
    public void onPropertyChanged(final Observable sender, final int propertyId) {
        // Any property id triggers the update. The id is not checked.
        if (null != this.binding) {
            this.binding.e_();
        }
    }
}
