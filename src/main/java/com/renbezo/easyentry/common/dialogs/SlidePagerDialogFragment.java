/*
 * Base dialog fragment that shows a transparent dialog, not closable by touch or keys, whose
 * ViewPager cycles through the child views placed inside it, with a page indicator. onCreateDialog
 * inflates the layout, binds the four view fields with ButterKnife and lets the subclass fill the
 * header and content holders. It then sets up auto-scroll, the adapter and the indicator, in that
 * order. Subclasses change behaviour through the protected hooks, and SlidePagerAdapter pages over
 * the pager's own children rather than a data list.
 */
package com.renbezo.easyentry.common.dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renbezo.easyentry.R;
import com.renbezo.easyentry.common.views.AutoScrollViewPager;
import com.renbezo.easyentry.common.views.CirclePageIndicator;

public abstract class SlidePagerDialogFragment extends DialogFragment {

    private static final int INTERVAL_TIME = 3000;
    @BindView(R.id.view_pager)
    protected AutoScrollViewPager viewPager;
    @BindView(R.id.indicator)
    protected CirclePageIndicator pageIndicator;
    @BindView(R.id.header_holder)
    protected FrameLayout headerHolder;
    @BindView(R.id.content_holder)
    protected FrameLayout contentHolder;
    protected SlidePagerAdapter pageAdapter;

    /**
     * Makes sure an arguments Bundle exists from the start, so subclasses and callers can put
     * values into getArguments without a null check.
     */
    public SlidePagerDialogFragment() {
        if (getArguments() == null) {
            setArguments(new Bundle());
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog returnValue = new Dialog(getActivity(), R.style.TransparentDialogFragment);
        returnValue.setCanceledOnTouchOutside(isDialogCanceledOnTouchOutside());
        returnValue.setCancelable(isDialogCancelable());
        View dialogView = getActivity().getLayoutInflater().inflate(getLayout(), null);
        // Binding has to come before configureDialogView and the pager calls, which all read the
        // bound fields.
        ButterKnife.bind(this, dialogView);
        configureDialogView(dialogView, headerHolder, viewPager, contentHolder);
        // Runs after configureDialogView, so pages the subclass added are counted, and keeps every
        // page attached: with three children the limit is 2. A pager with one child asks for 0,
        // which ViewPager raises to its minimum of 1.
        viewPager.setOffscreenPageLimit(viewPager.getChildCount() - 1);
        configureViewPager(viewPager);
        pageAdapter = createAdapter(viewPager);
        viewPager.setAdapter(pageAdapter);
        pageIndicator.setViewPager(viewPager);
        returnValue.setContentView(dialogView);
        returnValue.setOnKeyListener(getOnKeyListener());
        return returnValue;
    }

    protected SlidePagerAdapter createAdapter(AutoScrollViewPager viewPager){
        return new SlidePagerAdapter(viewPager);
    }

    protected int getLayout() {
        return R.layout.dialog_slide_pager;
    }

    protected boolean isDialogCanceledOnTouchOutside(){
        return false;
    }

    protected boolean isDialogCancelable(){
        return false;
    }

    protected abstract void configureDialogView(View dialogView, FrameLayout headerHolder, AutoScrollViewPager viewPager, FrameLayout contentHolder);

    protected void configureViewPager(AutoScrollViewPager viewPager) {
        //configure the behavior of the slidePager
        viewPager.setInterval(INTERVAL_TIME);
        viewPager.setPauseInterval(-1);
        viewPager.pauseAutoScrollWhenTouched(true);
        viewPager.startAutoScroll();
    }

    protected DialogInterface.OnKeyListener getOnKeyListener(){
        return new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes every key, back included, so the dialog can't be closed
                // from the keyboard; subclasses override this hook to let keys through.
                return true;
            }
        };
    }

    protected ViewGroup.LayoutParams getSlidePagerParams() {
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Pages are the ViewPager's existing children, looked up by index on each call, so the count
     * follows views added or removed later. instantiateItem hands back the child without adding
     * it, and isViewFromObject compares by identity.
     */
    public static class SlidePagerAdapter extends PagerAdapter {

        private ViewPager viewPager;

        public SlidePagerAdapter(ViewPager viewPager) {
            this.viewPager = viewPager;
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            return viewPager.getChildAt(position);
        }

        @Override
        public int getCount() {
            return viewPager.getChildCount();
        }

        /**
         * Finds the object's current index among the children. An object no longer among them
         * gives POSITION_NONE, which tells the pager to drop that page on notifyDataSetChanged.
         */
        @Override
        public int getItemPosition(Object object) {
            for (int i = 0; i < getCount(); i++) {
                if (object == viewPager.getChildAt(i)) {
                    return i;
                }
            }
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            viewPager.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }
    }
}
