/*
 * A slide that shows the current time and a description whose identifier phrase becomes a link to
 * the system date settings. The timer starts when the view is attached to a window and is
 * cancelled when it is detached, so ticks run only while the view is attached. The layout and the
 * link are built once, in the constructors.
 */
package com.renbezo.easyentry.appmodules.start.views;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renbezo.easyentry.R;

import java.text.DateFormat;

public class TimeSlideView extends LinearLayout {
    /**
     * Ticks every 1000 ms; each tick writes the current time in the locale's short time style, and
     * onFinish is empty.
     */
    CountDownTimer newtimer = new CountDownTimer(1000000000, 1000) {

        // currentTime is already bound when ticks arrive, because initLayout runs in the
        // constructor and the timer starts only on attach.
        public void onTick(long millisUntilFinished) {
            currentTime.setText(DateFormat.getTimeInstance(DateFormat.SHORT).format(System.currentTimeMillis()));
        }

        public void onFinish() {}
    };
    @BindView(R.id.current_time)
    protected TextView currentTime;
    @BindView(R.id.time_info)
    protected TextView timeInfo;

    public TimeSlideView(Context context) {
        super(context);
        initLayout();

    }

    public TimeSlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public TimeSlideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        newtimer.start();
    }

    /**
     * Binding comes before setLink so that timeInfo exists when the span is set.
     */
    public void initLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.slide_time_layout, this);
        ButterKnife.bind(this);
        setLink();
        postInvalidate();
    }

    private void setLink() {
        final String CLICK_URL = getContext().getString(R.string.check_list_time_description_android);
        final String CLICK_URL_IDENTIFIER = getContext().getString(R.string.check_list_time_description_identifier_android);

        // If the text lacks the identifier, timeInfo keeps its layout text and gets no link.
        // Otherwise length holds an end index: an identifier of 8 characters found at index 10
        // gives 18, so the span covers characters 10 to 17.
        if(CLICK_URL.contains(CLICK_URL_IDENTIFIER)){
            int index = CLICK_URL.indexOf(CLICK_URL_IDENTIFIER);
            int length = CLICK_URL_IDENTIFIER.length() + index;

            SpannableString ss = new SpannableString(CLICK_URL);
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // A tap on the span opens the system date and time settings.
                    getContext().startActivity(new Intent( Settings.ACTION_DATE_SETTINGS ));
                }
            };

            ss.setSpan(clickableSpan, index, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.new_petrol)), index,length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            timeInfo.setText(ss);
            // Without LinkMovementMethod the ClickableSpan would not receive taps.
            timeInfo.setMovementMethod(LinkMovementMethod.getInstance());
            timeInfo.invalidate();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the ticks once the view leaves the window.
        newtimer.cancel();
    }

}
