/*
 * Logs in, chooses event 2001 with all its categories and imports its attendees while the
 * checklist steps through. It then reads the database directly to check the imported participant
 * ids and the event stored in the session.
 */
package com.renbezo.easyentry.appmodules.start;

import com.renbezo.easyentry.AppTestBase;
import com.renbezo.easyentry.appmodules.main.activities.MainActivity;
import com.renbezo.easyentry.common.database.CupboardSQLiteHelper;
import com.renbezo.easyentry.common.models.CurrentSession;
import com.renbezo.easyentry.common.models.Participant;
import com.renbezo.easyentry.common.queries.SessionManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.TreeSet;

import nl.qbusict.cupboard.DatabaseCompartment;

import static nl.qbusict.cupboard.CupboardFactory.cupboard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** After login: choosing an event and its categories, then importing its attendees. */
public class ChooseEventsTest extends AppTestBase {

    private static DatabaseCompartment db() {
        // Opens a readable database on the application context each call, so queries see what the
        // app has written.
        return cupboard().withDatabase(CupboardSQLiteHelper.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase());
    }

    @Test
    public void choosingAnEventImportsItsAttendeesAndOpensTheMainScreen() throws Exception {
        logIn();
        driver.click("Spring Conference");
        driver.click("Select all");
        driver.click("Start");
        // the checklist's progress counts up step by step while the slides show
        for (int i = 0; i < 20 && driver.find("Done") == null; i++) {
            driver.settle();
        }
        assertTrue(driver.screen(), driver.screen().contains("All attendees are imported."));
        assertEquals(MainActivity.class, driver.click("Done").getClass());

        // A TreeSet sorts the ids and drops duplicates, so the comparison ignores row order.
        TreeSet<Long> ids = new TreeSet<>();
        List<Participant> participants = db().query(Participant.class).list();
        for (Participant p : participants) {
            ids.add(p._id);
        }
        // Exactly the eight ids 6001 to 6008 must be imported.
        assertEquals("attendees of event 2001", new TreeSet<>(List.of(6001L, 6002L, 6003L, 6004L, 6005L, 6006L, 6007L, 6008L)), ids);

        CurrentSession session = SessionManager.getInstance(RuntimeEnvironment.getApplication()).getCurrentSession();
        assertFalse(session.loggedOut);
        // chosenEventIds is stored as a string, and with one chosen event it is just "2001".
        assertEquals("2001", session.chosenEventIds);
    }
}
