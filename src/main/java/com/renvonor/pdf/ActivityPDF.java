/*
 * Shows the user's profile with a line chart and a pie chart of stored blood sugar records, and
 * offers database backup, PDF export and database import. onCreate reads records and medications
 * from the database, sorts the records by their user-set date and draws both charts. The
 * line-chart pass also fills the mgl and mol arrays that the PDF summary table reads later, so the
 * charts are drawn before any export can run. Export writes an A4 PDF with iText: a records table,
 * bitmaps captured from the two on-screen charts, a min/max/average summary and a medication
 * table. It then opens the file through a FileProvider URI. Import launches a file picker limited
 * to .db files and hands the first chosen path to the database to replace its contents.
 */
package com.renvonor.pdf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.itextpdf.text.BadElementException;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.ListItem;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Section;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.renvonor.ActivityHomeSugar;
import com.renvonor.BaseActivity;
import com.renvonor.R;
import com.renvonor.bpcala.ActivityEditProfile;
import com.renvonor.model.SugarMedication;
import com.renvonor.model.SugarRecord;
import com.renvonor.model.UserBean;
import com.renvonor.util.GloabalView;

import droidninja.filepicker.FilePickerBuilder;
import droidninja.filepicker.FilePickerConst;
import droidninja.filepicker.models.sort.SortingTypes;
import droidninja.filepicker.utils.Orientation;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Relies on members inherited from BaseActivity (activity, database, sharedPrefsHelper,
 * openActivity, customToast), which are used here without being declared in this class.
 */
public class ActivityPDF extends BaseActivity {
    private static Font catFont = new Font(Font.FontFamily.TIMES_ROMAN, 22, Font.BOLD);
    private static Font redFont = new Font(Font.FontFamily.TIMES_ROMAN, 12,
            Font.NORMAL, BaseColor.RED);
    private static Font subFont = new Font(Font.FontFamily.TIMES_ROMAN, 18,
            Font.BOLD);
    private static Font smallBold = new Font(Font.FontFamily.TIMES_ROMAN, 12,
            Font.BOLD);
    LinearLayout layBackup, layImport;
    TextView tvUserName, tvUserDOB;
    RelativeLayout layProfile;
    /**
     * Both lists are read once in onCreate and nothing in this class reloads them, so the tables
     * and charts reflect the data as it stood when the screen was created.
     */
    List<SugarRecord> sugarRecords;
    List<SugarMedication> sugarMedications;

