/*
 * Shows a participant's registration, payment and cancellation state.
 * setParticipantRegistrationDetail fills the registration date, delegates the paid date to
 * setPaidDate, and shows or hides the cancellation row. getDateAndChangeIcon formats a date and
 * swaps its icon to validated or not validated, falling back to the given text when the date is
 * null.
 */
package com.renbezo.easyentry.appmodules.main.views.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renbezo.easyentry.R;
import com.renbezo.easyentry.common.models.Participant;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RegistrationDetailView extends LinearLayout {

    @BindView(R.id.registration_date)
    TextView registrationDateView;
    @BindView(R.id.image_registration_date)
    ImageView registrationDateIcon;

    @BindView(R.id.paid_date)
    TextView paidDateView;
    @BindView(R.id.image_paid_date)
    ImageView paidDateIcon;

    @BindView(R.id.cancelled_date_container)
    View cancellationView;
    @BindView(R.id.cancelled_date)
    TextView cancelDateView;

    @BindView(R.id.paid_date_layout)
    ViewGroup paidDateLayout;

    /**
     * Date-only format used for the registration and paid dates.
     */
    protected SimpleDateFormat regitrationDateParseFormat;
    /**
     * Date-and-time format used only for the cancellation date.
     */
    protected SimpleDateFormat categoryDateParserFormat;

    public RegistrationDetailView(Context context) {
        super(context);
        initLayout();
    }

    public RegistrationDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public RegistrationDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    private void initLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.custom_registration_detail_layout, this);
        ButterKnife.bind(this);
        regitrationDateParseFormat = new SimpleDateFormat(getContext().getString(R.string.date_format_long));
        categoryDateParserFormat = new SimpleDateFormat(getContext().getString(R.string.date_time_format_long));
    }

    public void setParticipantRegistrationDetail(Participant regularParticipant) {
        // regularParticipant must be non-null. A missing registration date shows the
        // not-registered text with the not-validated icon.
        registrationDateView.setText(getDateAndChangeIcon(regularParticipant.registrationDate, registrationDateIcon, getContext().getString(R.string.participant_detail_not_registered)));
        setPaidDate(regularParticipant);
        // The cancellation row is hidden when there is no cancellation and shown again when
        // there is one.
        if(regularParticipant.cancelled != null) {
            // The cancellation shows the time as well as the date, unlike the other two rows.
            cancelDateView.setText(categoryDateParserFormat.format(regularParticipant.cancelled));
            cancellationView.setVisibility(VISIBLE);
        } else {
            cancellationView.setVisibility(GONE);
        }
    }

    private void setPaidDate(Participant regularParticipant) {
        // Both checks ignore case, so "DirectDebit" with "AUTHORIZED" qualifies, while a null type
        // or status never does.
        boolean isDirectDebit = regularParticipant.paymentType != null && regularParticipant.paymentType.toLowerCase().equals("directdebit");
        boolean isAuthorized = regularParticipant.paymentStatus != null && regularParticipant.paymentStatus.toLowerCase().equals("authorized");
        String date;
        if(isDirectDebit && isAuthorized) {
            // This branch leaves paidDateIcon unchanged, so it keeps whatever icon the layout or
            // an earlier call set.
            date = getContext().getResources().getString(R.string.participant_detail_paid_date_direct_debit);
        } else {
            date = getDateAndChangeIcon(regularParticipant.paidDate, paidDateIcon, getContext().getString(R.string.participant_detail_not_paid));
        }
        paidDateView.setText(date);
    }

    private String getDateAndChangeIcon(Date date, ImageView dateIcon, String nullDateString) {
        String parsedDate = nullDateString;
        if(date != null) {
            // The icon is set as the background resource, not as the image source.
            dateIcon.setBackgroundResource(R.drawable.ic_validated);
            parsedDate = regitrationDateParseFormat.format(date);
        } else {
            dateIcon.setBackgroundResource(R.drawable.ic_not_validated_detail);
        }
        return parsedDate;
    }
}
