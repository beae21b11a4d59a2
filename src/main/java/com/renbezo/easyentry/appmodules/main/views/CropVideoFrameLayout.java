/*
 * Sizes its first child so a video of known size covers the whole box while keeping its aspect
 * ratio, with any excess running past the right or bottom edge. setVideoSize stores the source
 * size and requests a layout, and onLayout then turns that size into the child's bounds, swapping
 * the sides first when the box is taller than wide.
 */
package com.renbezo.easyentry.appmodules.main.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

/**
 * A container for the VideoView that will retain its aspect ratio
 * but fills the screen at the same time
 */
public class CropVideoFrameLayout extends FrameLayout {
    /**
     * Source video size, 100 by 100 until setVideoSize is called.
     */
    int videoWidth = 100;
    int videoHeight = 100;

    public CropVideoFrameLayout(Context context) {
        super(context);
    }

    public CropVideoFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CropVideoFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setVideoSize(int width, int height)
    {
        Log.w("setVideoSize", "width=" + width + "/height=" + height);
        this.videoWidth = width;
        this.videoHeight = height;
        // Triggers a new onLayout pass so the new size is applied.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        Log.w("onMeasure", "widthMeasureSpec=" + widthMeasureSpec + "/heightMeasureSpec=" + heightMeasureSpec);
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        Log.w("onLayout", "changed=" + changed + "/l/t/r/b=" + l + "/"+ t + "/" + r +"/" + b);
        int w = videoWidth;
        int h = videoHeight;
        //Rotate Video if needed.
        if(r < b)
        {
            h = w;
            w = videoHeight;
        }
        Log.w("onLayout", "w=" + w + "/h=" + h);
        if(h < b || w < r){
            // Height is scaled first, then width if it is still short. For example, 640x480 in
            // 1920x1080 becomes 1440x1080 with factor 2.25, then 1920x1440 with factor 1.333.
            if(h < b)
            {
                double factor = (double)b / (double)h;
                h = (int)((double)h * factor + 0.5);
                w = (int)((double)w * factor + 0.5);
                Log.w("onLayout", "image not high enough. factor:" + factor);
                Log.w("onLayout", "new w=" + w + "/h=" + h);
            }
            if(w < r){
                double factor = (double)r / (double)w;
                w = (int)((double)w * factor + 0.5);
                h = (int)((double)h * factor + 0.5);
                Log.w("onLayout", "image not wide enough. factor:" + factor);
                Log.w("onLayout", "new w=" + w + "/h=" + h);
            }
        }else if(h > b && w > r){
            double factorH = (double)b / (double)h;
            double factorW = (double)r / (double)w;
            Log.w("onLayout", "factorHight:"+ factorH);
            Log.w("onLayout", "factorWidth:"+ factorW);

            if(factorH > factorW){
                Log.w("onLayout", "image too high. factor:" + factorH);
                h = (int) ((double)h * factorH + 0.5);
                w = (int) ((double)w * factorH + 0.5);
            }else{
                Log.w("onLayout", "image too wide. factor:" + factorW);
                w = (int) ((double)w * factorW + 0.5);
                h = (int) ((double)h * factorW + 0.5);
            }
            Log.w("onLayout", "new w=" + w + "/h=" + h);
        }
        // A zero source side scales to 0, so the raw, unrotated video size is used instead.
        if(h <= 0 || w <= 0)
        {
            w = this.videoWidth;
            h = this.videoHeight;
        }
        if (this.getChildAt(0) != null) {
            Log.w("onLayout", "setting w/h:" + w + "/" + h);
            this.getChildAt(0).layout(0, 0, w, h);
        }
    }

}
