package com.renbezo.easyentry.appmodules.purchase.views;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.util.Pair;
import androidx.core.widget.NestedScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.renbezo.easyentry.R;
import com.renbezo.easyentry.appmodules.purchase.data.TutorialSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * A Custom scroll view for each tutorial page
 */
public class TutorialPageView extends NestedScrollView {

    /**
     * Builds a configured {@link TutorialPageView}
     */
    public static class Builder {
        /**
         * The view is created at once, and each setter below writes straight into its fields;
         * nothing is applied until build().
         */
        private final TutorialPageView view;

        public Builder(Context context) {
            // The constructor already inflates the layout with defaults: no image, no title and an
            // empty list.
            this.view = new TutorialPageView(context);
        }

        /**
         * The string resource id of the page's title
         *
         * @param titleRes
         */
        public Builder title(@StringRes int titleRes) {
            view.titleResId = titleRes;
            return this;
        }

        /**
         * The resource id of the image above the title
         *
         * @param imageRes
         */
        public Builder image(@DrawableRes int imageRes) {
            view.imageResId = imageRes;
            return this;
        }

        /**
         * The number of the first list entry
         *
         * @param number
         */
        public Builder enumerationStart(int number) {
            view.enumerationStart = number;
            return this;
        }

        /**
         * Adds a text to the ordered list
         *
         * @param listItem
         */
        public Builder addListItem(@NonNull CharSequence listItem) {
            view.listItems.add(listItem);
            return this;
        }

        /**
         * Adds multiple text entries
         *
         * @param listItems
         */
        public Builder addListItems(@NonNull CharSequence... listItems) {
            Collections.addAll(view.listItems, listItems);
            return this;
        }

        /**
         * Adds multiple items using string resource ids
         *
         * @param listItemsIds
         */
        public Builder addListItems(@StringRes Integer... listItemsIds) {
            // A null array is skipped; a null element inside it fails when unboxed to int.
            if (listItemsIds != null) {
                for (int res : listItemsIds) {
                    view.listItems.add(view.getContext().getString(res));
                }
            }
            return this;
        }

        /**
         * Adds a new item using a string resource id
         *
         * @param listItemRes
         */
        public Builder addListItem(@StringRes int listItemRes) {
            view.listItems.add(view.getContext().getString(listItemRes));
            return this;
        }

        /**
         * Sets the floating callback
         * @param c
         */
        public Builder callback(PageFloatingCallback c){
            view.callback = c;
            return this;
        }

        /**
         * Shows/hides the hide box to hide the tutorial
         * @param show
         */
        public Builder showHideBox(boolean show){
            view.showHideBox = show;
            return this;
        }

        /**
         * Creates the tutorial
         * @return The new tutorial page
         */
        public TutorialPageView build() {
            // Inflates a second time so the configured fields take effect; the layout from the
            // constructor is discarded.
            view.initLayout();
            return view;
        }
    }

    @BindView(R.id.image)
    protected ImageView image;

    @BindView(R.id.title)
    protected TextView title;

    @BindView(R.id.ordered_list)
    protected LinearLayout list;

    @BindView(R.id.container)
    protected RelativeLayout container;

    @BindView(R.id.text_tutorial_info)
    protected TextView textInformation;

    @BindView(R.id.checkbox_hide_tutorial)
    protected CheckBox checkBox;

    @BindView(R.id.interaction_container)
    protected ViewGroup interactionContainer;

    private List<CharSequence> listItems = new ArrayList<>();
    /**
     * Null means the view is hidden (GONE); both fields start as null.
     */
    private Integer titleResId, imageResId = null;
    /**
     * Next number to print; configurateList advances it once per item, so start 3 with two items
     * prints "3." and "4.".
     */
    private Integer enumerationStart = 1;
    private PageFloatingCallback callback;
    private boolean showHideBox;

    /**
     * This interface represents the callback from the page
     */
    public interface PageFloatingCallback {
        /**
         * when a floating is required (The page is too small to fit all views)
         * @param entriesShown The amount of list entries that are currently visible
         * @param notShown A CharSequence array representing the list entries that didn't fit (might be required for "Show more" views)
         * @param hideBoxRemoved if the hide tutorial checkbox was removed
         */
        void floatingRequired(int entriesShown, CharSequence[] notShown, boolean hideBoxRemoved);
    }

