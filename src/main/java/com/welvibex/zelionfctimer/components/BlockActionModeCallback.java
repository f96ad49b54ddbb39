package com.welvibex.zelionfctimer.components;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Returning false from onCreateActionMode cancels the mode, so no cut, copy or paste bar appears.
 */
public class BlockActionModeCallback implements ActionMode.Callback {
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
    }
}
