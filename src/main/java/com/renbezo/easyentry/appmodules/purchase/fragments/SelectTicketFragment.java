/*
 * Lets the user build the ticket order, with one row per ticket category and plus and minus taps
 * that update the shared purchase data and the running fee and total. Rows call back through
 * OnTicketPurchaseListener. onAddTicket and onMinusTicket edit getTicketsToPurchase(), then enable
 * or disable the next button and recompute the prices from that list. Next hands the list to the
 * activity for online reservation. The options menu also toggles kiosk mode and asks for the
 * stored password before leaving it, when a password is set.
 */
package com.renbezo.easyentry.appmodules.purchase.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.textfield.TextInputLayout;
import com.renbezo.easyentry.R;
import com.renbezo.easyentry.appmodules.purchase.data.KioskSettings;
import com.renbezo.easyentry.appmodules.purchase.views.TicketCostView;
import com.renbezo.easyentry.appmodules.purchase.views.TicketSelectItemView;
import com.renbezo.easyentry.common.models.TicketCategory;
import com.renbezo.easyentry.common.models.requests.Ticket;
import com.renbezo.easyentry.common.utils.CurrencyFormat;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

public class SelectTicketFragment extends BasePurchaseFragment implements TicketSelectItemView.OnTicketPurchaseListener
{
	public static String TAG = "SelectTicketFragment";
	@BindView(R.id.tickets_fee_view) TicketCostView ticketCostView;
	@BindView(R.id.ticket_items_holder) LinearLayout viewTicketHolder;

	public static SelectTicketFragment newInstance()
	{
		return new SelectTicketFragment();
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
	{
		final View view = inflater.inflate(R.layout.fragment_select_ticket, container, false);
		ButterKnife.bind(this, view);
		getFragmentActivity().setSubtitle(R.string.register_select_tickets_title);
		getFragmentActivity().getSummaryExpandView().show(true);
		getFragmentActivity().getSummaryExpandView().showSummaryDetail(false);

		// Stops the reservation countdown while tickets are being chosen.
		getFragmentActivity().timeoutComponent.stopReservationTimer();
		loadAndGenerateTicketView();
		return view;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Recomputes the fee and total from the current order each time the fragment resumes.
		updatePrice();
	}

	@Override
	public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater)
	{
		// The kiosk item is inflated before super runs; its icon is a closed lock while kiosk mode
		// is active and an open lock otherwise.
		inflater.inflate(R.menu.purchase_select_ticket_menu, menu);
		final MenuItem item = menu.findItem(R.id.action_kiosk);
		if (item != null) 
		{
			if (KioskSettings.getInstance(getFragmentActivity()).isKioskModeActivated()) 
			{
				item.setIcon(R.drawable.ic_lock_close);
			} 
			else
			{
				item.setIcon(R.drawable.ic_lock_open);
			}
		}

		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem pItem) {
		if (pItem.getItemId() == R.id.action_kiosk) 
		{
			if (KioskSettings.getInstance(getFragmentActivity()).isKioskModeActivated())
			{
				// To leave kiosk mode: with no stored password it ends at once, otherwise the
				// dialog must confirm the password first.
				if (TextUtils.isEmpty(KioskSettings.getInstance(getFragmentActivity()).getPassword()))
				{
					KioskSettings.getInstance(getFragmentActivity()).setKioskModeActivationStatus(false);
					getFragmentActivity().shouldDisplayHomeUp(true);
					// invalidateOptionsMenu makes onCreateOptionsMenu run again, so the lock icon
					// switches.
					getFragmentActivity().invalidateOptionsMenu();
				} 
				else
				{
					showKioskPasswordRequestDialog();
				}
			} 
			else
			{
				// When kiosk mode is off, the item opens the "kiosk" fragment through the activity
				// instead of toggling the mode directly.
				getFragmentActivity().replaceFragment("kiosk", null);
			}
			// The kiosk item is handled here in every branch; all other items go to super.
			return true;
		}
		return super.onOptionsItemSelected(pItem);
	}

