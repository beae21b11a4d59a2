/*
 * Renders a shift report to HTML with Mustache, using the report object itself as the template
 * context and loading partials from assets as <name>.html.
 */
package de.evlabex.epos.util

import android.content.Context

import com.samskivert.mustache.Mustache

import de.evlabex.epos.extension.printer.model.PrintableShiftReport

import java.io.InputStreamReader
import java.io.Reader

object ReportUtil {

    @JvmStatic
    fun buildHtmlReceipt(context: Context, report: PrintableShiftReport, wide: Boolean): String {
        // wide selects the z-reportPdf.html layout, otherwise z-report.html.
        val mainTemplate = if (wide) {
            InputStreamReader(context.assets.open("z-reportPdf.html"))
        } else {
            InputStreamReader(context.assets.open("z-report.html"))
        }
        return Mustache.compiler()
            .defaultValue("")
            .emptyStringIsFalse(true)
            .withLoader(object : Mustache.TemplateLoader {
                override fun getTemplate(s: String?): Reader {
                    return InputStreamReader(context.assets.open("$s.html"))
                }
            })
            .compile(mainTemplate.use { it.readText() })
            .execute(report)
    }
}
