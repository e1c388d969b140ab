/*
 * Renders a bundled PDF for reading. The named asset is copied into the cache directory and opened
 * with PdfRenderer, and one ImageView per page is added to llPages in page order. Every page is
 * rendered up front into a full-size bitmap, so memory use grows with page count and size.
 */
package org.ralvovia.appps;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Shows the asset PDF named by the extra "pdfname", one ImageView a page.
 */
public class View_Pdf extends AppCompatActivity {
    LinearLayout llPages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_view_pdf);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        String pdfname = getIntent().getStringExtra("pdfname");
        setTitle(pdfname);
        llPages = findViewById(R.id.llPages);
        try {
            // PdfRenderer needs a seekable file, so the asset is copied to the cache first.
            File file = new File(getCacheDir(), pdfname);
            InputStream in = getAssets().open(pdfname);
            FileOutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int read;
            // read returns -1 at the end of the stream. Only the bytes actually read are written,
            // so the last partial buffer is not padded.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            // The output is closed before the renderer opens the file, so all bytes are on disk by
            // then.
            out.close();

            PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
            for (int i = 0; i < renderer.getPageCount(); i++) {
                PdfRenderer.Page page = renderer.openPage(i);
                // Page sizes are in points, so a 612 x 792 page gives a 612 x 792 pixel bitmap.
                Bitmap bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
                // Rendering leaves transparent areas untouched, so the bitmap is filled white
                // first to give a paper background.
                bitmap.eraseColor(Color.WHITE);
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                // PdfRenderer allows only one open page at a time, so each page is closed before
                // the next one is opened.
                page.close();
                ImageView imageView = new ImageView(this);
                imageView.setAdjustViewBounds(true);
                imageView.setImageBitmap(bitmap);
                llPages.addView(imageView);
            }
            renderer.close();
        } catch (IOException e) {
            Log.e("BTAG", "Cannot open " + pdfname, e);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