	public void loadAndGenerateTicketView()
	{
		// Next is enabled only if the order already holds tickets.
		handleNextButtonUi();
		// showHideFee receives the negation of feeInclusive.
		if	(getFragmentActivity().getPurchaseData().getTicketShop().feeInclusive)
		{
			ticketCostView.showHideFee(false);
		}
		else
		{
			ticketCostView.showHideFee(true);
		}
		// Clearing first stops repeated calls from stacking duplicate rows.
		viewTicketHolder.removeAllViews();
		if	(getFragmentActivity().getPurchaseData().getTicketCategories() != null)
		{
			for (final TicketCategory ticketCategory : getFragmentActivity().getPurchaseData().getTicketCategories())
			{
				final TicketSelectItemView ticketSelectItemView = new TicketSelectItemView(getActivity());
				ticketSelectItemView.setTicketPurchaseListener(this);
				// Each row gets the existing Ticket for its category, or null when that category
				// isn't ordered, so its count reflects earlier selections.
				ticketSelectItemView.setData(getTicket(ticketCategory._id), ticketCategory, getFragmentActivity().getPurchaseData().getTicketShop().currency, getFragmentActivity().getPurchaseData().getTicketShop().showAvailableTickets);
				viewTicketHolder.addView(ticketSelectItemView);
			}
		}
	}

	@Override
	public void onAddTicket(final TicketCategory ticketCategory)
	{
		// At most one Ticket is kept per category: a repeated tap raises its count instead of
		// adding a second entry.
		Ticket ticket = ticketContains(ticketCategory._id);
		if	(ticket != null)
		{
			ticket.count++;
		}
		else
		{
			// A new entry starts at count 1, with the category price stored as an int through
			// intValue().
			getFragmentActivity().getPurchaseData().getTicketsToPurchase().add(new Ticket(ticketCategory._id, 1, ticketCategory.price.intValue()));
		}
		handleNextButtonUi();
		updatePrice();
	}

	@Override
	public void onMinusTicket(final TicketCategory ticketCategory)
	{
		Ticket ticket = ticketContains(ticketCategory._id);
		
		if	(ticket != null)
		{
			ticket.count--;
			// An entry is removed once its count drops below 1, so the list never holds zero
			// counts and handleNextButtonUi can test its size alone; a minus on a category not in
			// the order changes nothing.
			if	(ticket.count < 1)
			{
				getFragmentActivity().getPurchaseData().getTicketsToPurchase().remove(ticket);
			}
		}
		handleNextButtonUi();
		updatePrice();
	}

	private void handleNextButtonUi() {
		// Enabled exactly when the order holds at least one Ticket.
		getFragmentActivity().getSummaryExpandView().setNextButtonEnabled(getFragmentActivity().getPurchaseData().getTicketsToPurchase().size() > 0);
	}

	/**
	 * Returns the fee text and the total text, in that order, both formatted in the shop currency;
	 * a ticket whose line price is not positive adds neither price nor fee.
	 */
	private Pair<String, String> calculateFeeAndPrice() {
		BigDecimal ticketFeeMaxPrice = new BigDecimal(0);
		BigDecimal ticketPriceMaxPrice = new BigDecimal(0);

		for (final Ticket ticket : getFragmentActivity().getPurchaseData().getTicketsToPurchase())
		{
			// The line price is count times unit price before conversion, e.g. 3 × 2000 passes
			// 6000 to convertToPrice.
			final BigDecimal ticketPrice = CurrencyFormat.convertToPrice(ticket.count * ticket.price);
			if (ticketPrice.doubleValue() > 0) {
				ticketPriceMaxPrice = ticketPriceMaxPrice.add(ticketPrice);
				// The per-ticket fee is the base fee plus unit price times disagio divided by
				// 10000. E.g. base 50, price 2000 and disagio 150 give 50 + 30 = 80 before
				// convertToPrice; the result is then multiplied by the count.
				final BigDecimal ticketFee = CurrencyFormat.convertToPrice(getFragmentActivity().getPurchaseData().getTicketShop().ticketBaseFee.intValue() + (((double) ticket.price * Double.valueOf(getFragmentActivity().getPurchaseData().getTicketShop().disagio)) / 10000.0d));
				final MathContext mathContext = new MathContext(0, RoundingMode.HALF_UP);
				ticketFeeMaxPrice = ticketFeeMaxPrice.add(ticketFee.round(mathContext).multiply(new BigDecimal(ticket.count), mathContext));
			}
		}

		// With feeInclusive the total is the price sum alone, otherwise the fee sum is added on
		// top; the fee string is built in both cases.
		final BigDecimal ticketTotalPrice = getFragmentActivity().getPurchaseData().getTicketShop().feeInclusive ? ticketPriceMaxPrice : (ticketPriceMaxPrice.add(ticketFeeMaxPrice));
		final String priceFeeToShow = CurrencyFormat.formatPriceWithCurrency(getFragmentActivity().getPurchaseData().getTicketShop().currency, ticketFeeMaxPrice);
		final String totalPriceToShow = CurrencyFormat.formatPriceWithCurrency(getFragmentActivity().getPurchaseData().getTicketShop().currency, ticketTotalPrice);
		return new Pair<>(priceFeeToShow, totalPriceToShow);
	}

