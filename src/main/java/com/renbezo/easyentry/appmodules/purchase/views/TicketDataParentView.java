/*
 * Expandable section for one ticket's data, built directly into a given container rather than
 * being a view itself. The constructor adds a clickable header and a TicketUserDataView below it,
 * and setContent fills the title and the child from a TicketData. Header clicks or expand() toggle
 * the child's visibility, and the arrow image's selected state mirrors whether the child is shown.
 * Validation errors are passed straight through to the child.
 */
package com.renbezo.easyentry.appmodules.purchase.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renbezo.easyentry.R;
import com.renbezo.easyentry.appmodules.purchase.data.TicketData;
import com.renbezo.easyentry.common.models.XingErrorItem;
import com.renbezo.easyentry.common.views.StickyScrollView;

import java.util.ArrayList;

public class TicketDataParentView implements View.OnClickListener {

	private Context context;
	private ViewGroup placeHolder;
	private View parentItemView;
	private TextView titleTextView;
	private ImageView arrowImageView;

	/**
	 * Child view whose visibility is toggled; it is created in the constructor.
	 */
	private TicketUserDataView ticketDataChildView;

	public TicketDataParentView(Context context, ViewGroup placeHolder) {
		this.context = context;
		this.placeHolder = placeHolder;
		// The header is added before the child so it sits above it in the container.
		this.placeHolder.addView(addHeaderView());
		this.placeHolder.addView(addChildView());
	}

	public void setContent(TicketData contentData, String accessKey) {
		// The header gets a sticky tag and the child a plain tag, both derived from the same
		// ticket id.
		parentItemView.setTag(StickyScrollView.getStickyTag(String.valueOf(contentData.id)));
		titleTextView.setText(contentData.name);
		ticketDataChildView.setContent(contentData.userData, accessKey);
		ticketDataChildView.setTag(String.valueOf(contentData.id));
	}

	/**
	 * State changes only when the requested visibility differs, keeping the arrow and the child in
	 * step.
	 */
	public void expand(boolean expand) {
		if (expand) {
			if (ticketDataChildView.getVisibility() != View.VISIBLE) {
				ticketDataChildView.setVisibility(View.VISIBLE);
				arrowImageView.setSelected(true);
			}
		} else {
			if (ticketDataChildView.getVisibility() != View.GONE) {
				ticketDataChildView.setVisibility(View.GONE);
				arrowImageView.setSelected(false);
			}
		}
	}

	@Override
	public void onClick(View view) {
		// An INVISIBLE child matches neither branch, so a click then does nothing.
		if (ticketDataChildView.getVisibility() == View.VISIBLE) {
			ticketDataChildView.setVisibility(View.GONE);
			arrowImageView.setSelected(false);
		} else if (ticketDataChildView.getVisibility() == View.GONE) {
			ticketDataChildView.setVisibility(View.VISIBLE);
			arrowImageView.setSelected(true);
		}
	}

	private View addHeaderView() {
		RelativeLayout headerView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.custom_ticket_data_header_view, placeHolder, false);
		arrowImageView = (ImageView) headerView.findViewById(R.id.parent_view_arrow);
		parentItemView = headerView.findViewById(R.id.parent_view_header);
		titleTextView = (TextView) headerView.findViewById(R.id.parent_view_title);
		// Clicks on the header's inner view are routed to onClick.
		parentItemView.setOnClickListener(this);
		return headerView;
	}

	private View addChildView() {
		ticketDataChildView = new TicketUserDataView(context);
		return ticketDataChildView;
	}

	public void onValidationErrorsFound(ArrayList<XingErrorItem> xingErrorItems) {
		ticketDataChildView.onValidationErrorsFound(xingErrorItems);
	}
}
