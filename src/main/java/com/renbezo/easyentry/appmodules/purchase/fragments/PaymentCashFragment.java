/*
 * Cash payment screen: shows the gross price, takes the amount handed over and shows the change.
 * onCreateView builds a locale-based DecimalFormat that parses to BigDecimal, then, if the summary
 * has a gross amount, fills the price and attaches a currency text watcher that calls
 * onTextChanged on each edit. priceCalculation parses the displayed price and the given amount
 * with that format and returns the formatted difference. Next finalizes the payment as an
 * on-location payment.
 */
package com.renbezo.easyentry.appmodules.purchase.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renbezo.easyentry.R;
import com.renbezo.easyentry.appmodules.purchase.activities.PurchaseActivity;
import com.renbezo.easyentry.appmodules.purchase.data.PurchaseData;
import com.renbezo.easyentry.appmodules.purchase.data.Summary;
import com.renbezo.easyentry.common.utils.CurrencyFormat;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;

public class PaymentCashFragment extends BasePurchaseFragment implements CurrencyFormat.TextChangedListener {

    public static String TAG = "PaymentDataFragment";

    /**
     * Set in onCreateView and required by priceCalculation; it parses to BigDecimal.
     */
    private DecimalFormat decimalFormat;

    @BindView(value = R.id.payment_cash_money_given_value)
    EditText moneyGivenEdit;
    @BindView(value = R.id.payment_cash_money_back_value)
    TextView moneyBackText;
    @BindView(value = R.id.payment_cash_ticket_price_value)
    TextView priceToPayText;
    @BindView(value = R.id.payment_cash_ticket_price)
    TextView priceToPayLabel;

    @BindView(value = R.id.fragment_root_view)
    NestedScrollView rootView;



    public PaymentCashFragment() {
        // Required empty public constructor
    }

    public static PaymentCashFragment newInstance() {
        PaymentCashFragment fragment = new PaymentCashFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_payment_cash, container, false);

        ButterKnife.bind(this, view);

        getFragmentActivity().setSubtitle(R.string.register_payment_data_cash);
        getFragmentActivity().getSummaryExpandView().show(true);
        getFragmentActivity().getSummaryExpandView().setNextButtonEnabled(true);

        // Locale number pattern without the currency sign, used to parse the displayed amounts
        NumberFormat originalFormat = NumberFormat.getInstance(this.getResources().getConfiguration().locale);
        // The cast throws ClassCastException if the locale's NumberFormat is not a DecimalFormat.
        String pattern = ((DecimalFormat) originalFormat).toPattern();
        // Removes the currency placeholder sign if the pattern contains one.
        String newPattern = pattern.replace("\u00a4", "").trim();
        originalFormat.setMaximumFractionDigits(2);
        originalFormat.setMinimumFractionDigits(2);
        DecimalFormat newFormat = new DecimalFormat(newPattern);
        // Makes parseObject return BigDecimal, which priceCalculation casts to, avoiding double
        // rounding.
        newFormat.setParseBigDecimal(true);
        decimalFormat = newFormat;




        Summary summary =  getFragmentActivity().getPurchaseData().getSummary();

        // Without a gross amount no watcher is attached and the three texts keep their layout
        // defaults.
        if(summary != null && summary.prices != null && summary.prices.grossAmount != null) {

            moneyGivenEdit.addTextChangedListener(CurrencyFormat.getCurrencyInputTextWatcher(moneyGivenEdit, this));
            moneyGivenEdit.setHint(CurrencyFormat.formatPrice(new BigDecimal(0)));


            priceToPayText.setText(CurrencyFormat.formatMoney(summary.prices.grossAmount.intValue()));
            priceToPayLabel.setText(String.format(getFragmentActivity().getString(R.string.register_cash_payment_ticket_price), CurrencyFormat.getCurrencySymbol(summary.currency)));
            // Initial change is computed for a given amount of zero, so it shows zero minus the
            // price.
            moneyBackText.setText(priceCalculation(CurrencyFormat.formatPrice(new BigDecimal(0))));
        }



        return view;
    }

    @Override
    public void handleOnNextClicked() {

        PurchaseActivity activity = getFragmentActivity();
        PurchaseData purchaseData = activity.getPurchaseData();

        // The fixed type string matches the on-location payment type used by the kiosk settings
        // screen.
        activity.finalizePayment(purchaseData.finalizePaymentUri, purchaseData.finalizePaymentMethod, purchaseData.getPaymentId(), purchaseData.getEvent()._id, "PAYMENT_TYPE_ONLOCATION");

    }

    @Override
    public void onBackStackChanged() {
        getFragmentActivity().getSummaryExpandView().setNextButtonTextByResourceID(R.string.register_order_summary_buy_tickets);
        getFragmentActivity().getSummaryExpandView().setNextButtonEnabled(true);
        getFragmentActivity().setBottombarMoveWithSoftkeyboard(true);
        getFragmentActivity().shouldDisplayHomeUp(true);
    }



    /**
     * parseObject reads a number from the start of the text and ignores anything trailing, so each
     * text must begin with digits in the locale pattern. For example, price "20.00" and given
     * "25.00" yield 5.00 before formatting. A ParseException returns an empty string, blanking the
     * change text.
     */
    private String priceCalculation(String text) {

        try {
            String priceToPayString = priceToPayText.getText().toString();

            BigDecimal priceToPay = (BigDecimal) decimalFormat.parseObject(priceToPayString);
            BigDecimal moneyGiven = (BigDecimal) decimalFormat.parseObject(text);


            BigDecimal moneyBack = moneyGiven.subtract(priceToPay);
            return CurrencyFormat.formatPrice(moneyBack);





        }catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public void onTextChanged(String currentText) {

        // Empty input is replaced by the default money hint string, so the change is still
        // computed and not blanked.
        String moneyGiven = TextUtils.isEmpty(currentText) ? getString(R.string.default_money_hint) :  currentText;
        moneyBackText.setText(priceCalculation(moneyGiven));



    }
}
