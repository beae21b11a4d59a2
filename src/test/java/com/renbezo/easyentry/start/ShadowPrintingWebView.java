/*
 * Gives Robolectric's WebView just enough to print. loadDataWithBaseURL reports a successful load
 * before recording the page, and createPrintDocumentAdapter returns an adapter over the last
 * recorded page. That adapter lays out at once and writes a PDF produced by pdf. pdf splits the
 * HTML into tags and text runs and stacks text lines and images down each A4 page, starting a new
 * page when the next item would cross the bottom margin. It then writes the objects and a
 * cross-reference table. Objects 1–3 are the catalog, page tree and font; after those come image
 * objects, and each page's content stream followed by its page object.
 */
package com.renbezo.easyentry.start;

import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.text.Html;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.DeflaterOutputStream;

import javax.imageio.ImageIO;

/**
 * Plays the WebView's part in printing a page, which Robolectric's WebView lacks: a page loaded with
 * loadDataWithBaseURL finishes loading (onPageFinished), and its print adapter writes the page as a
 * PDF on A4 pages: its texts and its images (img src against the base URL, at their width and height),
 * one below the other, without the page's CSS or table layout.
 */
@Implements(WebView.class)
public class ShadowPrintingWebView extends ShadowWebView {
    /**
     * Used with lookingAt, so only a token that begins with "<img" counts; \b rejects longer tag
     * names such as "<imgx".
     */
    private static final Pattern IMG = Pattern.compile("<img\\b", Pattern.CASE_INSENSITIVE);

    @Implementation
    @Override
    protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        // Fires the WebViewClient's page-load callbacks, including onPageFinished, then lets the
        // superclass record the load.
        performSuccessfulPageLoadClientCallbacks();
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    @Implementation
    protected PrintDocumentAdapter createPrintDocumentAdapter() {
        // The page is captured when the adapter is created, so later loads do not change what this
        // adapter prints.
        LoadDataWithBaseURL page = getLastLoadDataWithBaseURL();
        return new PrintDocumentAdapter() {
            @Override
            public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle extras) {
                // Layout finishes at once without a page count; the pages are only decided in
                // onWrite.
                callback.onLayoutFinished(new PrintDocumentInfo.Builder("page.pdf").setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).build(), true);
            }

