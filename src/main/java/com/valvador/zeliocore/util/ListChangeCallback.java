package com.valvador.zeliocore.util;

import android.databinding.Observable;
import android.databinding.ObservableList;
import android.databinding.BaseObservable;

/**
 * {@code OnListChangedCallback} that supports rebinding of list container when an item in the
 * list changes.
 *
 * @param <T> lists that implement {@link ObservableList}.
 */
public class ListChangeCallback<T extends ObservableList> extends ObservableList.OnListChangedCallback<T> {
    /**
     * Both fields stay null with the default constructor. Then notifyBinding and
     * attachCallbackToChildren do nothing.
     */
    private BaseObservable binding;
    private Observable.OnPropertyChangedCallback callback;

    /**
     * {@code OnListChangedCallback} that supports rebinding of list container when an item in the
     * list changes.
     */
    public ListChangeCallback() {
        // default constructor required
    }

    /**
     * {@code OnListChangedCallback} constructor having argument type {@link BaseObservable}.
     * @param binding binding to be updated.
     * @param callback listener to be added to childs which are instances of {@link BaseObservable}.
     */
    public ListChangeCallback(final BaseObservable binding, final Observable.OnPropertyChangedCallback callback) {
        this.binding = binding;
        this.callback = callback;
    }

    @Override
    public void onChanged(final T sender) {
        this.notifyBinding(sender);
    }

    /**
     * a and b attach the child callback to the items in the given range before notifying. c and
     * onItemRangeMoved only notify.
     */
    @Override
    public void onItemRangeChanged(final T sender, final int positionStart, final int itemCount) {
        this.attachCallbackToChildren(sender, this.callback, positionStart, itemCount);
        this.notifyBinding(sender);
    }

    @Override
    public void onItemRangeMoved(final T sender, final int positionStart,
        final int itemCount, final int itemMoved) {
        this.notifyBinding(sender);
    }

    /**
     * Method to add callbacks to the child items of a list container, provided the child items
     * of the list container are of the type {@link BaseObservable}.
     * @param item list container which contains child items of the type {@link BaseObservable}.
     * @param childCallback callback to be added to child items.
     * @param positionStart start position of change in the list container.
     * @param itemCount number of child items added to the list container.
     */
    public void attachCallbackToChildren(
        final T item, final Observable.OnPropertyChangedCallback childCallback,
        final int positionStart, final int itemCount
    ) {
        if (childCallback == null) {
            return;
        }

        // The end is exclusive, so an itemCount of 0 attaches nothing. Example: start 2 with count
        // 3 visits indices 2, 3 and 4.
        final int rangeLimit = positionStart + itemCount;

        for (int i = positionStart; i < rangeLimit; i++) {
            final Object rawItem = item.get(i);
            // Items of other types are skipped. This class only adds callbacks and removes none.
            if (rawItem instanceof BaseObservable) {
                ((BaseObservable) rawItem).addOnPropertyChangedCallback(childCallback);
            }
        }
    }

    /**
     * Notifies the bound object that the observed list has changed.
     * @param sender the list that changed
     */
    public void notifyBinding(final T sender) {
        // Called for every kind of change, including moves and the changes where no callback is
        // attached.
        if (null != this.binding) {
            this.binding.notifyChange();
        }
    }

    @Override
    public void onItemRangeInserted(final T sender, final int positionStart, final int itemCount) {
        this.attachCallbackToChildren(sender, this.callback, positionStart, itemCount);
        this.notifyBinding(sender);
    }

    @Override
    public void onItemRangeRemoved(final T sender, final int positionStart, final int itemCount) {
        this.notifyBinding(sender);
    }
}
