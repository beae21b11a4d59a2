/*
 * Builds a shift report as an A4 PDF on Android with PDFBox and easytable/layout helpers, saves it
 * under external storage and returns a FileProvider content URI through an RxJava Single. One
 * generator instance holds the document, the current page, an open content stream and a vertical
 * cursor, yAxis, that starts near the top of the page and moves down. Each drawing step places
 * content at yAxis and then calls advanceCursor, which lowers the cursor and reopens the content
 * stream so that it appends to the same page. Only category tables check the remaining space and
 * may start a new page. The header blocks, the shift data table and the closing label go on the
 * current page without that check. The document is created with the instance and closed at the end
 * of generateShiftReportPdf, so each instance produces one report.
 */
package de.evlabex.epos.util

import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.os.Environment
import androidx.core.content.FileProvider
import de.evlabex.epos.extension.printer.model.PrintableShiftReport
import de.evlabex.epos.extension.printer.model.shiftreports.ShiftReportCategoryType
import de.evlabex.pdfbox.easytable.Cell
import de.evlabex.pdfbox.easytable.Row
import de.evlabex.pdfbox.easytable.Table
import de.evlabex.pdfbox.easytable.TableDrawer
import de.evlabex.pdfbox.layout.shape.Rect
import de.evlabex.pdfbox.layout.shape.Stroke
import de.evlabex.pdfbox.layout.text.Alignment
import de.evlabex.pdfbox.layout.text.Constants
import de.evlabex.pdfbox.layout.text.NewLine
import de.evlabex.pdfbox.layout.text.Position
import de.evlabex.pdfbox.layout.text.TextFlow
import de.evlabex.pdfbox.layout.text.TextFlowUtil
import de.evlabex.pdfbox.layout.text.TextSequenceUtil
import io.reactivex.Single
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.util.Locale
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDPage
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream
import com.tom_roush.pdfbox.pdmodel.font.PDFont
import com.tom_roush.pdfbox.pdmodel.font.PDType0Font
import com.tom_roush.pdfbox.pdmodel.graphics.image.LosslessFactory
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader

/**
 * Lays out a single report top to bottom. The mutable fields below are the shared layout state
 * that every helper reads and changes.
 */
class PdfShiftReportGenerator {

    /**
     * Receives every page and every embedded font and image. The anonymous row drawers in
     * addCategories also use it when drawing rules.
     */
    internal val document = PDDocument()
    /**
     * Replaced by startNewPage. reopenContentStream always targets whichever page is current.
     */
    private var currentPage: PDPage = PDPage(Constants.A4)
    /**
     * First assigned in generateShiftReportPdf right after the first page is added. advanceCursor,
     * reopenContentStream and startNewPage all close it, so none of them may run before that
     * assignment.
     */
    private lateinit var contentStream: PDPageContentStream
    /**
     * Taken from the first page. Every later page is also built from Constants.A4, so the width
     * and height stay valid for all pages.
     */
    internal val pageWidth = currentPage.mediaBox.width
    private val pageHeight = currentPage.mediaBox.height

    private var marginLeft = 10f
    private var marginRight = 10f
    private var marginTop = 20f
    private var bottomMargin = 10f

    private var lineGap = 2f
    private var textSize = 9f
    /**
     * Computed once when the instance is built, so it is 9 + 2 = 11 points. Changing textSize or
     * lineGap afterwards would not update it.
     */
    private val lineHeight = textSize + lineGap

    /**
     * A PDF y coordinate, measured upward from the bottom edge. It starts marginTop (20 points)
     * below the top, so on a page about 842 points high it starts at about 822.
     */
    private var yAxis = pageHeight - marginTop


