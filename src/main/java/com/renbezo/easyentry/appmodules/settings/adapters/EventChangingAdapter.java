/*
 * Renders ChosenEvent rows for the event list, reusing row views through a ViewHolder stored in
 * each view's tag. Each row shows the event name, its categories and a date line built by
 * getDateString. That method labels past events and today's events with localized templates and
 * fills the {date} placeholder with the formatted start date.
 */
package com.renbezo.easyentry.appmodules.settings.adapters;

import android.app.Activity;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.renbezo.easyentry.R;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class EventChangingAdapter extends ArrayAdapter<ChosenEvent> {
    private LayoutInflater layoutInflater;

    public EventChangingAdapter(Activity activity, List<ChosenEvent> events) {
        super(activity, R.layout.listitem_changeevent, events);
        layoutInflater = activity.getLayoutInflater();
    }

    @Override
    public View getView(int position, View rowView, ViewGroup parent) {
        // Recycled rows already carry a ViewHolder tag, and new rows get one in inflateRowView, so
        // the cast below finds it.
        rowView = inflateRowView(rowView, parent);

        ChosenEvent event = getItem(position);
        ViewHolder viewHolder = (ViewHolder) rowView.getTag();
        viewHolder.event.setText(event.event);
        viewHolder.categories.setText(event.categories);
        viewHolder.date.setText(getDateString(event));

        return rowView;
    }

    /**
     * Picks a template. Ended events (end before now) get the took-place string, events spanning
     * today get the today string, and all others get just '{date}'. In every case '{date}' is then
     * replaced by the start date, formatted with the localized pattern; a template without the
     * placeholder is left unchanged.
     */
    private String getDateString(ChosenEvent event) {
        String retVal;
        if (event.enddate < System.currentTimeMillis()) {
            retVal = getContext().getString(R.string.settings_changeevent_tookplace);
        } else if (isDateToday(event.startdate, event.enddate)) {
            retVal = getContext().getString(R.string.settings_changeevent_today);
        } else {
            retVal = "{date}";
        }
        String datestring = getContext().getString(R.string.settings_changeevent_dateformat);
        retVal = retVal.replace("{date}", DateFormat.format(datestring, new Date(event.startdate)));
        return retVal;
    }

    /**
     * True when the current time falls after the start day's midnight and before the adjusted end
     * time.
     */
    private boolean isDateToday(long start, long end) {
        Calendar now = new GregorianCalendar();
        Calendar startTime = new GregorianCalendar();
        startTime.setTimeInMillis(start);
        startTime.set(Calendar.HOUR_OF_DAY, 0);
        startTime.set(Calendar.MINUTE, 0);
        startTime.set(Calendar.SECOND, 0);

        Calendar endTime = new GregorianCalendar();
        endTime.setTimeInMillis(end);
        endTime.set(Calendar.HOUR_OF_DAY, 24);
        endTime.set(Calendar.MINUTE, 59);
        endTime.set(Calendar.SECOND, 59);

        return now.after(startTime) && now.before(endTime);
    }

    /**
     * Inflates only when no view is recycled, and passes false for attaching so the ListView can
     * add the row itself; the ViewHolder caches the three TextViews so later rows skip the
     * lookups.
     */
    private View inflateRowView(View view, ViewGroup parent) {
        if (view == null) {
            view = layoutInflater.inflate(R.layout.listitem_changeevent, parent, false);
            if (view == null) {
                return null;
            }
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.event = (TextView) view.findViewById(R.id.event);
            viewHolder.categories = (TextView) view.findViewById(R.id.categories);
            viewHolder.date = (TextView) view.findViewById(R.id.date);
            view.setTag(viewHolder);
        }
        return view;
    }

    class ViewHolder {
        public TextView event;
        public TextView categories;
        public TextView date;
    }
}