    PieChart mPieChart;
    LineChart mChart;
    /**
     * Overwritten by each export with a fresh capture of the chart views.
     */
    Bitmap lineChartBitmap, pieChartBitmap;
    int[] systolis, diastolic, puls, MAP, pulsePressure;
    /**
     * Filled by drawLineChart with one slot per sorted record, in the same order: mg/dL values in
     * mgl and mmol/L values in mol. createSummaryTable reads them, so they stay null until
     * drawLineChart has run.
     */
    float[] mgl, mol;
    /**
     * Handed to the picker as the preselected files and replaced in onActivityResult; its first
     * entry is the file that gets imported.
     */
    private ArrayList<String> docPaths = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pdf);
        View bottomBarView = findViewById(R.id.tabBarView);
        new GloabalView(activity, bottomBarView, GloabalView.SelectedTopBarView.MORE);

        if (getSupportActionBar() != null)
            getSupportActionBar().hide();

        layBackup = (LinearLayout) findViewById(R.id.layBackup);
        layImport = (LinearLayout) findViewById(R.id.layImport);
        layProfile = (RelativeLayout) findViewById(R.id.layProfile);
        tvUserName = (TextView) findViewById(R.id.tvUserName);
        tvUserDOB = (TextView) findViewById(R.id.tvUserDOB);

        // The returned user is dereferenced without a null check, so a stored profile must exist
        // when this screen opens.
        UserBean user = sharedPrefsHelper.getBPUser();
        tvUserName.setText(user.fullName);
        tvUserDOB.setText("DOB : " + user.dob);

        // Opens or creates the database before the two reads below use it.
        database.createDatabase();
        sugarRecords = database.getAllSugarRecords();
        sugarMedications = database.getAllSugarMedication();

        // Orders records ascending by dateUserDefined. A null date on either record makes
        // compareTo throw a NullPointerException.
        Comparator<SugarRecord> comparatorByDate = new Comparator<SugarRecord>() {
            public int compare(SugarRecord first, SugarRecord second) {
                return first.dateUserDefined.compareTo(second.dateUserDefined);
            }
        };

        // Sorting comes before drawLineChart so the chart entries, the mgl/mol arrays and the PDF
        // records table all follow date order; a record dated later in the list moves after an
        // earlier-dated one.
        Collections.sort(sugarRecords, comparatorByDate);
        // Must run before any export, because it allocates the mgl and mol arrays that
        // createSummaryTable reads.
        drawLineChart();
        drawPieChart();

        layProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openActivity.open(ActivityEditProfile.class, false);
                overridePendingTransition(R.anim.open_next, R.anim.close_next);
            }
        });
        layBackup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBackupOptionsDialog();
            }
        });
        layImport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showImportOptionsDialog();
            }
        });
    }

    /**
     * Writes the report to a new timestamped file in an app-named folder on external storage, then
     * opens it in a PDF viewer. The parameter only reaches the page-event handler; the tables read
     * the sugarRecords field. Any exception is caught here and shown as a toast. If the stream is
     * still open at that point, it is closed and the partial file is deleted.
     */
    public void createPDFWithIText(List<SugarRecord> sugarRecords) {
        // Held until the document is closed: a failure before then closes and deletes the file.
        FileOutputStream pdfOut = null;
        // Declared outside the try so the catch block knows which file to delete.
        String filePath = "";
        try {
            /**
             * Creating Document
             */
            Document document = new Document();

            /**
             * Create app directory in External Storage
             */
            File folder = new File(Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/" + getResources().getString(R.string.app_name));

            // If the folder cannot be created, opening the stream below throws and the catch block
            // reports it.
            if (!folder.exists()) {
                folder.mkdir();
            }

            long mills = System.currentTimeMillis();
            // The millisecond timestamp gives each export its own name, SugarRecord followed by
            // the epoch milliseconds, so earlier exports are not overwritten.
            filePath = folder + "/SugarRecord" + mills + ".pdf";

            // Location to save
           pdfOut = new FileOutputStream(filePath);
           // Binds the document to the stream. The page event set next receives iText's per-page
           // callbacks during layout.
           PdfWriter writer = PdfWriter.getInstance(document, pdfOut);
            writer.setPageEvent(new HeaderFooterPageEvent(activity,filePath,sugarRecords));

            //Setting pdf size.
            document.setPageSize(PageSize.A4);
            // iText's order is left, right, top, bottom. On an A4 page of 595 x 842 pt this leaves
            // a body area of 535 pt wide by 662 pt tall.
            document.setMargins(30, 30, 115, 65);
            // With mirroring off, odd and even pages keep the same left and right margins.
            document.setMarginMirroring(false);

            // Open to write
            document.open();

            // Document Settings
            addMetaData(document);
            // Must sit between open and close, because iText rejects content added to a document
            // that is not open.
            addContent(document);

            //close document
            document.close();
            // Closing the document also closes the stream through the writer. Clearing the
            // reference stops the catch block from deleting a finished file if opening the viewer
            // fails later.
            pdfOut = null;

            Toast.makeText(activity, "Pdf Generated", Toast.LENGTH_LONG).show();

            Intent target = new Intent(Intent.ACTION_VIEW);
            File mainFile = new File(filePath);
            // The raw file is wrapped in a content URI so another app can read it. The authority
            // string must match a FileProvider declared for this package.
            Uri apkURI = FileProvider.getUriForFile( getApplicationContext(), getPackageName() + ".fileprovider", mainFile );
            target.setDataAndType(apkURI, "application/pdf");
            // Grants the receiving viewer temporary read access to the content URI. NO_HISTORY
            // keeps the viewer out of the back stack once the user leaves it.
            target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            target.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            // When no app can show PDFs, this throws ActivityNotFoundException and the catch only
            // shows a toast. The file stays on disk because pdfOut is already null.
            startActivity(target);


        } catch (Exception e) {
            e.printStackTrace();
            // Non-null only when the failure happened after the stream opened and before the
            // document closed, which is exactly when the file on disk is incomplete.
            if (pdfOut != null) {
                try {
                    pdfOut.close();
                } catch (IOException ignored) {
                }
                new File(filePath).delete();
            }
            // Shows the exception's toString, i.e. its class name plus message.
            Toast.makeText(activity, "" + e, Toast.LENGTH_LONG).show();
        }
    }

    // Metadata invisible
    private static void addMetaData(Document document) {
        document.addTitle("My first PDF");
        document.addSubject("Using iText");
        document.addKeywords("Java, PDF, iText");
        document.addAuthor("Sample Author");
        document.addCreator("Sample Author");
    }

    /**
     * Adds the body content in the page order described in the comment below.
     */
    public void addContent(Document document) throws DocumentException,
            IOException {
        // Page order: first the records table, spread over as many pages as it needs. Then a new
        // page holds the pie chart, the line chart and the summary table. Last, a new page holds
        // the medication table.
        Paragraph recordsParagraph = new Paragraph();
        recordsParagraph.setFont(new Font(Font.FontFamily.TIMES_ROMAN, 12,
                Font.NORMAL));
        createTable(recordsParagraph);
        document.add(recordsParagraph);

        // Starts the charts on a fresh page, whatever point the records table ended at.
        document.newPage();
        Paragraph chartTitle =new Paragraph("Blood Sugar Category Distribution" + "\n\n");
        chartTitle.setAlignment(Element.ALIGN_CENTER);
        document.add(chartTitle);

        addPieChartImg(document);

        addLineChartImg(document);

        // " sans-serif" is not one of iText's standard family names, so getFamily returns
        // UNDEFINED for it.
        Paragraph summary = new Paragraph("Summary", new Font(Font.getFamily(" sans-serif"), 18, Font.NORMAL));
        summary.setSpacingBefore(10);
        document.add(summary);
        Paragraph tableSummary = new Paragraph();
        // Reads mgl and mol, so drawLineChart must already have run. If it throws, the exception
        // travels through addContent to createPDFWithIText's catch, which deletes the partial
        // file.
        createSummaryTable(tableSummary);
        document.add(tableSummary);

        document.newPage();

        Paragraph medicationTitle =new Paragraph("Sugar Medication " + "\n");
        medicationTitle.setAlignment(Element.ALIGN_CENTER);
        document.add(medicationTitle);
        Paragraph medicationParagraph = new Paragraph();
        medicationParagraph.setFont(new Font(Font.FontFamily.TIMES_ROMAN, 12,
                Font.NORMAL));
        createTableMedication(medicationParagraph);
        document.add(medicationParagraph);
    }

    /**
     * Lays out a 4-column, 3-row grid: a header row, then one row each for mg/dL and mmol/L
     * holding the min, max and average. PdfPTable starts a new row after every fourth cell, so the
     * order of the addCell calls is the layout.
     */
    private void createSummaryTable(Paragraph subCatPart)
            throws DocumentException {
        Font cellFont = new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.NORMAL);
        PdfPTable table = new PdfPTable(4);
        table.setWidthPercentage(100);
        table.setSpacingBefore(10f);

        PdfPCell unitHeader = new PdfPCell(new Phrase("Unit",cellFont));
        unitHeader.setPadding(5.0f);
        unitHeader.setBorderWidth(2.0f);
        unitHeader.setVerticalAlignment(Element.ALIGN_CENTER);
        table.addCell(unitHeader);

        PdfPCell minHeader = new PdfPCell(new Phrase("Minimun",cellFont));
        minHeader.setPadding(5.0f);
        minHeader.setBorderWidth(2.0f);
        minHeader.setHorizontalAlignment(Element.ALIGN_CENTER);
        minHeader.setVerticalAlignment(Element.ALIGN_CENTER);
        table.addCell(minHeader);

        PdfPCell maxHeader = new PdfPCell(new Phrase("Maximun",cellFont));
        maxHeader.setPadding(5.0f);
        maxHeader.setBorderWidth(2.0f);
        maxHeader.setHorizontalAlignment(Element.ALIGN_CENTER);
        maxHeader.setVerticalAlignment(Element.ALIGN_CENTER);
        table.addCell(maxHeader);

        PdfPCell averageHeader = new PdfPCell(new Phrase("Average",cellFont));
        averageHeader.setPadding(5.0f);
        averageHeader.setBorderWidth(2.0f);
        averageHeader.setHorizontalAlignment(Element.ALIGN_CENTER);
        averageHeader.setVerticalAlignment(Element.ALIGN_CENTER);
        table.addCell(averageHeader);

        PdfPCell mgLabel = new PdfPCell(new Phrase("Measure (mg/dl)",cellFont));
        mgLabel.setPadding(5.0f);
        mgLabel.setBorderWidth(2.0f);
        mgLabel.setVerticalAlignment(Element.ALIGN_CENTER);
        table.addCell(mgLabel);

        // The mg/dL values use Java's float-to-string form, e.g. 110.0, while the mmol/L row below
        // is rounded to two decimals.
        PdfPCell mgMin = new PdfPCell(new Phrase(getMinValue(mgl)+"",cellFont));
        mgMin.setPadding(5.0f);
        mgMin.setBorderWidth(2.0f);
        mgMin.setHorizontalAlignment(Element.ALIGN_CENTER);
        mgMin.setVerticalAlignment(Element.ALIGN_CENTER);
        table.addCell(mgMin);

        PdfPCell mgMax = new PdfPCell(new Phrase(getMaxValue(mgl)+"",cellFont));
        mgMax.setPadding(5.0f);
        mgMax.setBorderWidth(2.0f);
        mgMax.setHorizontalAlignment(Element.ALIGN_CENTER);
        mgMax.setVerticalAlignment(Element.ALIGN_CENTER);
        table.addCell(mgMax);

        PdfPCell mgAverage = new PdfPCell(new Phrase(getAverage(mgl)+"",cellFont));
        mgAverage.setPadding(5.0f);
        mgAverage.setBorderWidth(2.0f);
        mgAverage.setHorizontalAlignment(Element.ALIGN_CENTER);
        mgAverage.setVerticalAlignment(Element.ALIGN_CENTER);
        table.addCell(mgAverage);

        PdfPCell mmolLabel = new PdfPCell(new Phrase("Measure (mmol/L)",cellFont));
        mmolLabel.setPadding(5.0f);
        mmolLabel.setBorderWidth(2.0f);
        mmolLabel.setVerticalAlignment(Element.ALIGN_CENTER);
        table.addCell(mmolLabel);

        // DecimalFormat("##.##") keeps at most two decimals with half-even rounding and drops
        // trailing zeros, e.g. 6.1049 becomes 6.1 and 7.0 becomes 7. It uses the device locale's
        // decimal separator.
        PdfPCell mmolMin = new PdfPCell(new Phrase(new DecimalFormat("##.##").format(getMinValue(mol)) +"",cellFont));
        mmolMin.setPadding(5.0f);
        mmolMin.setBorderWidth(2.0f);
        mmolMin.setHorizontalAlignment(Element.ALIGN_CENTER);
        mmolMin.setVerticalAlignment(Element.ALIGN_CENTER);
        table.addCell(mmolMin);

        PdfPCell mmolMax = new PdfPCell(new Phrase(new DecimalFormat("##.##").format(getMaxValue(mol))+"",cellFont));
        mmolMax.setPadding(5.0f);
        mmolMax.setBorderWidth(2.0f);
        mmolMax.setHorizontalAlignment(Element.ALIGN_CENTER);
        mmolMax.setVerticalAlignment(Element.ALIGN_CENTER);
        table.addCell(mmolMax);

        PdfPCell mmolAverage = new PdfPCell(new Phrase(new DecimalFormat("##.##").format(getAverage(mol))+"",cellFont));
        mmolAverage.setPadding(5.0f);
        mmolAverage.setBorderWidth(2.0f);
        mmolAverage.setHorizontalAlignment(Element.ALIGN_CENTER);
        mmolAverage.setVerticalAlignment(Element.ALIGN_CENTER);
        table.addCell(mmolAverage);

        subCatPart.add(table);
    }

    /**
     * Captures the on-screen line chart as a bitmap, PNG-encodes it in memory and places it in a
     * borderless one-cell table. Exceptions are printed and swallowed, so the rest of the PDF is
     * still written without the chart.
     */
    public void addLineChartImg(Document document) {
        try {
            PdfPTable table = new PdfPTable(1);
            table.setWidthPercentage(100);

            // getChartBitmap draws the view at its current size, so the chart must already be laid
            // out on screen. A fresh capture is taken on every export.
            lineChartBitmap = mChart.getChartBitmap();
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // The quality argument is ignored for PNG, which is lossless.
            lineChartBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            Image myImg = Image.getInstance(stream.toByteArray());
            myImg.scalePercent(90,20);
            // The true flag makes the cell scale the image to fit. The fixed 220 pt height and the
            // page width therefore bound the drawn size.
            PdfPCell chartCell = new PdfPCell(myImg,true);
            chartCell.setBorder(0);
            chartCell.setFixedHeight(220f);
            chartCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            table.addCell(chartCell);
            // 30 pt of space separates the chart from the pie chart table above it.
            table.setSpacingBefore(30f);
            document.add(table);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Same capture-and-embed steps as addLineChartImg, applied to the pie chart. It uses a 230 pt
     * cell and leaves 10 pt after it before the line chart. Failures are likewise printed and
     * skipped.
     */
    public void addPieChartImg(Document document){
        try {
            PdfPTable table = new PdfPTable(1);
            table.setWidthPercentage(100);
            pieChartBitmap = mPieChart.getChartBitmap();
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            pieChartBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            Image myImg = Image.getInstance(stream.toByteArray());
            myImg.scalePercent(50);
            myImg.setAlignment(Image.MIDDLE);
            PdfPCell chartCell = new PdfPCell(myImg,true);
            chartCell.setBorder(0);
            chartCell.setFixedHeight(230f);
            chartCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            table.addCell(chartCell);
            table.setSpacingAfter(10f);
            document.add(table);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Decodes a bundled asset and adds it as an absolutely positioned image. The position is 110
     * pt right and 100 pt up from the page's bottom-left corner, scaled to 80% width and 50%
     * height. Such an image is drawn at that spot instead of flowing with the text. Failures,
     * including a missing asset, are printed and swallowed.
     */
    public void addLogo2(Document document) {
        try {
            Bitmap bitmap = BitmapFactory.decodeStream(activity.getAssets().open("bpchart_480.png"));
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            Image myImg = Image.getInstance(stream.toByteArray());
            myImg.setAbsolutePosition(110f, 100f);
            myImg.scalePercent(80, 50);
            document.add(myImg);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds the six-column records table: a header row that repeats on each page, then one row
     * per record in sugarRecords order, which is date-sorted in onCreate. Each record adds exactly
     * six cells, matching the column count, so rows stay aligned.
     */
    private void createTable(Paragraph subCatPart)
            throws BadElementException {
        PdfPTable table = new PdfPTable(6);
        table.setWidthPercentage(100);
        Font headerFont = new Font(Font.FontFamily.TIMES_ROMAN, 9, Font.BOLD);

        Font cellFont = new Font(Font.getFamily(" sans-serif"), 9, Font.NORMAL);

        PdfPCell serialNoHeader = new PdfPCell(new Phrase("S.No", headerFont));

        PdfPCell dateHeader = new PdfPCell(new Phrase("Date", headerFont));
        dateHeader.setPadding(10.0f);
        dateHeader.setBorderWidth(1.0f);
        dateHeader.setHorizontalAlignment(Element.ALIGN_CENTER);
        dateHeader.setVerticalAlignment(Element.ALIGN_MIDDLE);
        table.addCell(dateHeader);

        PdfPCell timeHeader = new PdfPCell(new Phrase("Time", headerFont));
        timeHeader.setPadding(10.0f);
        timeHeader.setBorderWidth(1.0f);
        timeHeader.setHorizontalAlignment(Element.ALIGN_CENTER);
        timeHeader.setVerticalAlignment(Element.ALIGN_MIDDLE);
        table.addCell(timeHeader);

        PdfPCell measuredHeader = new PdfPCell(new Phrase("Measured", headerFont));
        measuredHeader.setPadding(10.0f);
        measuredHeader.setBorderWidth(1.0f);
        measuredHeader.setHorizontalAlignment(Element.ALIGN_CENTER);
        measuredHeader.setVerticalAlignment(Element.ALIGN_MIDDLE);
        table.addCell(measuredHeader);

        PdfPCell mgHeader = new PdfPCell(new Phrase("Consentration (mg/dl) ", headerFont));
        mgHeader.setPadding(10.0f);
        mgHeader.setBorderWidth(1.0f);
        mgHeader.setHorizontalAlignment(Element.ALIGN_CENTER);
        mgHeader.setVerticalAlignment(Element.ALIGN_MIDDLE);
        table.addCell(mgHeader);

        PdfPCell mmolHeader = new PdfPCell(new Phrase("Consentration (mmol/L)", headerFont));
        mmolHeader.setPadding(10.0f);
        mmolHeader.setBorderWidth(1.0f);
        mmolHeader.setHorizontalAlignment(Element.ALIGN_CENTER);
        mmolHeader.setVerticalAlignment(Element.ALIGN_MIDDLE);
        table.addCell(mmolHeader);

        PdfPCell noteHeader = new PdfPCell(new Phrase("Note", headerFont));
        noteHeader.setPadding(10.0f);
        noteHeader.setBorderWidth(1.0f);
        noteHeader.setNoWrap(false);
        noteHeader.setHorizontalAlignment(Element.ALIGN_CENTER);
        noteHeader.setVerticalAlignment(Element.ALIGN_MIDDLE);
        table.addCell(noteHeader);

        // Marks the first six cells as a header row that iText repeats at the top of every page
        // the table continues onto.
        table.setHeaderRows(1);
        for (int k = 0; k< sugarRecords.size(); k++){
            //1 Date
            PdfPCell dateCell = new PdfPCell(new Phrase(sugarRecords.get(k).date, cellFont));
            dateCell.setPadding(4f);
            dateCell.setBorderWidth(1.0f);
            dateCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            dateCell.setVerticalAlignment(Element.ALIGN_CENTER);
            table.addCell(dateCell);

            //2 Time
            PdfPCell timeCell = new PdfPCell(new Phrase(sugarRecords.get(k).time, cellFont));
            timeCell.setPadding(4f);timeCell.setBorderWidth(1.0f);
            timeCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            timeCell.setVerticalAlignment(Element.ALIGN_CENTER);
            table.addCell(timeCell);

            //3 Measured
            PdfPCell measuredCell = new PdfPCell(new Phrase(String.valueOf(sugarRecords.get(k).measured), cellFont));
            measuredCell.setPadding(4f);measuredCell.setBorderWidth(1.0f);
            measuredCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            measuredCell.setVerticalAlignment(Element.ALIGN_CENTER);
            table.addCell(measuredCell);

            //4 Mgl
            PdfPCell mgCell = new PdfPCell(new Phrase(String.valueOf(sugarRecords.get(k).consentration), cellFont));
            mgCell.setPadding(4f);mgCell.setBorderWidth(1.0f);
            mgCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            mgCell.setVerticalAlignment(Element.ALIGN_CENTER);
            table.addCell(mgCell);

            //5 Mmol
            PdfPCell mmolCell = new PdfPCell(new Phrase(new DecimalFormat("##.##").format(sugarRecords.get(k).mmol)+"", cellFont));
            mmolCell.setPadding(4f);mmolCell.setBorderWidth(1.0f);
            mmolCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            mmolCell.setVerticalAlignment(Element.ALIGN_CENTER);
            table.addCell(mmolCell);

            //6 Note
            PdfPCell noteCell = new PdfPCell(new Phrase(sugarRecords.get(k).note, cellFont));
            noteCell.setPadding(4f);noteCell.setBorderWidth(1.0f);
            noteCell.setVerticalAlignment(Element.ALIGN_CENTER);
            table.addCell(noteCell);

        }

        // The whole table goes inside one Paragraph, which adds 10 pt of space above it.
        subCatPart.add(table);
        subCatPart.setSpacingBefore(10f);
    }

    /**
     * Same layout as createTable, but over sugarMedications, with Medicine, Unit and Dosage in
     * place of the measurement columns. Its header row also repeats on each page, and each
     * medication adds exactly six cells.
     */
    private void createTableMedication(Paragraph subCatPart)
            throws BadElementException {
        PdfPTable table = new PdfPTable(6);
        table.setWidthPercentage(100);
        Font headerFont = new Font(Font.FontFamily.TIMES_ROMAN, 9, Font.BOLD);

        Font cellFont = new Font(Font.getFamily(" sans-serif"), 9, Font.NORMAL);

        PdfPCell serialNoHeader = new PdfPCell(new Phrase("S.No", headerFont));

        PdfPCell dateHeader = new PdfPCell(new Phrase("Date", headerFont));
        dateHeader.setPadding(10.0f);
        dateHeader.setBorderWidth(1.0f);
        dateHeader.setHorizontalAlignment(Element.ALIGN_CENTER);
        dateHeader.setVerticalAlignment(Element.ALIGN_MIDDLE);
        table.addCell(dateHeader);

        PdfPCell timeHeader = new PdfPCell(new Phrase("Time", headerFont));
        timeHeader.setPadding(10.0f);
        timeHeader.setBorderWidth(1.0f);
        timeHeader.setHorizontalAlignment(Element.ALIGN_CENTER);
        timeHeader.setVerticalAlignment(Element.ALIGN_MIDDLE);
        table.addCell(timeHeader);

        PdfPCell medicineHeader = new PdfPCell(new Phrase("Medicine", headerFont));
        medicineHeader.setPadding(10.0f);
        medicineHeader.setBorderWidth(1.0f);
        medicineHeader.setHorizontalAlignment(Element.ALIGN_CENTER);
        medicineHeader.setVerticalAlignment(Element.ALIGN_MIDDLE);
        table.addCell(medicineHeader);

        PdfPCell unitHeader = new PdfPCell(new Phrase("Unit", headerFont));
        unitHeader.setPadding(10.0f);
        unitHeader.setBorderWidth(1.0f);
        unitHeader.setHorizontalAlignment(Element.ALIGN_CENTER);
        unitHeader.setVerticalAlignment(Element.ALIGN_MIDDLE);
        table.addCell(unitHeader);

        PdfPCell dosageHeader = new PdfPCell(new Phrase("Dosage", headerFont));
        dosageHeader.setPadding(10.0f);
        dosageHeader.setBorderWidth(1.0f);
        dosageHeader.setHorizontalAlignment(Element.ALIGN_CENTER);
        dosageHeader.setVerticalAlignment(Element.ALIGN_MIDDLE);
        table.addCell(dosageHeader);

        PdfPCell noteHeader = new PdfPCell(new Phrase("Note", headerFont));
        noteHeader.setPadding(10.0f);
        noteHeader.setBorderWidth(1.0f);
        noteHeader.setNoWrap(false);
        noteHeader.setHorizontalAlignment(Element.ALIGN_CENTER);
        noteHeader.setVerticalAlignment(Element.ALIGN_MIDDLE);
        table.addCell(noteHeader);

        // Marks the first six cells as a header row that iText repeats at the top of every page.
        table.setHeaderRows(1);
        for (int k = 0; k< sugarMedications.size(); k++){
            //1 Date
          PdfPCell dateCell = new PdfPCell(new Phrase(sugarMedications.get(k).date, cellFont));
            dateCell.setPadding(4f);
            dateCell.setBorderWidth(1.0f);
            dateCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            dateCell.setVerticalAlignment(Element.ALIGN_CENTER);
            table.addCell(dateCell);

            //2 Time
            PdfPCell timeCell = new PdfPCell(new Phrase(sugarMedications.get(k).time, cellFont));
            timeCell.setPadding(4f);timeCell.setBorderWidth(1.0f);
            timeCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            timeCell.setVerticalAlignment(Element.ALIGN_CENTER);
            table.addCell(timeCell);

           //3 Medicine
            PdfPCell medicineCell = new PdfPCell(new Phrase(String.valueOf(sugarMedications.get(k).medicine), cellFont));
           medicineCell.setPadding(4f);medicineCell.setBorderWidth(1.0f);
            medicineCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            medicineCell.setVerticalAlignment(Element.ALIGN_CENTER);
            table.addCell(medicineCell);

            //4 Unit
            PdfPCell unitCell = new PdfPCell(new Phrase(String.valueOf(sugarMedications.get(k).unit), cellFont));
            unitCell.setPadding(4f);unitCell.setBorderWidth(1.0f);
            unitCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            unitCell.setVerticalAlignment(Element.ALIGN_CENTER);
            table.addCell(unitCell);

            //5 Dosage
            PdfPCell dosageCell = new PdfPCell(new Phrase(String.valueOf(sugarMedications.get(k).dosage), cellFont));
            dosageCell.setPadding(4f);dosageCell.setBorderWidth(1.0f);
            dosageCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            dosageCell.setVerticalAlignment(Element.ALIGN_CENTER);
            table.addCell(dosageCell);

            //6 Note
            PdfPCell noteCell = new PdfPCell(new Phrase(sugarMedications.get(k).note, cellFont));
            noteCell.setPadding(4f);noteCell.setBorderWidth(1.0f);
            noteCell.setVerticalAlignment(Element.ALIGN_CENTER);
            table.addCell(noteCell);

        }

        subCatPart.add(table);
        subCatPart.setSpacingBefore(10f);
    }

    /**
     * Adds a numbered, unlettered iText list of three fixed items to the given Section, with a 10
     * pt symbol indent.
     */
    private static void createList(Section subCatPart) {
        com.itextpdf.text.List list = new com.itextpdf.text.List(true, false, 10);
        list.add(new ListItem("First point"));
        list.add(new ListItem("Second point"));
        list.add(new ListItem("Third point"));
        subCatPart.add(list);
    }

    /**
     * Appends the given number of single-space paragraphs, each one line tall; a count of zero or
     * less adds nothing.
     */
    private static void addEmptyLine(Paragraph paragraph, int number) {
        for (int i = 0; i < number; i++) {
            paragraph.add(new Paragraph(" "));
        }
    }

    /**
     * Configures the line chart view and builds its data from sugarRecords. As a side effect it
     * allocates and fills mgl and mol. Each reading's x value is its user-set date in whole hours
     * since the epoch, and the axis formatter turns that back into a date label.
     */
    public void drawLineChart() {
        mChart = (LineChart) findViewById(R.id.chart1);
        Legend l = mChart.getLegend();

        // modify the legend ...
        l.setForm(Legend.LegendForm.SQUARE);
        l.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);

        Description description = new Description();
        description.setText("Sugar Record");
        description.setTextColor(Color.RED);
        mChart.setDescription(description);

        LimitLine systolic = new LimitLine(120f, "Systolic");
        systolic.setLineWidth(1.5f);
        systolic.setTextColor(getResources().getColor(R.color.color_limit));
        systolic.setLineColor(getResources().getColor(R.color.color_limit));
        systolic.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
        systolic.setTextSize(10f);

        LimitLine diastolic = new LimitLine(80f, "Diastolic");
        diastolic.setLineWidth(1.5f);
        diastolic.setLineColor(getResources().getColor(R.color.color_limit));
        diastolic.setTextColor(getResources().getColor(R.color.color_limit));
        diastolic.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
        diastolic.setTextSize(10f);

        YAxis leftAxis = mChart.getAxisLeft();
        // Clears every limit line from the left axis, so none from an earlier configuration remain
        // on the chart.
        leftAxis.removeAllLimitLines();
        // Forcing 18 labels spreads them evenly from 0 to 900, one every 900 / 17, about 52.9
        // units.
        leftAxis.setLabelCount(18, true);
        // The fixed 0 to 900 range keeps the scale the same for every data set. Readings above 900
        // lie outside the plotted area.
        leftAxis.setAxisMaximum(900f);
        leftAxis.setAxisMinimum(0f);
        leftAxis.enableGridDashedLine(10f, 10f, 0f);
        leftAxis.setDrawLimitLinesBehindData(false);


        YAxis yAxisRight = mChart.getAxisRight();
        // Only the left axis is drawn.
        yAxisRight.setEnabled(false);

        ArrayList<Entry> mglList = new ArrayList<>();
        ArrayList<Entry> mmolList = new ArrayList<Entry>();
        ArrayList<Entry> pulseList = new ArrayList<Entry>();
        // Both arrays are sized to the record count so index k matches sugarRecords.get(k).
        mgl = new float[sugarRecords.size()];
        mol = new float[sugarRecords.size()];

        for (int k = 0; k < sugarRecords.size(); k++) {
            // toHours truncates, so readings within the same hour share an x value, e.g. 7,199,999
            // ms gives hour 1. A float holds whole numbers exactly up to 16,777,216, so hours
            // since the epoch lose nothing in the cast.
            float hours = (float) TimeUnit.MILLISECONDS.toHours(sugarRecords.get(k).dateUserDefined.getTime());
            float mglValue = (float) sugarRecords.get(k).consentration;
            float mmolValue = (float) sugarRecords.get(k).mmol;
            mglList.add(new Entry(hours, mglValue));
            mmolList.add(new Entry(hours, mmolValue));
            mgl[k] = mglValue;
            mol[k] = mmolValue;
            System.out.println("-- hours: " + hours + " sys: " + mglValue + " dia: " + mol + " pulse: ");
        }

        LineDataSet mglSet = new LineDataSet(mglList, "mg/dl");
        mglSet.setCircleRadius(3.5f);
        mglSet.setCircleHoleRadius(3.5f);
        mglSet.setLineWidth(3.5f);
        mglSet.setColor(getResources().getColor(R.color.color_l1));
        mglSet.setCircleColor(getResources().getColor(R.color.color_l1));

        LineDataSet mmolSet = new LineDataSet(mmolList, "mmol/L");
        mmolSet.setCircleRadius(3.5f);
        mmolSet.setCircleHoleRadius(3.5f);
        mmolSet.setLineWidth(3.5f);
        mmolSet.setColor(getResources().getColor(R.color.color_l3));
        mmolSet.setCircleColor(getResources().getColor(R.color.color_l3));

        LineDataSet pulseSet = new LineDataSet(pulseList, "Pulse");
        pulseSet.setCircleRadius(3.5f);
        pulseSet.setCircleHoleRadius(3.5f);
        pulseSet.setLineWidth(3.5f);
        pulseSet.setColor(getResources().getColor(R.color.color_l2));
        pulseSet.setCircleColor(getResources().getColor(R.color.color_l2));

        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(mglSet);
        dataSets.add(mmolSet);
        dataSets.add(pulseSet);

        // All three data sets go into one LineData, which becomes the chart's data.
        LineData data = new LineData(dataSets);
        mChart.setData(data);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.TOP);
        xAxis.setTextSize(10f);
        // Without force, the label count of 4 is only a hint. Granularity 1 keeps labels at least
        // one hour apart, so two labels never show the same hour.
        xAxis.setLabelCount(4);
        xAxis.setTextColor(Color.WHITE);
        // The later call wins, so the axis labels are drawn amber, not white.
        xAxis.setTextColor(Color.rgb(255, 192, 56));
        xAxis.setGranularity(1f);
        xAxis.setValueFormatter(new ValueFormatter() {
            // The English locale keeps month abbreviations the same whatever the device language.
            private final SimpleDateFormat mFormat = new SimpleDateFormat("dd MMM HH:mm", Locale.ENGLISH);

            @Override
            public String getFormattedValue(float value) {
                // This reverses the x mapping in the loop above. An x of 1 becomes 3,600,000 ms,
                // which is shown in the device's default time zone.
                long millis = TimeUnit.HOURS.toMillis((long) value);
                return mFormat.format(new Date(millis));
            }
        });
    }

    /**
     * Counts records by status text and shows the four counts as a pie chart. With
     * setUsePercentValues, each slice's value is drawn as its share of the sum of the four entry
     * values.
     */
    public void drawPieChart() {
        mPieChart = (PieChart) findViewById(R.id.chart2);

        mPieChart.setUsePercentValues(true);
        mPieChart.getDescription().setEnabled(false);
        mPieChart.setExtraOffsets(5, 10, 5, 5);

        mPieChart.setDragDecelerationFrictionCoef(0.95f);

        mPieChart.setDrawHoleEnabled(false);
        mPieChart.setHoleColor(Color.WHITE);

        mPieChart.setTransparentCircleColor(Color.WHITE);
        mPieChart.setTransparentCircleAlpha(110);
        mPieChart.setHoleRadius(58f);
        mPieChart.setTransparentCircleRadius(61f);

        mPieChart.setDrawCenterText(true);

        mPieChart.setRotationAngle(0);
        // disable rotation of the chart by touch
        mPieChart.setRotationEnabled(false);
        mPieChart.setHighlightPerTapEnabled(true);
        // Matching ignores case. A record whose status equals none of the four strings lands in no
        // slice, and a null status throws.
        int normal = 0, prediabatic = 0, diabetic = 0, low = 0;
        for (int k = 0; k < sugarRecords.size(); k++) {
            if (sugarRecords.get(k).status.equalsIgnoreCase("low")) {
                low = low + 1;
            } else if (sugarRecords.get(k).status.equalsIgnoreCase("normal")) {
                normal = normal + 1;
            } else if (sugarRecords.get(k).status.equalsIgnoreCase("predibatic")) {
                prediabatic = prediabatic + 1;
            } else if (sugarRecords.get(k).status.equalsIgnoreCase("diabetics")) {
                diabetic = diabetic + 1;
            }
        }
        // Each count is multiplied by 100 and integer-divided by 3, e.g. 2 records give 66 and 1
        // gives 33. Low gets the same scaling where its entry is built. Because the chart shows
        // shares of the summed values, equal scaling leaves each slice's share unchanged apart
        // from truncation.
        normal = (normal * 100) / 3;
        prediabatic = (prediabatic * 100) / 3;
        diabetic = (diabetic * 100) / 3;
        System.out.println("-- normal: " + normal + " prediabatic: " + prediabatic + " diabetic: " + diabetic);

        // slice colors
        int[] COLORFUL_COLORS = {Color.rgb(53, 152, 219), Color.rgb(78, 186, 87),
                Color.rgb(245, 137, 36), Color.rgb(232, 54, 54)
        };

        ArrayList<Integer> colors = new ArrayList<Integer>();
        for (int c : COLORFUL_COLORS)
            colors.add(c);

        ArrayList<PieEntry> entries = new ArrayList<>();
        entries.add(new PieEntry((low * 100) / 3, "Low"));
        entries.add(new PieEntry(normal, "Normal"));
        entries.add(new PieEntry(prediabatic, "Prediabatic"));
        entries.add(new PieEntry(diabetic, "Diabetic"));

        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.setSliceSpace(3f);
        dataSet.setSelectionShift(5f);
        dataSet.setColors(colors);
        // Values are drawn outside the slices with two-part connector lines. The first part starts
        // at 80% of the radius, and the lengths are fractions of the chart's size.
        dataSet.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        dataSet.setValueLinePart1OffsetPercentage(80.f);
        dataSet.setValueLinePart1Length(0.5f);
        dataSet.setValueLinePart2Length(0.4f);
        dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);

        PieData data = new PieData(dataSet);
        // Shows each value as a percentage with one decimal, e.g. entries 33, 66, 0 and 0 read as
        // 33.3 % and 66.7 %.
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(9f);
        data.setValueTextColor(Color.BLACK);
        mPieChart.setData(data);

        // Slice labels are hidden; the legend below names the slices instead.
        mPieChart.setDrawEntryLabels(false);

        // undo all highlights
        mPieChart.highlightValues(null);

        // Asks the view to redraw with the new data.
        mPieChart.invalidate();


        Legend l = mPieChart.getLegend();
        l.setFormSize(10f);
        l.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
        l.setTextSize(12f);
        l.setTextColor(Color.BLACK);
        l.setXEntrySpace(5f);
        l.setYEntrySpace(5f);
        // Word wrap lets the four legend entries continue on a second line on narrow screens.
        l.setWordWrapEnabled(true);
    }

    /**
     * Linear scan from the first element, e.g. {110, 95, 180} keeps 110, skips 95, then takes 180.
     * An empty array throws on numbers[0]. A NaN first element is never replaced, because
     * comparisons with NaN are false.
     */
    public static float getMaxValue(float[] numbers) {
        float maxValue = numbers[0];
        for (int i = 1; i < numbers.length; i++) {
            if (numbers[i] > maxValue) {
                maxValue = numbers[i];
            }
        }
        return maxValue;
    }

    /**
     * Same scan as getMaxValue with the comparison reversed, e.g. {110, 95, 180} gives 95. The
     * empty and NaN cases behave the same way.
     */
    public static float getMinValue(float[] numbers) {
        float minValue = numbers[0];
        for (int i = 1; i < numbers.length; i++) {
            if (numbers[i] < minValue) {
                minValue = numbers[i];
            }
        }
        return minValue;
    }

    /**
     * Sums in float and divides by the length, e.g. {100, 110, 126} sums to 336 and averages
     * 112.0.
     */
    public static float getAverage(float[] numbers) {
        float avg = 0;
        for (float n : numbers)
            avg += n;
        // An empty array gives NaN here; the summary has already thrown in getMinValue by then.
        return avg / numbers.length;
    }

    /**
     * Offers database export, PDF export or dismissal. The dialog is not cancelable, so back and
     * outside taps do nothing and one of the buttons must be pressed. Each button dismisses the
     * dialog before acting, so it is gone before an export or viewer starts.
     */
    public void showBackupOptionsDialog() {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_backup_options);
        dialog.setCancelable(false);

        Button btnDatabase, btnPDF, btnNotNow;
        TextView tvMsg;

        btnDatabase = (Button) dialog.findViewById(R.id.btnDatabase);
        btnPDF = (Button) dialog.findViewById(R.id.btnPDF);
        btnNotNow = (Button) dialog.findViewById(R.id.btnNotNow);
        tvMsg = (TextView) dialog.findViewById(R.id.tvMsg);

        btnDatabase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                database.exportDB();
            }
        });
        btnPDF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Passes the field list already sorted in onCreate.
                createPDFWithIText(sugarRecords);
            }
        });
        btnNotNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // A transparent window background lets the layout's own background show in place of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Shows the error layout with a single button that only dismisses it. That button is looked up
     * by the btnImportDatabase id in this layout. Like the other dialogs, it cannot be cancelled
     * by back or outside taps.
     */
    public void showErrorDialog() {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_error_msg);
        dialog.setCancelable(false);

        Button btnOK;
        TextView tvMsg;

        btnOK = (Button) dialog.findViewById(R.id.btnImportDatabase);
        tvMsg = (TextView) dialog.findViewById(R.id.tvMsg);

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Asks whether to import a database file. Confirming dismisses the dialog and opens the
     * picker; the import itself happens when the picker's result comes back.
     */
    public void showImportOptionsDialog() {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_import_options);
        dialog.setCancelable(false);

        Button btnImport, btnNotNow;
        TextView tvMsg;

        btnImport = (Button) dialog.findViewById(R.id.btnImportDatabase);
        btnNotNow = (Button) dialog.findViewById(R.id.btnNotNow);
        tvMsg = (TextView) dialog.findViewById(R.id.tvMsg);

        btnImport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                onPickDoc();
            }
        });
        btnNotNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Back opens ActivityHomeSugar through openActivity; super is not called, so the default back
     * handling does not run.
     */
    @Override
    public void onBackPressed() {
        openActivity.open(ActivityHomeSugar.class, true);
    }

    public void rateApp(View view) {
        String appPackageName = getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            anfe.printStackTrace();
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    /**
     * Builds a share message with the app name and its store link and lets the user pick the
     * target app through a chooser.
     */
    public void invite(View view) {
        String message = "Hi there. I am using " + getResources().getString(R.string.app_name) + " app (developed by Sample Studio) for report of your Blood Sugar readings . Checkout this app on google play.\n" + " https://play.google.com/store/apps/details?id=" + getPackageName();
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_TEXT, message);
        share.setType("text/plain");
        startActivity(Intent.createChooser(share, "Share " + getResources().getString(R.string.app_name)));
    }

    /**
     * Opens the picker for one file with a .db extension, with docPaths preselected. The choice
     * arrives in onActivityResult under REQUEST_CODE_DOC.
     */
    public void onPickDoc() {
        String[] dbExtensions = new String[]{".db"};
        FilePickerBuilder.getInstance()
                .setMaxCount(1)
                .setSelectedFiles(docPaths)
                .setActivityTheme(R.style.FilePickerTheme)
                .setActivityTitle(getResources().getString(R.string.str64))
                .addFileSupport("DB", dbExtensions, R.drawable.baseline_file_copy_24)
                .enableDocSupport(false)
                .enableSelectAll(true)
                .sortDocumentsBy(SortingTypes.name)
                .withOrientation(Orientation.UNSPECIFIED)
                .setActivityTheme(R.style.DrawerTheme2)
                .pickFile(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reset on every result, so a cancelled pick or any other request code leaves it empty and
        // nothing is imported.
        docPaths = new ArrayList<>();
        switch (requestCode) {
            case FilePickerConst.REQUEST_CODE_DOC:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    docPaths = new ArrayList<>();
                    // getStringArrayListExtra returns null when the extra is absent, and addAll
                    // throws NullPointerException in that case.
                    docPaths.addAll(data.getStringArrayListExtra(FilePickerConst.KEY_SELECTED_DOCS));
                }
                break;
        }
        List<String> filesToProcess = new ArrayList<>();
        if (docPaths != null) {
            filesToProcess.addAll(docPaths);
        }
        System.out.println("--total files: " + filesToProcess.size());

        if (!filesToProcess.isEmpty()) {
            // Only the first path is used, which matches the picker's limit of one file.
            String path = filesToProcess.get(0);

            // overRideDatabase reports success as a boolean: success shows a short toast, and
            // failure opens the error dialog.
            if (database.overRideDatabase(path))
                customToast.showToast("Database has been imported successfully.", Toast.LENGTH_SHORT, 0);
            else
                showErrorDialog();
        }


        // Called after the import handling so the superclass still receives every result.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