    /**
     * The work runs only when the returned Single is subscribed to. Any exception, such as a
     * missing font file, a failed write or an unknown FileProvider authority, is delivered as an
     * error of the Single. A null font stream falls back to a system font file.
     */
    fun generateShiftReportPdf(
        context: Context,
        printableShift: PrintableShiftReport,
        authority: String,
        outputFile: String,
        regularFont: InputStream? = null,
        boldFont: InputStream? = null
    ): Single<Uri> = Single.fromCallable {
        //initialise the PDFBox resource loader
        PDFBoxResourceLoader.init(context.applicationContext)

        // PDType0Font.load embeds the font into this document. Both fonts must therefore be loaded
        // from the same document that is saved later.
        val fontRegular: PDType0Font =
            PDType0Font.load(document, regularFont ?: FileInputStream(File("/system/fonts/DroidSans.ttf")))

        val fontBold: PDType0Font =
            PDType0Font.load(document, boldFont ?: FileInputStream(File("/system/fonts/DroidSans-Bold.ttf")))

        // outputFile is a path relative to the external storage root and gets ".pdf" appended. It
        // may contain subfolders, which the mkdirs call creates.
        val root = Environment.getExternalStorageDirectory().toString()
        val storedFile = File(root, "$outputFile.pdf")
        // Parent folders are created only when the file is absent. An existing file is overwritten
        // later when FileOutputStream opens it.
        if (!storedFile.exists()) {
            storedFile.parentFile?.mkdirs()
        }

        // The page has to be part of the document before a content stream is opened on it.
        document.addPage(currentPage)
        contentStream = PDPageContentStream(document, currentPage)

        //header logo
        val ximage = LosslessFactory.createFromImage(document, printableShift.headerLogo)
        // The logo is 200 by 55 points. Its lower-left corner sits at yAxis - 55 - 20, so its top
        // edge is marginTop below the cursor. With yAxis at 822, the image spans 747 to 802. The
        // call below then moves the cursor by 55 + 2 + 11 + 20 = 88, to 734.
        contentStream.drawImage(ximage, marginLeft, yAxis - 55f - marginTop, 200f, 55f)
        advanceCursor(55f, lineGapCount = 1, topPadding = marginTop)

        val line1 =
            TextFlowUtil.createTextFlow("${printableShift.dateLabel}: ", textSize, fontRegular)
                .apply {
                    addText("${printableShift.currentDate} ${printableShift.currentTime}", textSize, fontBold)
                }

        // getOffset gives the x at which the flow ends flush with the right page edge. Subtracting
        // marginRight keeps it 10 points clear of that edge. The same x is reused for the
        // underline below.
        val line1XPos = TextSequenceUtil.getOffset(line1, pageWidth, Alignment.Right) - marginRight
        line1.drawText(contentStream, Position(line1XPos, yAxis), Alignment.Right, null)
        // topPadding adds 4 points on top of the usual lineGap, which leaves room for the
        // underline drawn next.
        advanceCursor(line1.height, topPadding = 4f)

        val border = Rect()
        // A Rect with zero height draws a single gray line as wide as the date text. It is drawn
        // after the cursor moved, so it sits under the date line and above the report id.
        border.draw(document, contentStream, Position(line1XPos, yAxis), line1.width, 0f, Color.GRAY, Stroke(0.2f), null)

        val line2 =
            TextFlowUtil.createTextFlow("${printableShift.reportIdLabel}: ", textSize, fontRegular, Color.GRAY)
                .apply { addText(printableShift.reportId, textSize, fontBold, Color.GRAY) }

        val line2XPos = TextSequenceUtil.getOffset(line2, pageWidth, Alignment.Right) - marginRight
        line2.drawText(contentStream, Position(line2XPos, yAxis), Alignment.Right, null)
        // lineGapCount 1 adds one empty 11-point line between the right-aligned header block and
        // the merchant name.
        advanceCursor(line2.height, lineGapCount = 1)

        //merchant name
        val createTextFlow: TextFlow =
            TextFlowUtil.createTextFlow(printableShift.merchantName, textSize, fontBold, Color.BLACK)
        // Each text block is drawn at the current cursor. The cursor then drops by the block's
        // height plus lineGap, so the next block starts below it.
        createTextFlow.drawText(contentStream, Position(marginLeft, yAxis), Alignment.Left, null)
        advanceCursor(createTextFlow.height)

        //address
        printableShift.address?.toString()?.split('\n')?.forEach { textLineAddress ->
            val textFlowAddress = TextFlowUtil.createTextFlow(textLineAddress, textSize, fontRegular, Color.GRAY)
            textFlowAddress.drawText(contentStream, Position(marginLeft, yAxis), Alignment.Left, null)
            advanceCursor(textFlowAddress.height)
        }

        //tax number
        val taxNumber = TextFlowUtil.createTextFlow(printableShift.taxNumber ?: "", textSize, fontRegular, Color.GRAY)
        taxNumber.drawText(contentStream, Position(marginLeft, yAxis), Alignment.Left, null)
        advanceCursor(taxNumber.height)

        //shop details
        printableShift.shopAddress?.let { shopAddress ->
            val merchantShop =
                TextFlowUtil.createTextFlow(printableShift.merchantShopLabel, textSize, fontBold, Color.BLACK)
            // The cursor moves down before the heading is drawn, leaving a blank gap one
            // heading-height tall above it.
            advanceCursor(merchantShop.height)
            merchantShop.drawText(contentStream, Position(marginLeft, yAxis), Alignment.Left, null)
            advanceCursor(merchantShop.height)
            // Drawn only when an external shop id is present, so its line disappears entirely
            // otherwise.
            if (!printableShift.externalShopId.isNullOrEmpty()) {
                val externalShopId =
                    TextFlowUtil.createTextFlow(printableShift.externalShopId, textSize, fontRegular, Color.GRAY)
                externalShopId.drawText(contentStream, Position(marginLeft, yAxis), Alignment.Left, null)
                advanceCursor(externalShopId.height)
            }
            // The lambda parameter is one line of the shop address and shadows the outer
            // shopAddress inside this loop.
            shopAddress.toString().split('\n').forEach {  shopAddress ->
                val shopAddressText = TextFlowUtil.createTextFlow(shopAddress, textSize, fontRegular, Color.GRAY)
                shopAddressText.drawText(contentStream, Position(marginLeft, yAxis), Alignment.Left, null)
                advanceCursor(shopAddressText.height)
            }
        }
        // Adds 0 + 2 + 2 × 11 = 24 points of space before the register block, whether or not shop
        // details were drawn.
        advanceCursor(0f, lineGapCount = 2)

        //cash register
        val cashRegister = TextFlowUtil.createTextFlow(
            "${printableShift.cashRegisterNameLabel} :  ${printableShift.cashRegisterName}",
            textSize,
            fontBold,
            Color.GRAY
        ).apply {
            // NewLine puts the register id on a second line of the same flow, so
            // cashRegister.height covers both lines. The line break is added even when the id is
            // empty.
            add(NewLine())
            if (!printableShift.cashRegisterId.isNullOrEmpty()) {
                addText("${printableShift.cashRegisterIdLabel}: ", textSize, fontRegular)
                addText(printableShift.cashRegisterId, textSize, fontBold, Color.GRAY)
            }
        }
        cashRegister.drawText(contentStream, Position(marginLeft, yAxis), Alignment.Left, null)
        advanceCursor(cashRegister.height)
        // Another zero-height Rect draws a rule as wide as the register block, just under it.
        border.draw(document, contentStream, Position(marginLeft, yAxis), cashRegister.width, 0f, Color.GRAY, Stroke(0.2f), null)
        // Steps past the 0.2-point rule, which with lineGap moves the cursor 2.2 points.
        advanceCursor(0.2f)

        //shift data table
        val rowWidth = pageWidth - marginLeft - marginRight

        // Two equal columns, each half the usable width truncated to an Int. A usable width of
        // 575.3 gives 287 + 287 points. The first row is a bold, uppercased heading with a bottom
        // rule under both cells.
        val report =
            Table.TableBuilder()
                .addColumnOfWidth(rowWidth.div(2).toInt())
                .addColumnOfWidth(rowWidth.div(2).toInt())
                .setFontSize(textSize.toInt()).setFont(fontRegular)
                .addRow(
                    Row.RowBuilder()
                        .add(
                            Cell.withText(printableShift.shiftDataLabel?.uppercase(Locale.getDefault()))
                                .setHorizontalAlignment(Cell.HorizontalAlignment.LEFT)
                                .setFont(fontBold)
                                .setBorderWidthBottom(0.2f)
                                .setPaddingLeft(0f).setPaddingBottom(4f)
                                .setPaddingTop(0f)
                        )
                        .add(
                            Cell.withText("")
                                .setBorderWidthBottom(0.2f)
                                .setPaddingBottom(4f)
                                .setPaddingTop(0f)
                        )
                        .build()
                )

        // A detail with a center text becomes an indented row with an empty right cell. When
        // center is null, the elvis branch instead adds a "label:" row with the value
        // right-aligned and in bold.
        printableShift.details?.forEach { detail ->
            detail.center?.let {
                report.addRow(
                    Row.RowBuilder()
                        .add(
                            Cell.withText(it)
                                .setHorizontalAlignment(Cell.HorizontalAlignment.LEFT)
                                .setPaddingLeft(13f)
                                .setPaddingBottom(0f).setPaddingTop(0f)
                        )
                        .add(
                            Cell.withText("")
                                .setHorizontalAlignment(Cell.HorizontalAlignment.RIGHT)
                                .setPaddingBottom(0f).setPaddingTop(0f)
                        )
                        .build()
                )
            } ?: report.addRow(
                Row.RowBuilder()
                    .add(
                        Cell.withText("${detail.label}:")
                            .setHorizontalAlignment(Cell.HorizontalAlignment.LEFT)
                            .setPaddingLeft(0f).setPaddingBottom(0f).setPaddingTop(0f)
                    )
                    .add(
                        Cell.withText(detail.value)
                            .setHorizontalAlignment(Cell.HorizontalAlignment.RIGHT)
                            .setPaddingBottom(0f).setPaddingTop(0f)
                            .setPaddingRight(0f)
                            .setFont(fontBold)
                    )
                    .build()
            )
        }

        // This table is drawn without a hasRoomFor check, on whichever page is current, starting
        // at the left margin and the current cursor.
        val build = report.build()
        val tableDrawer = TableDrawer(contentStream, build, marginLeft, yAxis)
        tableDrawer.draw()

        // The cursor drops by the table height, plus lineGap, plus one empty line before the
        // category tables.
        advanceCursor(lineGapCount = 1, contentHeight = build.height)

        //category tables
        addCategories(printableShift, fontRegular, fontBold)

        //closing label
        val closing = TextFlowUtil.createTextFlow(printableShift.closingLabel, textSize, fontBold, Color.BLACK)
        // The cursor moves before drawing, so a gap of one label height separates the label from
        // the last table. No room check is made.
        advanceCursor(closing.height)
        // The x value centres the flow on the page by subtracting half its width from the page
        // midpoint.
        closing.drawText(contentStream, Position(pageWidth / 2 - closing.width / 2, yAxis), Alignment.Center, null)

        //close the page content stream
        contentStream.close()

        // save writes every page added so far. The content stream must already be closed at this
        // point, or the last page's drawing would not be complete.
        val outputStream = FileOutputStream(storedFile)
        document.save(outputStream)
        document.close()
        storedFile.toURI()
        // Returns a content URI for the saved file. FileProvider throws IllegalArgumentException
        // unless the authority matches a declared provider whose paths cover this file.
        FileProvider.getUriForFile(context, authority, storedFile)
    }