    /**
     * Creates the view and initializes its layout
     *
     * @param context
     */
    public TutorialPageView(Context context) {
        super(context);
        // START INITIALIZING VIEW

        initLayout();

        // END INITIALIZING VIEW
    }

    /**
     * Basically a "Refresh" method, clears and recreates the view
     */
    private void initLayout() {
        // NestedScrollView accepts only one direct child, so the previous inflation must be
        // removed before inflating again.
        clearViews();
        LayoutInflater.from(getContext()).inflate(R.layout.custom_tutorial_page, this);
        // Rebinds the fields to the newly inflated views; the old references belong to removed
        // views.
        ButterKnife.bind(this);
        configurateViews();
        // Heights are only known after a layout pass. The listener removes itself after the first
        // run so that the views removed in handleFloating don't start another round.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                handleFloating();
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * Trims the list to what fits, drops the hide box if it can't fit, and reports either change
     * to the callback.
     */
    private void handleFloating() {
        Pair<Integer, Boolean> size = calculateMaxShown();
        int maxShown = list.getChildCount();
        int count = maxShown;
        // A null value in the pair falls back to showing every entry or keeping the hide box.
        if(size.first != null){
            count = size.first;
        }
        boolean removed = false;
        if(size.second != null){
            removed = size.second;
        }
        // The callback fires only if entries were cut or the hide box was dropped; in the latter
        // case notShown may be empty.
        if(count < maxShown || removed) {
            // Removes from the end: 5 children with count 3 removes indexes 4 and 3.
            for (int i = maxShown; i > count; --i) {
                list.removeViewAt(i - 1);
            }
            if (removed) {
                showHideBox = false;
                configurateInteraction();
            }
            if (callback != null) {
                // The items at index count and after are the ones removed above, e.g. items 3 and
                // 4 when count is 3.
                List<CharSequence> notShown = listItems.subList(count, listItems.size());
                callback.floatingRequired(count, notShown.toArray(new CharSequence[notShown.size()]), removed);
            }
        }
    }

    /**
     * Calculates how many list items can be shown before the layout "floats" over the actual view borders
     * Called after the whole View has been rendered normally
     *
     * @return the number of shown entries and whether the hide box has to be removed
     */
    private Pair<Integer, Boolean> calculateMaxShown() {
        // Example: height 1000, padding 40, image 300 and title 100 leave 560. Entries of 200 give
        // 360, 160, then -40, so 2 are shown.
        int space = getHeight() - getPaddingHeight(container);
        boolean forcedToHide = false;
        if (imageResId != null) {
            space -= getHeightIncludingMargin(image);
        }
        if (titleResId != null) {
            space -= getHeightIncludingMargin(title);
        }
        int maxShown = 0;
        for (int i = 0; i < list.getChildCount(); ++i) {
            space -= list.getChildAt(i).getHeight();
            // An entry counts only while space stays above zero; reaching exactly zero also ends
            // the loop.
            if (space <= 0) {
                // Overflowing entries force the hide box off only if it was to be shown.
                forcedToHide = showHideBox;
                break;
            } else {
                ++maxShown;
            }
        }
        if (showHideBox && !forcedToHide) {
            // The information text is counted even while INVISIBLE, since it still takes its
            // space.
            if (space - getHeightIncludingMargin(interactionContainer) - (getHeightIncludingMargin(textInformation)) <= 0) { // Floating over natural borders again
                forcedToHide = true;
            }
        }
        return new Pair<>(maxShown, forcedToHide);
    }

    /**
     * Gets the height including margin of any given view
     *
     * @param view
     * @return the height including margins
     */
    private int getHeightIncludingMargin(@NonNull View view) {
        // Margins are added only for RelativeLayout params; for any other params the plain height
        // is returned.
        int traverse = view.getHeight();
        try {
            traverse += ((RelativeLayout.LayoutParams) view.getLayoutParams()).topMargin;
            traverse += ((RelativeLayout.LayoutParams) view.getLayoutParams()).bottomMargin;
        } catch (ClassCastException e) {
            // No Margins!
        }
        return traverse;
    }

    /**
     * Gets the total vertical padding of any given view
     *
     * @param view
     * @return the total vertical padding
     */
    private int getPaddingHeight(@NonNull View view) {
        return view.getPaddingBottom() + view.getPaddingTop();
    }

    /**
     * Remove all child views (recreation/refresh)
     */
    private void clearViews() {
        this.removeAllViews();
    }

    /***********************************
     * CONFIGURATION
     ************************************/

    /**
     * Calls all of the configuration methods
     */
    private void configurateViews() {
        configurateImage();
        configurateTitle();
        configurateList();
        configurateInteraction();
    }

    @Override
    protected boolean addViewInLayout(View child, int index, ViewGroup.LayoutParams params) {
        return super.addViewInLayout(child, index, params);
    }

    private void configurateList() {
        // Drops entries from an earlier configuration so that they are not duplicated.
        list.removeAllViews();
        list.setVisibility(listItems.size() == 0 ? View.GONE : View.VISIBLE);
        if (listItems.size() == 0) {
            return;
        }
        int i = 0;
        for (CharSequence item : listItems) {
            LinearLayout newEntry = new LinearLayout(getContext());
            newEntry.setOrientation(LinearLayout.HORIZONTAL);

            TextView enumeration = new TextView(getContext());
            // Produces text such as "1." using the default locale's digits.
            enumeration.setText(String.format(Locale.getDefault(), "%d.", enumerationStart++));
            setTextAppearance(getContext(), enumeration, R.style.Purchase_Widget_Tutorial_List_Item);
            // A fixed width keeps the item texts aligned whatever the number's length.
            enumeration.setWidth(getResources().getDimensionPixelSize(R.dimen.tutorial_width_enumeration));
            newEntry.addView(enumeration);

            TextView info = new TextView(getContext());
            info.setText(item);
            setTextAppearance(getContext(), info, R.style.Purchase_Widget_Tutorial_List_Item);
            newEntry.addView(info, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

            // Every entry but the last gets a bottom gap.
            if (i++ != listItems.size() - 1) {
                newEntry.setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.padding_small));
            }

            list.addView(newEntry, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    @SuppressWarnings("deprecation")
    private static void setTextAppearance(Context context, TextView into, int appearance) {
        // The context-free overload exists from API 23 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            into.setTextAppearance(appearance);
        } else {
            into.setTextAppearance(context, appearance);
        }
    }

    private void configurateTitle() {
        title.setVisibility(titleResId == null ? View.GONE : View.VISIBLE);
        if (titleResId == null) {
            return;
        }
        title.setText(titleResId);
    }

    private void configurateImage() {
        image.setVisibility(imageResId == null ? View.GONE : View.VISIBLE);
        if (imageResId == null) {
            return;
        }
        image.setImageResource(imageResId);
    }

    private void configurateInteraction() {
        boolean isHidden = TutorialSettings.isTutorialHidden(getContext());
        interactionContainer.setVisibility(showHideBox ? View.VISIBLE : View.GONE);
        // INVISIBLE keeps the text's space, so checking the box doesn't shift the layout.
        textInformation.setVisibility(showHideBox ? (isHidden ? View.VISIBLE : View.INVISIBLE) : View.GONE);
        if(!showHideBox){
            return;
        }
        // Shows the stored setting; the change listener fires only if the state differs.
        checkBox.setChecked(isHidden);
    }

    @OnClick(R.id.text_tutorial_hide)
    public void onTextClicked(View v) {
        // Flips the stored value, not the box state; onCheckedChange then persists it.
        checkBox.setChecked(!TutorialSettings.isTutorialHidden(getContext()));
    }

    @OnCheckedChanged(R.id.checkbox_hide_tutorial)
    public void onCheckedChange(CompoundButton view, boolean isChecked) {
        TutorialSettings.setTutorialHidden(getContext(), isChecked);
        // The field is null after the bindings are cleared.
        if (textInformation != null) {
            textInformation.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
