/*
 * Lists a participant's ticket categories and products as rows in a placeholder container, each
 * with a name, a check icon and a check date with the device. setParticipantCategoriesToView
 * clears the container and adds one row per ticket, then one per product, through addCategory.
 * getDate formats dates with a format built once in initLayout.
 */
package com.renbezo.easyentry.appmodules.main.views.detail;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renbezo.easyentry.R;
import com.renbezo.easyentry.common.models.Participant;
import com.renbezo.easyentry.common.models.Product;
import com.renbezo.easyentry.common.models.Ticket;
import com.renbezo.easyentry.common.utils.EEStaticCache;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CategoryDetailView extends LinearLayout {

    protected SimpleDateFormat categoryDateParserFormat;

    @BindView(R.id.linear_place_holder)
    LinearLayout rootView;

    public CategoryDetailView(Context context) {
        super(context);
        initLayout();
    }

    public CategoryDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public CategoryDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    private void initLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.custom_linear_place_holder_layout, this);
        ButterKnife.bind(this);
        // Built once per view from a string resource and reused for every row.
        categoryDateParserFormat = new SimpleDateFormat(getContext().getString(R.string.date_time_format_long));
    }


    public void setParticipantCategoriesToView(Participant regularParticipant) {
        // Clearing first keeps repeated calls from stacking rows. The participant and both of its
        // lists must be non-null for the loops to run.
        rootView.removeAllViews();
        for(Ticket ticket: regularParticipant.tickets) {
            // A missing check date yields the not-paid text, and a device, if present, is appended
            // after a comma even in that case.
            String date = getDate(ticket.checkedDate);
            if (ticket.checkedDevice != null) {
                date += ", " + ticket.checkedDevice;
            }

            // Ticket names come from a shared static map keyed by category id, and an id that is
            // absent from the map gives a null name.
            String ticketCategoryName = EEStaticCache.getTicketCategoryId2NameMap().get(ticket.ticketCategoryId);
            addCategory(ticket.checked, ticketCategoryName, date, false);
        }
        for(Product product: regularParticipant.products) {
            String date = getDate(product.checkedDate);
            if (product.checkedDevice != null) {
                date += ", " + product.checkedDevice;
            }

            // Only products can be struck through, because ticket rows always pass false.
            addCategory(product.checked, product.getFullProductName(), date, product.cancelledDate != null);
        }
    }

    private void addCategory(Boolean checked, String categoryName, String dateTime, Boolean productIsCancelled) {
        RelativeLayout view = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.listitem_paticipant_detail_category, rootView, false);
        ((ImageView)view.findViewById(R.id.image)).setImageResource(R.drawable.ic_validated);
        // A null checked flag counts as unchecked, and the icon is then GONE.
        view.findViewById(R.id.image).setVisibility(checked != null && checked ? VISIBLE : GONE);
        TextView text = ((TextView)view.findViewById(R.id.title));
        text.setText(categoryName);
        // Cancelled products get a muted color, with strike-through added to the existing paint
        // flags.
        if(productIsCancelled) {
            text.setTextColor(getResources().getColor(R.color.line_background));
            text.setPaintFlags(text.getPaintFlags() |  Paint.STRIKE_THRU_TEXT_FLAG);
        }
        ((TextView)view.findViewById(R.id.subtitle)).setText(dateTime);
        // Unlike the icon, the subtitle only goes INVISIBLE when unchecked, so it keeps its space
        // in the row.
        view.findViewById(R.id.subtitle).setVisibility(checked != null && checked ? VISIBLE : INVISIBLE);
        rootView.addView(view);
    }

    private String getDate(Date date) {
        String parsedDate = getContext().getString(R.string.participant_detail_not_paid);
        if(date != null) {
            parsedDate = categoryDateParserFormat.format(date);
        }
        return parsedDate;
    }
}