    /**
     * Adds one four-column table (title, net, tax, gross) per category, in list order. Service
     * charge, tip and payment method categories are skipped when they have no items, and payment
     * methods get no double rule. Every other category is always drawn, with at least its header
     * row. Each table is kept whole, on the current page or on a new one.
     */
    private fun addCategories(printableShift: PrintableShiftReport, fontRegular: PDFont, fontBold: PDFont) {
        printableShift.categories?.forEach { c ->
            if (c.categoryType == ShiftReportCategoryType.SERVICE_CHARGE ||
                c.categoryType == ShiftReportCategoryType.TIP ||
                c.categoryType == ShiftReportCategoryType.PAYMENT_METHODS
            ) {
                // Both null and empty item lists skip these three category types, so no orphan
                // header is printed.
                if (!c.items.isNullOrEmpty()) {
                    val tableBuilder =
                        Table.TableBuilder().setFontSize(textSize.toInt()).setFont(fontRegular)
                    val totalWidth = pageWidth - marginLeft - marginRight
                    // Each column is a quarter of the usable width truncated to an Int. A usable
                    // width of 575.3 gives 143, so the four columns take 572 points.
                    val equalWidth = totalWidth.div(4).toInt()
                    tableBuilder.addColumnOfWidth(equalWidth)
                        .addColumnOfWidth(equalWidth)
                        .addColumnOfWidth(equalWidth)
                        .addColumnOfWidth(equalWidth)

                    // Header row: bold uppercased title on the left and gray right-aligned amount
                    // labels. Every cell has a bottom rule, which together form one line across
                    // the table.
                    tableBuilder.addRow(
                        Row.RowBuilder()
                            .add(
                                Cell.withText(c.title?.uppercase(Locale.getDefault()))
                                    .setHorizontalAlignment(Cell.HorizontalAlignment.LEFT)
                                    .setBorderWidthBottom(0.2f).setPaddingBottom(4f)
                                    .setPaddingTop(0f)
                                    .setFont(fontBold)
                                    .setPaddingLeft(0f)
                            )
                            .add(
                                Cell.withText(c.netAmountLabel)
                                    .setHorizontalAlignment(Cell.HorizontalAlignment.RIGHT)
                                    .setBorderWidthBottom(0.2f).setPaddingBottom(4f)
                                    .setPaddingTop(0f)
                                    .setTextColor(Color.GRAY)
                            )
                            .add(
                                Cell.withText(c.taxAmountLabel)
                                    .setHorizontalAlignment(Cell.HorizontalAlignment.RIGHT)
                                    .setBorderWidthBottom(0.2f).setPaddingBottom(4f)
                                    .setPaddingTop(0f).setTextColor(Color.GRAY)
                            )
                            .add(
                                Cell.withText(c.grossAmountLabel)
                                    .setHorizontalAlignment(Cell.HorizontalAlignment.RIGHT)
                                    .setBorderWidthBottom(0.2f).setPaddingBottom(4f)
                                    .setPaddingTop(0f).setPaddingRight(0f).setTextColor(Color.GRAY)
                            )
                            .build()
                    )
                    // Before an item flagged last, a 6-point custom row draws two gray rules
                    // across the usable width. They sit 3 and 5 points below the row top, forming
                    // a double line above that item. Payment method tables never get it.
                    c.items?.forEach { i ->
                        if (i.last && c.categoryType != ShiftReportCategoryType.PAYMENT_METHODS) {
                            tableBuilder.addRow(
                                Row.buildRow(object : Row.CustomContentDrawer {
                                    // Receives the stream the table is being drawn with, which is
                                    // not necessarily the field contentStream.
                                    override fun draw(page: PDPageContentStream?, startX: Float, startY: Float) {
                                        val border = Rect()
                                        border.draw(
                                            document, page,
                                            Position(startX, startY - 3),
                                            pageWidth - marginLeft - marginRight,
                                            0f,
                                            Color.GRAY,
                                            Stroke(0.2f), null
                                        )
                                        border.draw(
                                            document, page,
                                            Position(startX, startY - 5),
                                            pageWidth - marginLeft - marginRight,
                                            0f,
                                            Color.GRAY,
                                            Stroke(0.2f), null
                                        )
                                    }

                                }, 6f)
                            )
                        }
                        // Each item becomes one row with an uppercased title and right-aligned
                        // amounts. Only the gross amount is bold.
                        tableBuilder.addRow(
                            Row.RowBuilder()
                                .add(
                                    Cell.withText(i.title?.uppercase(Locale.getDefault()))
                                        .setHorizontalAlignment(Cell.HorizontalAlignment.LEFT)
                                        .setPaddingBottom(0f).setPaddingTop(0f).setPaddingLeft(0f)
                                )
                                .add(
                                    Cell.withText(i.netAmount).setPaddingBottom(0f)
                                        .setPaddingTop(0f)
                                        .setHorizontalAlignment(Cell.HorizontalAlignment.RIGHT)
                                )
                                .add(
                                    Cell.withText(i.taxAmount).setPaddingBottom(0f)
                                        .setPaddingTop(0f)
                                        .setHorizontalAlignment(Cell.HorizontalAlignment.RIGHT)
                                )
                                .add(
                                    Cell.withText(i.grossAmount).setFont(fontBold).setPaddingBottom(0f)
                                        .setPaddingTop(0f)
                                        .setPaddingRight(0f)
                                        .setHorizontalAlignment(Cell.HorizontalAlignment.RIGHT)
                                )
                                .build()
                        )
                    }
                    val table = tableBuilder.build()
                    // The table is built first so its full height is known. If it would not end
                    // above bottomMargin, the whole table moves to a fresh page instead of being
                    // split.
                    if (!hasRoomFor(table.height)) {
                        startNewPage()
                    }
                    // The drawer has to be created after the room check, because startNewPage
                    // replaces contentStream and resets yAxis.
                    val tableDrawer = TableDrawer(contentStream, table, marginLeft, yAxis)
                    tableDrawer.draw()
                    advanceCursor(lineGapCount = 1, contentHeight = table.height)
                }
            } else {
                // Other category types are always drawn, even with no items. This branch repeats
                // the same header layout.
                val tableBuilder =
                    Table.TableBuilder().setFontSize(textSize.toInt()).setFont(fontRegular)
                val totalWidth = pageWidth - marginLeft - marginRight
                val equalWidth = totalWidth.div(4).toInt()
                tableBuilder.addColumnOfWidth(equalWidth)
                    .addColumnOfWidth(equalWidth)
                    .addColumnOfWidth(equalWidth)
                    .addColumnOfWidth(equalWidth)

                tableBuilder.addRow(
                    Row.RowBuilder()
                        .add(
                            Cell.withText(c.title?.uppercase(Locale.getDefault()))
                                .setHorizontalAlignment(Cell.HorizontalAlignment.LEFT)
                                .setBorderWidthBottom(0.2f).setPaddingBottom(4f)
                                .setPaddingTop(0f)
                                .setFont(fontBold)
                                .setPaddingLeft(0f)
                        )
                        .add(
                            Cell.withText(c.netAmountLabel)
                                .setHorizontalAlignment(Cell.HorizontalAlignment.RIGHT)
                                .setBorderWidthBottom(0.2f).setPaddingBottom(4f)
                                .setPaddingTop(0f)
                                .setTextColor(Color.GRAY)
                        )
                        .add(
                            Cell.withText(c.taxAmountLabel)
                                .setHorizontalAlignment(Cell.HorizontalAlignment.RIGHT)
                                .setBorderWidthBottom(0.2f).setPaddingBottom(4f)
                                .setPaddingTop(0f).setTextColor(Color.GRAY)
                        )
                        .add(
                            Cell.withText(c.grossAmountLabel)
                                .setHorizontalAlignment(Cell.HorizontalAlignment.RIGHT)
                                .setBorderWidthBottom(0.2f).setPaddingBottom(4f)
                                .setPaddingTop(0f).setPaddingRight(0f).setTextColor(Color.GRAY)
                        )
                        .build()
                )
                // Here every item flagged last gets the double rule above it, without exceptions
                // for any category type.
                c.items?.forEach { i ->
                    if (i.last) {
                        tableBuilder.addRow(
                            Row.buildRow(object : Row.CustomContentDrawer {
                                override fun draw(page: PDPageContentStream?, startX: Float, startY: Float) {
                                    val border = Rect()
                                    border.draw(
                                        document, page,
                                        Position(startX, startY - 3),
                                        pageWidth - marginLeft - marginRight,
                                        0f,
                                        Color.GRAY,
                                        Stroke(0.2f), null
                                    )
                                    border.draw(
                                        document, page,
                                        Position(startX, startY - 5),
                                        pageWidth - marginLeft - marginRight,
                                        0f,
                                        Color.GRAY,
                                        Stroke(0.2f), null
                                    )
                                }

                            }, 6f)
                        )
                    }

                    tableBuilder.addRow(
                        Row.RowBuilder()
                            .add(
                                Cell.withText(i.title?.uppercase(Locale.getDefault()))
                                    .setHorizontalAlignment(Cell.HorizontalAlignment.LEFT)
                                    .setPaddingBottom(0f).setPaddingTop(0f).setPaddingLeft(0f)
                            )
                            .add(
                                Cell.withText(i.netAmount).setPaddingBottom(0f)
                                    .setPaddingTop(0f)
                                    .setHorizontalAlignment(Cell.HorizontalAlignment.RIGHT)
                            )
                            .add(
                                Cell.withText(i.taxAmount).setPaddingBottom(0f)
                                    .setPaddingTop(0f)
                                    .setHorizontalAlignment(Cell.HorizontalAlignment.RIGHT)
                            )
                            .add(
                                Cell.withText(i.grossAmount).setFont(fontBold).setPaddingBottom(0f)
                                    .setPaddingTop(0f)
                                    .setPaddingRight(0f)
                                    .setHorizontalAlignment(Cell.HorizontalAlignment.RIGHT)
                            )
                            .build()
                    )
                }
                // Same page-break rule as above: the table is measured whole and moved to a new
                // page if it does not fit.
                val table = tableBuilder.build()
                if (!hasRoomFor(table.height)) {
                    startNewPage()
                }
                val tableDrawer = TableDrawer(contentStream, table, marginLeft, yAxis)
                tableDrawer.draw()
                advanceCursor(lineGapCount = 1, contentHeight = table.height)
            }
        }
    }

