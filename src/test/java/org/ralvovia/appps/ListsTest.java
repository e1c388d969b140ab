/*
 * Tests the server-backed list screens (bookings, consultations, questions and blogs), each an
 * ActList with a RecyclerView rvList and a search field etSearch. Each test opens a screen as a
 * logged-in user, waits for the rows, checks the first row's fields, then types searches and waits
 * for the filtered result. Answers arrive from other threads, so every data-dependent check goes
 * through Wait.until.
 */
package org.ralvovia.appps;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ralvovia.appps.Model.SharedPrefManager;
import org.ralvovia.appps.Model.User;
import org.ralvovia.appps.stubs.StubServer;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {
    ActList screen;

    @Before
    public void logIn() throws Exception {
        // start() returns at once when its server is already set, so repeating it before each test
        // reuses that server and its in-memory data.
        StubServer.start();
        // The stub filters bookings and consultations by the user_id in the request, so the rows
        // expected below are those belonging to id 1.
        SharedPrefManager.getInstance(RuntimeEnvironment.getApplication())
                .userLogin(new User(1, "Asha Rao", "9876500001", "https://backend.example/RestApi/profile/"));
    }

    void open(Class<? extends ActList> list, int rows) throws InterruptedException {
        screen = Robolectric.setupActivity(list);
        // The adapter check stops an empty view from passing early. getChildCount counts row views
        // that are laid out, not adapter items, so an exact count only works while every row fits
        // on the screen.
        Wait.until(() -> screen.rvList.getAdapter() != null && screen.rvList.getChildCount() == rows);
    }

    /** Searches, then waits for the rows and the first row's text in the view id. */
    void search(String text, int rows, int id, String first) throws InterruptedException {
        ((EditText) screen.findViewById(R.id.etSearch)).setText(text);
        // The first row's text is checked as well as the count because a search can leave the
        // count unchanged. For example, "dental" leaves one row and "500" also leaves one, so only
        // the changed text shows that the new filter has run.
        Wait.until(() -> screen.rvList.getChildCount() == rows && text(0, id).equals(first));
    }

    /**
     * row indexes the laid-out child views, which match adapter positions only while the list has
     * not been scrolled.
     */
    String text(int row, int id) {
        View child = screen.rvList.getChildAt(row);
        return ((TextView) child.findViewById(id)).getText().toString();
    }

    @Test
    public void bookingsOfTheUserWithSearchByClinicOrAmount() throws Exception {
        open(ActBookings.class, 2);
        assertEquals("Asha Rao", text(0, R.id.title));
        assertEquals("City Care Clinic", text(0, R.id.clinicNAme));
        assertEquals("Pune", text(0, R.id.leaveTo));
        assertEquals("2026-12-20", text(0, R.id.leaveForm));
        assertEquals("Confirmed", text(0, R.id.Status));
        // Lowercase "dental" is expected to find a clinic name spelled with a capital letter, so
        // the search ignores case.
        search("dental", 1, R.id.clinicNAme, "Green Leaf Dental");
        search("500", 1, R.id.clinicNAme, "City Care Clinic");
        // An empty query is expected to bring the full list back, with the same first row as
        // before.
        search("", 2, R.id.clinicNAme, "City Care Clinic");
    }

    @Test
    public void consultationsWithSearchByCompanyOrEmail() throws Exception {
        open(ActConsultants.class, 2);
        assertEquals("Video", text(0, R.id.title));
        assertEquals("Dr. Meera Iyer", text(0, R.id.clinicNAme));
        assertEquals("2026-12-18", text(0, R.id.leaveForm));
        search("wellbeing labs", 1, R.id.clinicNAme, "Dr. Arjun Shah");
        // The uppercase query is expected to match a lowercase email, so case is ignored on that
        // field too.
        search("MEERA@", 1, R.id.clinicNAme, "Dr. Meera Iyer");
    }

    @Test
    public void questionsShowTheFirstAnswerWithSearchByQuestionOrType() throws Exception {
        open(ActQueAns.class, 2);
        assertEquals("Nutrition", text(0, R.id.tvQueTyoe));
        assertEquals("Que : How much water should I drink a day?", text(0, R.id.tvQue));
        assertEquals("Ans : About two to three litres, more in summer.", text(0, R.id.tvAns));
        assertEquals("2026-11-02", text(0, R.id.tvDate));
        assertEquals("Answered By : Dr. Meera Iyer", text(0, R.id.tvAnsBy));
        // An unanswered question is expected to show a fixed placeholder, without the "Ans : "
        // prefix.
        assertEquals("Not Answered Yet", text(1, R.id.tvAns));
        search("fitness", 1, R.id.tvQue, "Que : Is running bad for the knees?");
        search("water", 1, R.id.tvQueTyoe, "Nutrition");
    }

    @Test
    public void blogsWithSearchByTitleOrDescription() throws Exception {
        open(ActBlogs.class, 2);
        assertEquals("Eat the rainbow", text(0, R.id.news));
        assertEquals("Why coloured vegetables belong on every plate.", text(0, R.id.title));
        search("rainbow", 1, R.id.news, "Eat the rainbow");
        search("blood pressure", 1, R.id.news, "Sleep and the heart");
    }
}
