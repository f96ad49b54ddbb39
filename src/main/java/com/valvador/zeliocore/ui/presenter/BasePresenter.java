package com.valvador.zeliocore.ui.presenter;

import android.content.Context;
import android.content.Intent;

import com.valvador.zeliocore.ui.host.ActivityResultHost;

/**
 * Base of the presenters: holds the screen's context and, for presenters that start activities
 * for result, the screen part that starts them and gets their results.
 */
public class BasePresenter {

    private final Context context;
    private final ActivityResultHost host;

    public BasePresenter(Context context) {
        this(context, null);
    }

    public BasePresenter(Context context, ActivityResultHost host) {
        this.context = context;
        this.host = host;
    }

    public Context getContext() {
        return context;
    }

    /** The screen part that starts activities for result; null when none was given. */
    public ActivityResultHost getActivity() {
        return host;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    /** Hands a result of the host on to the presenter; true when the presenter took it. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return onActivityResult(requestCode, resultCode, data);
    }

    /** @return true when the result was consumed */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
