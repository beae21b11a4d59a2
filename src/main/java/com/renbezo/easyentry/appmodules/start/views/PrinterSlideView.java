/*
 * A fixed slide that inflates its printing layout in each constructor; it holds no state or logic.
 */
package com.renbezo.easyentry.appmodules.start.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.renbezo.easyentry.R;

public class PrinterSlideView extends LinearLayout {

    /**
     * Each of the three standard view constructors inflates the layout, so the slide works when
     * built in code or from XML.
     */
    public PrinterSlideView(Context context) {
        super(context);
        initLayout();
    }

    public PrinterSlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public PrinterSlideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    public void initLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.slide_printing_layout, this);
        ButterKnife.bind(this);
    }
}
