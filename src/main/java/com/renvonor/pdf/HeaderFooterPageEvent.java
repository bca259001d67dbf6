/*
 * Adds a header and a footer to every page of the blood sugar PDF. iText calls onEndPage as each
 * page finishes, and it draws text and two gray rules in the margins around the content box. The
 * constructor fixes the app name, the file name and the reading period once. The profile is read
 * from SharedPrefsHelper on every page, so the user's details must be stored before the PDF is
 * written.
 */
package com.renvonor.pdf;

import android.app.Activity;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfWriter;
import com.renvonor.R;
import com.renvonor.model.SugarRecord;
import com.renvonor.model.UserBean;
import com.renvonor.util.SharedPrefsHelper;

import java.io.File;
import java.util.List;

/**
 * Draws every page's header (app name, the profile and the readings' date range) and footer (file
 * name and page number) in the top and bottom margins ActivityPDF leaves free.
 */
public class HeaderFooterPageEvent extends PdfPageEventHelper {
    private final String appName, fileName, period;
    private final Font titleFont = new Font(Font.FontFamily.TIMES_ROMAN, 18, Font.BOLD, BaseColor.DARK_GRAY);
    private final Font textFont = new Font(Font.FontFamily.TIMES_ROMAN, 10, Font.NORMAL, BaseColor.DARK_GRAY);

    public HeaderFooterPageEvent(Activity activity, String filePath, List<SugarRecord> sugarRecords) {
        appName = activity.getResources().getString(R.string.app_name);
        // Only the last path segment is printed; "a/b/report.pdf" gives "report.pdf".
        fileName = new File(filePath).getName();
        // The records come sorted by date, so the first and last give the report's period.
        period = sugarRecords.isEmpty() ? "No readings"
                : "Readings: " + sugarRecords.size() + ", from " + sugarRecords.get(0).date
                + " to " + sugarRecords.get(sugarRecords.size() - 1).date;
    }

    @Override
    public void onEndPage(PdfWriter writer, Document document) {
        PdfContentByte cb = writer.getDirectContent();
        // These are the edges of the content box inside the margins, so anything drawn above top
        // or below bottom lands in the margins.
        float left = document.left(), right = document.right();
        float top = document.top(), bottom = document.bottom();
        UserBean user = SharedPrefsHelper.getInstance().getBPUser();

        // Header rows sit 75, 50 and 35 points above the content top and the rule sits at 20, so
        // the top margin must leave room above top + 75 for the 18-point title.
        ColumnText.showTextAligned(cb, Element.ALIGN_LEFT, new Phrase(appName, titleFont), left, top + 75, 0);
        ColumnText.showTextAligned(cb, Element.ALIGN_RIGHT, new Phrase("Blood Sugar Report", titleFont), right, top + 75, 0);
        // Prints the profile fields as stored; a null field shows as "null".
        ColumnText.showTextAligned(cb, Element.ALIGN_LEFT, new Phrase("Name: " + user.fullName + "    DOB: " + user.dob
                + "    Gender: " + user.gender + "    Age: " + user.age, textFont), left, top + 50, 0);
        ColumnText.showTextAligned(cb, Element.ALIGN_LEFT, new Phrase(period, textFont), left, top + 35, 0);

        ColumnText.showTextAligned(cb, Element.ALIGN_LEFT, new Phrase(fileName, textFont), left, bottom - 35, 0);
        // getPageNumber() is the page now ending, so the first page shows "Page 1".
        ColumnText.showTextAligned(cb, Element.ALIGN_RIGHT, new Phrase("Page " + writer.getPageNumber(), textFont), right, bottom - 35, 0);

        // saveState and restoreState keep the gray 1-point stroke settings from carrying over to
        // later drawing on the same content.
        cb.saveState();
        cb.setLineWidth(1f);
        cb.setColorStroke(BaseColor.GRAY);
        cb.moveTo(left, top + 20);
        cb.lineTo(right, top + 20);
        cb.moveTo(left, bottom - 20);
        cb.lineTo(right, bottom - 20);
        // A single stroke draws both rules, the one under the header and the one above the footer.
        cb.stroke();
        cb.restoreState();
    }
}
