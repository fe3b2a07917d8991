/*
 * Checks DBHelper's table on its own, against the app's context, starting each test with no helper
 * left from an earlier one. Rows get ids from 1 in insert order, and reading() stamps each row
 * with time 1000 × m/s, so a fetched row shows which insert it came from.
 */
package com.privavio.speedtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.privavio.speedtest.dbs.DBHelper;
import com.privavio.speedtest.models.Logvalue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {
    private DBHelper db;

    @Before
    public void setUp() throws Exception {
        Flow.newProcess();
        db = DBHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    private static Logvalue reading(int mid, int ms, int diameter, int mass) {
        Logvalue value = new Logvalue();
        value.setMid(mid);
        value.setValue1(ms);
        value.setValue7(diameter);
        value.setValue8(mass);
        value.setMtimer(1000L * ms);
        return value;
    }

    @Test
    public void insertQueryUpdateDeleteCountAndNextId() {
        // nextId is 0 on an empty table and one past the highest id otherwise: 5 after four
        // inserts, 4 once id 4 is deleted.
        assertEquals(0, db.nextId());
        db.insertPattern(reading(0, 100, 250, 100));
        db.insertPattern(reading(0, 200, 250, 120));
        db.insertPattern(reading(0, 300, 300, 100));
        db.insertPattern(reading(0, 400, 250, 100));
        assertEquals(4, db.count());
        assertEquals(5, db.nextId());

        // Only rows with diameter 250 and mass 100 match, in insert order, so the fourth insert is
        // at index 1.
        assertEquals(2, db.queryAllPatternbytype(250, 100).size());
        assertEquals(400, db.queryAllPatternbytype(250, 100).get(1).getValue1());
        assertEquals(200000L, db.queryPatternById(2).getMtimer());
        assertNull(db.queryPatternById(99));

        db.updatePattern(reading(2, 222, 250, 120));
        assertEquals(222, db.queryPatternById(2).getValue1());
        // Updating a missing id changes nothing and adds no row.
        db.updatePattern(reading(99, 999, 250, 120));
        assertNull(db.queryPatternById(99));

        db.deletePatternById(4);
        assertEquals(3, db.count());
        assertEquals(4, db.nextId());
    }

    @Test
    public void insertAtPositionMovesTheLaterRowsUp() {
        db.insertPattern(reading(0, 100, 250, 100));
        db.insertPattern(reading(0, 200, 250, 100));
        db.insertPattern(reading(0, 300, 250, 100));
        // Inserting at position 1 with id 2 moves the later rows up by one id, so the old rows 2
        // and 3 become 3 and 4.
        db.insertPatternAtPosition(1, reading(2, 150, 250, 100));
        assertEquals(100, db.queryPatternById(1).getValue1());
        assertEquals(150, db.queryPatternById(2).getValue1());
        assertEquals(200, db.queryPatternById(3).getValue1());
        assertEquals(300, db.queryPatternById(4).getValue1());
    }

    @Test
    public void resetEmptiesTheTableAndKeepsItUsable() {
        db.insertPattern(reading(0, 100, 250, 100));
        db.reset();
        assertEquals(0, db.count());
        db.insertPattern(reading(0, 200, 250, 100));
        assertEquals(1, db.queryAllPatternbytype(250, 100).size());
    }
}