    /**
     * Moves the cursor down by the full block height, then reopens the stream. Every caller runs
     * this after each drawn block.
     */
    private fun advanceCursor(
        contentHeight: Float, lineGapCount: Int = 0, topPadding: Float = 0f
    ) {
        val offset = computeBlockHeight(contentHeight, lineGapCount, topPadding)
        yAxis -= offset
        // Runs on every cursor move, even a move of zero points.
        reopenContentStream()
    }

    /**
     * Closing the stream finishes everything drawn on the page so far. The new stream then appends
     * to the page instead of replacing its content.
     */
    private fun reopenContentStream() {
        contentStream.close()
        // The arguments are appendContent = true and compress = true. With append set to false,
        // the new stream would overwrite the page and erase what was already drawn.
        contentStream = PDPageContentStream(document, currentPage, true, true)
    }

    /**
     * Adds one lineGap, the requested number of full 11-point lines and any top padding to the
     * content height. For example, 10 points of content with 2 extra lines and no padding gives 10
     * + 2 + 22 = 34.
     */
    private fun computeBlockHeight(
        contentHeight: Float, lineGapCount: Int = 0, topPadding: Float = 0f
    ): Float {
        return contentHeight + lineGap + lineGapCount * lineHeight + topPadding
    }

    /**
     * Compares the space below the cursor with the table height plus lineGap. With yAxis at 100
     * and a table 80 high, 100 - 82 = 18, which is more than 10, so the table fits. The margin
     * test is strict, so landing exactly on bottomMargin counts as not fitting.
     */
    private fun hasRoomFor(
        contentHeight: Float
    ): Boolean {
        val offset = computeBlockHeight(contentHeight)
        return yAxis - offset > bottomMargin
    }

    /**
     * The old stream is closed before contentStream is pointed at the new page, which completes
     * the previous page's content. The new stream is opened without append because the fresh page
     * has no content yet.
     */
    private fun startNewPage() {
        yAxis = pageHeight - marginTop
        contentStream.close()
        currentPage = PDPage(Constants.A4)
        document.addPage(currentPage)
        contentStream = PDPageContentStream(document, currentPage)
    }
}
