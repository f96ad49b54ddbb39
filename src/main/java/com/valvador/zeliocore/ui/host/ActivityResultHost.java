package com.valvador.zeliocore.ui.host;

import android.content.Intent;

/**
 * A screen part (fragment) that hosts presenters: it starts their activities for result and gets
 * the results back. The code also names it ListPresenter, PresenterView and ActivityResultCallback.
 */
public interface ActivityResultHost {

    /** Implemented by Fragment itself. */
    void startActivityForResult(Intent intent, int requestCode);
}
