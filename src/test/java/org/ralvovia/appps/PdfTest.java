/*
 * Tests the two screens that list the PDF files bundled as assets. The newsletter list passes the
 * chosen file's name to View_Pdf, which is expected to add one ImageView per page. The free-diet
 * list copies the file to external storage and opens it in a viewer app through a content URI.
 * Pages go through the shadowed PdfRenderer, so only the page count and size reflect the file.
 */
package org.ralvovia.appps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class PdfTest {
    static final String PDF = "health_newsletter.pdf";

    /**
     * Waits until exactly one row is laid out, checks that its title is the asset's file name, and
     * returns its holder so the caller can click inside the row.
     */
    static RecyclerView.ViewHolder row(RecyclerView list) throws InterruptedException {
        Wait.until(() -> list.getChildCount() == 1);
        assertEquals(PDF, ((TextView) list.getChildAt(0).findViewById(R.id.tvTitle)).getText().toString());
        return list.getChildViewHolder(list.getChildAt(0));
    }

    @Test
    public void newslettersListTheAssetPdfsAndOpenOneInView_Pdf() throws Exception {
        NewslettersActivity newsletters = Robolectric.setupActivity(NewslettersActivity.class);
        // The tag must match the one the activity adds the fragment with, or the lookup gives
        // null.
        NewsLetterFrg fragment = (NewsLetterFrg) newsletters.getSupportFragmentManager().findFragmentByTag("newsletters");
        row(fragment.rvPDf).itemView.findViewById(R.id.cvPDF).performClick();
        Intent open = shadowOf(newsletters).getNextStartedActivity();
        assertEquals(PDF, open.getStringExtra("pdfname"));

        View_Pdf viewer = Robolectric.buildActivity(View_Pdf.class, open).setup().get();
        LinearLayout pages = viewer.findViewById(R.id.llPages);
        // Two pages are expected from the asset. The 612-pixel width is the page width that the
        // renderer shadow reports.
        assertEquals(2, pages.getChildCount());
        assertEquals(612, ((BitmapDrawable) ((ImageView) pages.getChildAt(1)).getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void freeDietCopiesThePdfToJfhAndHandsItToAViewer() throws Exception {
        ActFreeDiet diet = Robolectric.setupActivity(ActFreeDiet.class);
        row(diet.rvList).itemView.findViewById(R.id.cvPDF).performClick();
        Intent view = shadowOf(diet).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The authority and the jfh path segment come from the app's FileProvider setup, so both
        // must change together with it.
        assertEquals("content://org.ralvovia.appps.fileprovider/jfh/" + PDF, view.getData().toString());
        // Without the read grant, the receiving app could not open the content URI.
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        File copy = new File(Environment.getExternalStorageDirectory(), "JFH/" + PDF);
        // The path to the asset is relative to the working directory, so the test must run from
        // the module root.
        assertArrayEquals(Files.readAllBytes(Paths.get("src/main/assets", PDF)), Files.readAllBytes(copy.toPath()));
    }
}
