package com.renbezo.easyentry.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Class ini untuk membuat frame layout dengan kotak persegi. Class ini bisa digunakan kalo mau 100% size dari real ratio image
 */
public class SquareFrameLayout extends FrameLayout {

    /**
     * Together with mAspectRatioHeight this sets the width:height ratio, and every constructor
     * sets both to 1, so the layout stays square.
     */
    private int mAspectRatioWidth; // width
    private int mAspectRatioHeight; // height

    public SquareFrameLayout(Context context) {
        super(context);
        Init(context, null);
    }

    public SquareFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        Init(context, attrs);
    }

    public SquareFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Init(context, attrs);
    }

    /**
     * attrs is not read, so the ratio is always 1:1 whichever constructor ran.
     */
    private void Init(Context context, AttributeSet attrs)
    {
        // Default is Aspect Ratio 1:1
        mAspectRatioWidth = 1;
        mAspectRatioHeight = 1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int fixedWidth = MeasureSpec.getSize(widthMeasureSpec);
        int fixedHeight = MeasureSpec.getSize(heightMeasureSpec);

        // This is the height the full width would need at the ratio. For example, at 1:1 with
        // width 300 and height 200, it gives 300, which is more than 200, so height becomes the
        // limit and the width shrinks to 200.
        int ratioHeight = fixedWidth * mAspectRatioHeight / mAspectRatioWidth;

        if (ratioHeight > fixedHeight) {
            // Height is the limit, derive the width from it
            int newWidth = fixedHeight * mAspectRatioWidth / mAspectRatioHeight;
            // Both specs are EXACTLY, so children are measured against the fitted box rather than
            // the parent's original limits.
            super.onMeasure(MeasureSpec.makeMeasureSpec(newWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(fixedHeight, MeasureSpec.EXACTLY));
        } else {
            // Width is the limit, derive the height from it
            int newHeight = fixedWidth * mAspectRatioHeight / mAspectRatioWidth;
            super.onMeasure(MeasureSpec.makeMeasureSpec(fixedWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(newHeight, MeasureSpec.EXACTLY));
        }
    }
}
