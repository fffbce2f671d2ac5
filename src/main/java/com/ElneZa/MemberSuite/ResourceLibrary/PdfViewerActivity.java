/*
 * Renders every page of the PDF named by the "uri" extra into a bitmap with the platform's
 * PdfRenderer, and stacks the pages as images in a vertical layout. All pages are drawn once in
 * onCreate and kept in memory. Any exception while opening or rendering adds a "fileNotFound"
 * message below the pages already added.
 */
package com.ElneZa.MemberSuite.ResourceLibrary;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.utility.BaseActivity;

/**
 * Shows a PDF (extra "uri") page under page, titled by the extra "header".
 */
public class PdfViewerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_viewer);
        ((TextView) findViewById(R.id.txtPdfTitle)).setText(getIntent().getStringExtra("header"));
        LinearLayout pages = findViewById(R.id.llPdfPages);
        Uri uri = getIntent().getParcelableExtra("uri");
        int width = getResources().getDisplayMetrics().widthPixels;
        // The file descriptor and the renderer are closed when the block ends, whether it ends
        // normally or by an exception.
        try (ParcelFileDescriptor descriptor = getContentResolver().openFileDescriptor(uri, "r");
             PdfRenderer renderer = new PdfRenderer(descriptor)) {
            for (int i = 0; i < renderer.getPageCount(); i++) {
                // PdfRenderer allows only one open page at a time, so each page is closed before
                // the next is opened.
                try (PdfRenderer.Page page = renderer.openPage(i)) {
                    // The bitmap matches the screen width and keeps the page's proportions. For
                    // example, a 612×792 page on a 1080-pixel-wide screen gives 1080 × 792 / 612 =
                    // 1397 pixels high, after integer division.
                    Bitmap bitmap = Bitmap.createBitmap(width, width * page.getHeight() / page.getWidth(), Bitmap.Config.ARGB_8888);
                    // A new bitmap starts transparent and render draws only the page content, so
                    // the bitmap is filled with white first.
                    bitmap.eraseColor(Color.WHITE);
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    ImageView image = new ImageView(this);
                    image.setAdjustViewBounds(true);
                    image.setImageBitmap(bitmap);
                    pages.addView(image);
                }
            }
        } catch (Exception e) {
            // Pages rendered before the failure stay on screen, with the message added after them.
            ShowFileError();
        }
    }

    private void ShowFileError() {
        TextView message = new TextView(this);
        message.setText(getMessage(this, "fileNotFound"));
        ((LinearLayout) findViewById(R.id.llPdfPages)).addView(message);
    }
}
