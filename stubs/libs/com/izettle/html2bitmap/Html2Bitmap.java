// Stand-in for html2bitmap's Html2Bitmap (not served by Maven Central): draws the HTML's text, line by line, on a white bitmap instead of rendering it in a WebView.
package com.izettle.html2bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.izettle.html2bitmap.content.WebViewContent;

public class Html2Bitmap {
    private final WebViewContent content;
    private final int width;
    private final int textZoom;

    private Html2Bitmap(WebViewContent content, int width, int textZoom) {
        this.content = content;
        this.width = width;
        this.textZoom = textZoom;
    }

    public Bitmap getBitmap() {
        String text = content.getHtml()
                .replaceAll("(?i)<br\\s*/?>|</p>|</div>|</tr>|</h\\d>", "\n")
                .replaceAll("<[^>]*>", "")
                .replace("&nbsp;", " ").replace("&amp;", "&").replace("&lt;", "<").replace("&gt;", ">");
        String[] lines = text.trim().split("\n");
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(16f * textZoom / 100f);
        float lineHeight = paint.getTextSize() * 1.3f;
        Bitmap bitmap = Bitmap.createBitmap(width, Math.max(1, (int) (lineHeight * (lines.length + 1))), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        for (int i = 0; i < lines.length; i++) {
            canvas.drawText(lines[i].trim(), 4f, lineHeight * (i + 1), paint);
        }
        return bitmap;
    }

    public static class Builder {
        private final WebViewContent content;
        private int bitmapWidth = 384;
        private int textZoom = 100;

        /**
         * The context is ignored in this stub, unlike html2bitmap, which uses it to create the
         * WebView that renders the HTML.
         */
        public Builder(Context context, WebViewContent content) {
            this.content = content;
        }

        public Builder setBitmapWidth(int bitmapWidth) {
            this.bitmapWidth = bitmapWidth;
            return this;
        }

        public Builder setTextZoom(int textZoom) {
            this.textZoom = textZoom;
            return this;
        }

        public Html2Bitmap build() {
            return new Html2Bitmap(content, bitmapWidth, textZoom);
        }
    }
}