	/**
	 * Linear search that returns the first Ticket of the category, or null when the order has
	 * none.
	 */
	private Ticket ticketContains(final long id)
	{
		for (final Ticket ticket : getFragmentActivity().getPurchaseData().getTicketsToPurchase())
		{
			if	(ticket.ticketCategoryId == id)
			{
				return ticket;
			}
		}
		
		return null;
	}

	@Override
	public void handleOnNextClicked()
	{
		// Reservation is handed to the activity together with the live order list.
		getFragmentActivity().reserveTicketsOnline(getFragmentActivity().getPurchaseData().getTicketsToPurchase());
	}

	@Override
	public void onBackStackChanged()
	{
		getFragmentActivity().getSummaryExpandView().setNextButtonTextByResourceID(R.string.register_order_summary_next);
		getFragmentActivity().setBottombarMoveWithSoftkeyboard(false);
		
		// The up arrow is shown only outside kiosk mode.
		if	(KioskSettings.getInstance(getFragmentActivity()).isKioskModeActivated())
		{
			getFragmentActivity().shouldDisplayHomeUp(false);
		}
		else
		{
			getFragmentActivity().shouldDisplayHomeUp(true);
		}
	}

	private void showKioskPasswordRequestDialog() {

		final AlertDialog.Builder builder = new AlertDialog.Builder(getFragmentActivity());

		builder.setMessage(getString(R.string.register_kiosk_exit_dialog_text));
		builder.setTitle(getString(R.string.register_kiosk_exit_dialog_title));
		// The dialog cannot be cancelled, so the back key or a tap outside won't close it; only
		// the two buttons can.
		builder.setCancelable(false);
		final LayoutInflater inflater = getFragmentActivity().getLayoutInflater();
		final View dialogLayout = inflater.inflate(R.layout.dialog_kiosk_password_text_box, null);
		final EditText editText = dialogLayout.findViewById(R.id.kiosk_exit_dialog_password_field);
		final TextInputLayout kioskPassword =  dialogLayout.findViewById(R.id.kiosk_exit_dialog_password_layout);
		builder.setView(dialogLayout);

		// Registering the button makes the dialog show OK; its click handling is set again on the
		// button further down.
		builder.setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(final DialogInterface dialog, final int which) {

			}
		});

		// A builder button dismisses the dialog after this empty listener runs, which leaves kiosk
		// mode unchanged.
		builder.setNegativeButton(getString(R.string.button_cancel), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(final DialogInterface dialog, final int which) {

			}
		});

		final AlertDialog dialog = builder.create();
		dialog.show();

		// replaced after show() so a wrong password keeps the dialog open
		final Button positiveBTN = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
		positiveBTN.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				// Compares the input as an exact string with the stored password; this dialog is
				// opened only when that password is non-empty.
				if (editText.getText().toString().equals(KioskSettings.getInstance(getFragmentActivity()).getPassword()))
				{
					KioskSettings.getInstance(getFragmentActivity()).setKioskModeActivationStatus(false);
					// Clears the stored password along with the kiosk flag.
					KioskSettings.getInstance(getFragmentActivity()).setPassword("");
					getFragmentActivity().invalidateOptionsMenu();
					getFragmentActivity().shouldDisplayHomeUp(true);
					dialog.dismiss();
				} else {
					// Wrong input only puts an error on the field, and the dialog stays open for
					// another try.
					kioskPassword.setError(getString(R.string.register_kiosk_dialog_password_error_incorrect));
				}
			}
		});
	}

	/**
	 * Same first-match lookup as ticketContains; returns null when the category is not ordered.
	 */
	public Ticket getTicket(final long ticketCategoryId)
	{
		for (final Ticket ticket : getFragmentActivity().getPurchaseData().getTicketsToPurchase())
		{
			if	(ticket.ticketCategoryId == ticketCategoryId)
			{
				return ticket;
			}
		}
		return null;
	}

	public void updatePrice()
	{
		// Passes the fee and total pair from calculateFeeAndPrice to the cost view.
		ticketCostView.updateFeePrice(calculateFeeAndPrice());
	}
}
