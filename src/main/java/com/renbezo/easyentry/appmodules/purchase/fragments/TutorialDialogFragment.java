/*
 * Shows a two-page card-reader tutorial in a sliding pager dialog with a close view on top.
 * createAdapter builds the adapter once and fills it from generatePages. Each page carries a
 * callback that, when the page calls floatingRequired, builds a further page from the passed item
 * texts and inserts it into the same adapter: the first page's extra goes right after it at index
 * 1, the second page's goes at the end. The adapter reports positions by list index so the pager
 * redraws after each insertion, and close dismisses the dialog allowing state loss.
 */
package com.renbezo.easyentry.appmodules.purchase.fragments;

import android.os.Build;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.renbezo.easyentry.R;
import com.renbezo.easyentry.appmodules.purchase.views.TutorialCloseView;
import com.renbezo.easyentry.appmodules.purchase.views.TutorialPageView;
import com.renbezo.easyentry.common.dialogs.SlidePagerDialogFragment;
import com.renbezo.easyentry.common.views.AutoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class TutorialDialogFragment extends SlidePagerDialogFragment implements TutorialCloseView.DialogListener {

    private FloatingSlidePageAdapter adapter;

    public TutorialDialogFragment() {
    }

    @Override
    protected void configureDialogView(View view, FrameLayout dialogContent, AutoScrollViewPager viewPager, FrameLayout dialogFooter) {
        // The close view spans the width and wraps its height; this fragment is its listener, so
        // pressing close reaches onCloseButtonClicked.
        final TutorialCloseView closeView = new TutorialCloseView(getActivity());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogContent.addView(closeView, layoutParams);
        configureInteractionView(closeView, this);
    }

    /**
     * Html.fromHtml(String) is deprecated from API 24 (N), so from there the legacy-mode flag is
     * passed, while older versions use the one-argument form.
     */
    @SuppressWarnings("deprecation")
    private static CharSequence html(final String text) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(text);
        }
    }

    private static void configureInteractionView(final TutorialCloseView closeView, final TutorialCloseView.DialogListener dialogListener) {
        closeView.setDialogListener(dialogListener);
    }

    private List<TutorialPageView> generatePages() {
        final List<TutorialPageView> pageViews = new ArrayList<>();

        // building first page
        CharSequence text;
        final TutorialPageView.Builder pageViewBuilder1 = new TutorialPageView.Builder(getActivity())
                .image(R.drawable.card_reader)
                .title(R.string.tutorial_card_reader_set_up_title)
                .addListItems(R.string.tutorial_card_reader_set_up_point_1,
                        R.string.tutorial_card_reader_set_up_point_2,
                        R.string.tutorial_card_reader_set_up_point_3);
        // This point joins two strings with the second wrapped in <b>, so it goes through html and
        // is added as styled text rather than as a resource id.
        text = html(getString(R.string.tutorial_card_reader_set_up_point_4) + " <b>" +
                getString(R.string.tutorial_card_reader_set_up_point_4_pin) + "</b>");
        pageViewBuilder1.addListItem(text);
        final TutorialPageView.Builder pageViewBuilder2 = new TutorialPageView.Builder(getActivity())
                .title(R.string.tutorial_establish_bluetooth_connection_title)
                .addListItems(R.string.tutorial_establish_bluetooth_connection_point_1,
                        R.string.tutorial_establish_bluetooth_connection_point_2,
                        R.string.tutorial_establish_bluetooth_connection_point_3,
                        R.string.tutorial_establish_bluetooth_connection_point_4,
                        R.string.tutorial_establish_bluetooth_connection_point_5,
                        R.string.tutorial_establish_bluetooth_connection_point_6);

        // The callback reads adapter when it fires, which works because createAdapter assigns
        // adapter before calling generatePages.
        final TutorialPageView pageView1 = pageViewBuilder1.addListItem(R.string.tutorial_card_reader_set_up_point_5)
                .callback(new TutorialPageView.PageFloatingCallback() {
                    @Override
                    public void floatingRequired(int enumerationShift, CharSequence[] itemTexts, boolean attachTextToTitle) {
                        // Inserting at 1 puts the extra page between page one and page two; its
                        // numbering starts at enumerationShift + 1, e.g. a shift of 3 gives 4.
                        adapter.addView(new TutorialPageView.Builder(getActivity())
                                .addListItems(itemTexts)
                                .enumerationStart(enumerationShift + 1)
                                .showHideBox(attachTextToTitle)
                                .build(), 1);
                    }
                })
                .build();

        final TutorialPageView pageView2 = pageViewBuilder2.callback(new TutorialPageView.PageFloatingCallback() {
            @Override
            public void floatingRequired(int enumerationShift, CharSequence[] itemTexts, boolean attachTextToTitle) {
                adapter.addView(new TutorialPageView.Builder(getActivity())
                        .addListItems(itemTexts)
                        .enumerationStart(enumerationShift + 1)
                        .showHideBox(attachTextToTitle)
                        .build());
            }
        })
                .showHideBox(true)
                .build();

        pageViews.add(pageView1);
        pageViews.add(pageView2);

        return pageViews;
    }

    @Override
    protected SlidePagerAdapter createAdapter(AutoScrollViewPager viewPager) {
        // Built only once, so later calls return the same adapter and pages added by callbacks are
        // kept.
        if (adapter == null) {
            adapter = new FloatingSlidePageAdapter(viewPager, getSlidePagerParams());
            final List<TutorialPageView> pageViews = generatePages();
            for (TutorialPageView pageView : pageViews) {
                adapter.addView(pageView);
            }
        }

        return adapter;
    }

    @Override
    public void onCloseButtonClicked() {
        dismissAllowingStateLoss();
    }

    private static class FloatingSlidePageAdapter extends SlidePagerAdapter {

        List<TutorialPageView> pages = new ArrayList<>();
        private final ViewGroup.LayoutParams defaultLayoutParams;

        public FloatingSlidePageAdapter(ViewPager viewPager, ViewGroup.LayoutParams defaultLayoutParams) {
            super(viewPager);
            this.defaultLayoutParams = defaultLayoutParams;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        /**
         * Known pages report their current index and anything else POSITION_NONE, so
         * notifyDataSetChanged moves views after an insertion, e.g. page two moves from 1 to 2
         * when a page is added at 1. Objects that are not TutorialPageView are caught and treated
         * as absent.
         */
        @Override
        public int getItemPosition(Object object) {
            try {
                TutorialPageView pageView = (TutorialPageView) object;
                int index = pages.indexOf(pageView);
                return (index == -1) ? POSITION_NONE : index;
            } catch (ClassCastException e) {
                return POSITION_NONE;
            }
        }

        /**
         * The stored view instance itself is attached with the adapter's default layout params,
         * and destroyItem detaches it again.
         */
        @Override
        public TutorialPageView instantiateItem(ViewGroup container, int position) {
            final TutorialPageView view = pages.get(position);
            container.addView(view, defaultLayoutParams);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pages.get(position));
        }

        public int addView(TutorialPageView pageView) {
            return addView(pageView, pages.size());
        }

        /**
         * The position must lie in 0..size or List.add throws IndexOutOfBoundsException; notifying
         * afterwards makes the pager re-query getItemPosition.
         */
        public int addView(TutorialPageView pageView, int position) {
            pages.add(position, pageView);
            notifyDataSetChanged();
            return position;
        }
    }
}
