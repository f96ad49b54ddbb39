/*
 * Base fragment whose host context must implement OnInteractionListener. onAttach captures the
 * host, and onCreateFooterView builds a footer with both navigation buttons hidden and gives the
 * binding the host's model as its listener.
 */
package com.welvibex.zelionfctimer.user_interfaces.diagnose;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvibex.zelionfctimer.relay.RelayController;
import com.valvador.zeliocore.binding.FragmentFooterBinding;
import com.valvador.zeliocore.ui.fragment.BaseFragment;

/**
 * This class is a small wrapper around Fragment
 */
public abstract class InteractionFragment extends BaseFragment {

  /** Implemented by the hosting context to receive the actions performed on the fragment */
  public interface OnInteractionListener {
    void onValueSelected(String value);

    void onActionRequested();

    //Provide reference to the model
    RelayController getModel();
  }

  /**
   * Set in onAttach, so it is null until the fragment is attached; onCreateFooterView dereferences
   * it and so must run after attachment.
   */
  protected OnInteractionListener listener;

  @Override
  public View onCreateFooterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    final FragmentFooterBinding binding =
        FragmentFooterBinding.inflate(inflater, container, false);

    binding.setShowPrevious(false);
    binding.setShowNext(false);
    binding.setListener(listener.getModel());

    return binding.getRoot();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Throws a RuntimeException at attach time, so a host that lacks the interface fails here
    // rather than later in the footer or a callback.
    if (!(context instanceof OnInteractionListener)) {
      throw new RuntimeException(context.toString() + " must implement OnInteractionListener");
    }

    listener = (OnInteractionListener) context;
  }
}
