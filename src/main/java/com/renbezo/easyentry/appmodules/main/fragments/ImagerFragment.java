/*
 * Ticket scanning screen fed by an imager manager instead of the camera. The manager delivers each
 * scanned code to onReceiverData, which passes it to a TicketValidator with the scan type from
 * settings. The manager is created in onActivityCreated and runs only between onStart and onStop.
 * Cached validation results are rebuilt into the bar grid before the validator is created.
 */
package com.renbezo.easyentry.appmodules.main.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;

import butterknife.ButterKnife;

import com.renbezo.easyentry.R;
import com.renbezo.easyentry.appmodules.main.imager.ImagerManager;
import com.renbezo.easyentry.appmodules.main.imager.unitech.UnitechImagerManager;
import com.renbezo.easyentry.appmodules.main.logic.CellItem;
import com.renbezo.easyentry.appmodules.main.logic.TicketValidationResponse;
import com.renbezo.easyentry.appmodules.main.logic.TicketValidator;
import com.renbezo.easyentry.common.queries.SettingsManager;
import com.renbezo.easyentry.common.utils.EEStaticCache;

public class ImagerFragment extends TicketingFragment implements ImagerManager.OnReceiverListener {

  private static final String TAG = ImagerFragment.class.getSimpleName();
  /**
   * Created in onActivityCreated; onStart and onStop use it and rely on that having run first.
   */
  private UnitechImagerManager imagerManager;

  public static ImagerFragment newInstance() {
        return new ImagerFragment();
    }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View contentView = inflater.inflate(R.layout.fragment_imager, container, false);
    ButterKnife.bind(this, contentView);

    return contentView;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Must exist before onStart, which starts it.
    imagerManager = new UnitechImagerManager(getActivity(), this);
    GridLayout gridLayout = fillBarItems();
    ticketValidator = new TicketValidator(popupViewGroup, gridLayout, getActivity(), this, TicketValidator.RequestType.SCANNER);
  }

  @Override
  public void onStart() {
    super.onStart();
    imagerManager.start();
  }

  @Override
  public void onStop() {
    super.onStop();
    imagerManager.stop();
  }

  @Override
  public void onReceiverData(String code) {
    Log.i(TAG, "scanned code: " + code);
    // Every code goes straight to validation; unlike the camera path, there is no repeat filter
    // here.
    ticketValidator.startTicketValidationService(SettingsManager.getInstance(getActivity()).getScanType(), null, code, true);
  }

  @Override
  public void onCheckOutErrorClicked(TicketValidationResponse ticketValidationResponse) {
    // Always unchecks, whatever the scan mode.
    ticketValidator.startTicketUnCheck(ticketValidationResponse);
  }

  @Override
  public void onCheckInErrorClicked(TicketValidationResponse ticketValidationResponse) {
    TicketValidator.ValidationType validationType = TicketValidator.ValidationType.VALIDATE_TICKET;
    // Scan mode 3 turns the check-in action into participant tracking; other modes validate the
    // ticket.
    if (SettingsManager.getInstance(getActivity()).getScanMode() == 3) {
      validationType = TicketValidator.ValidationType.TRACK_PARTICIPANT;
    }
    ticketValidator.startTicketStatusChangeService(validationType, ticketValidationResponse);
  }

  /**
   * Adds one cell per cached validation response to the inherited barItemGridLayout; an empty
   * cache leaves it unchanged. The activity must implement OnParticipantClickListener, or the cast
   * throws.
   */
  private GridLayout fillBarItems() {
    // at first, create bar items
    if (EEStaticCache.getTicketValidationResponses().size() > 0) {
      for (TicketValidationResponse response : EEStaticCache.getTicketValidationResponses()) {
        // add them dynamically into barItemGridLayout
        View containerCellItem = new CellItem(barItemGridLayout, (OnParticipantClickListener) getActivity()).createBarItem(response);
        barItemGridLayout.addView(containerCellItem);
      }
    }
    return barItemGridLayout;
  }
}