            @Override
            public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal cancellationSignal, WriteResultCallback callback) {
                try (OutputStream out = new FileOutputStream(destination.getFileDescriptor())) {
                    out.write(pdf(page.data, page.baseUrl));
                    callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
                } catch (IOException e) {
                    callback.onWriteFailed(e.toString());
                }
            }
        };
    }

    /** The page's texts (12 pt lines) and images, top to bottom on A4 pages (595 x 842 pt, 40 pt margins). */
    private static byte[] pdf(String html, String baseUrl) throws IOException {
        List<byte[]> objects = new ArrayList<>(Arrays.asList(null, null, // 1: catalog, 2: page tree, 3: the font
                ascii("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>")));
        List<Integer> pages = new ArrayList<>();
        StringBuilder content = new StringBuilder(), images = new StringBuilder();
        // y is the top of the free space, starting at 842 − 40 = 802 pt. Text lines take 16 pt;
        // images take their height attribute × 0.75 (px to pt). An image with height="200" takes
        // 150 pt, so at the top of a page its bottom lands at 652.
        float y = 802;
        // Splits before each "<" and after each ">", so "a<b>c</b>" becomes "a", "<b>", "c",
        // "</b>".
        for (String token : html.split("(?=<)|(?<=>)")) {
            // Text runs are decoded as HTML so that entities become characters; tags yield no
            // text.
            String text = token.startsWith("<") ? "" : Html.fromHtml(token, Html.FROM_HTML_MODE_LEGACY).toString().trim();
            // src is resolved against the base URL. If ImageIO cannot read the format, image is
            // null and the tag is skipped.
            BufferedImage image = IMG.matcher(token).lookingAt() ? ImageIO.read(new URL(new URL(baseUrl), attribute(token, "src", null))) : null;
            if (text.isEmpty() && image == null) continue;
            float width = image == null ? 0 : Float.parseFloat(attribute(token, "width", "" + image.getWidth())) * 0.75f;
            float height = image == null ? 16 : Float.parseFloat(attribute(token, "height", "" + image.getHeight())) * 0.75f;
            // An item whose bottom would fall below the 40 pt margin closes the current page, and
            // y restarts at 802.
            if (y - height < 40) {
                pages.add(page(objects, content, images));
                y = 802;
            }
            y -= height;
            if (image != null) {
                objects.add(imageObject(image));
                // Each image is named /I plus its object number and listed in the current page's
                // resources.
                images.append("/I").append(objects.size()).append(' ').append(objects.size()).append(" 0 R ");
                // The cm matrix scales the unit image to width × height, with its lower-left
                // corner at x 40 and y.
                content.append(String.format(Locale.ROOT, "q %.1f 0 0 %.1f 40 %.1f cm /I%d Do Q\n", width, height, y, objects.size()));
            } else {
                // The baseline sits 4 pt above the slot's bottom; parentheses and backslashes are
                // escaped, as PDF literal strings require.
                content.append(String.format(Locale.ROOT, "BT /F1 12 Tf 40 %.1f Td (%s) Tj ET\n", y + 4, text.replaceAll("[()\\\\]", "\\\\$0")));
            }
        }
        // The last page is always added, so HTML without any text or images still gives one blank
        // page.
        pages.add(page(objects, content, images));
        StringBuilder kids = new StringBuilder();
        for (int id : pages) kids.append(id).append(" 0 R ");
        // The catalog and page tree are filled last, once every page's object number is known.
        objects.set(0, ascii("<< /Type /Catalog /Pages 2 0 R >>"));
        objects.set(1, ascii("<< /Type /Pages /Kids [" + kids + "] /Count " + pages.size() + " >>"));
        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        pdf.writeBytes(ascii("%PDF-1.4\n"));
        // Entry 0 is the free head. Each in-use entry is exactly 20 bytes (10-digit offset, space,
        // 5-digit generation, space, "n", space, newline), and each offset is taken just before
        // its object is written.
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.size() + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.size(); i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.size()));
            pdf.writeBytes(concat(ascii((i + 1) + " 0 obj\n"), objects.get(i), ascii("\nendobj\n")));
        }
        // startxref is the byte offset where the table begins, which is the output length at this
        // point.
        xref.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(pdf.size()).append("\n%%EOF\n");
        pdf.writeBytes(ascii(xref.toString()));
        return pdf.toByteArray();
    }

    private static String attribute(String tag, String name, String otherwise) {
        // Only double-quoted values are found; otherwise, the fallback is returned.
        Matcher value = Pattern.compile("\\b" + name + "=\"([^\"]*)\"").matcher(tag);
        return value.find() ? value.group(1) : otherwise;
    }

    /** Adds the page's content stream and the page itself, empties content and images, and returns the page's object number. */
    private static int page(List<byte[]> objects, StringBuilder content, StringBuilder images) {
        // Text outside ISO-8859-1 becomes "?"; /Length is the stream's byte count.
        byte[] stream = content.toString().getBytes(StandardCharsets.ISO_8859_1);
        objects.add(concat(ascii("<< /Length " + stream.length + " >>\nstream\n"), stream, ascii("\nendstream")));
        // When /Contents is written, objects.size() is the content stream's own number; after this
        // add, the page is the next number, which is what the method returns.
        objects.add(ascii("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R >> /XObject << "
                + images + ">> >> /Contents " + objects.size() + " 0 R >>"));
        content.setLength(0);
        images.setLength(0);
        return objects.size();
    }

    /** An RGB image XObject, deflated. */
    private static byte[] imageObject(BufferedImage image) throws IOException {
        // Pixels go row by row from the top, three bytes each with alpha dropped, then deflated
        // for /FlateDecode; a 2x1 image gives 6 bytes before compression.
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream out = new DeflaterOutputStream(pixels)) {
            for (int y = 0; y < image.getHeight(); y++) {
                for (int x = 0; x < image.getWidth(); x++) {
                    int rgb = image.getRGB(x, y);
                    out.write(new byte[]{(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
                }
            }
        }
        return concat(ascii("<< /Type /XObject /Subtype /Image /Width " + image.getWidth() + " /Height " + image.getHeight()
                + " /ColorSpace /DeviceRGB /BitsPerComponent 8 /Filter /FlateDecode /Length " + pixels.size() + " >>\nstream\n"),
                pixels.toByteArray(), ascii("\nendstream"));
    }

    private static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.US_ASCII);
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) out.writeBytes(part);
        return out.toByteArray();
    }
}
