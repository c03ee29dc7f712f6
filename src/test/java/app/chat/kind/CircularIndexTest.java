/*
 * Checks that CircularIndex.next and previous wrap seats 0 to 3 under offsets 1 and 3 and return
 * -1 unchanged.
 */
package app.chat.kind;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

public class CircularIndexTest {
    @After
    public void reset() {
        // offset is static, so it is reset after each test to keep one test's value out of the
        // next.
        CircularIndex.offset = 0;
    }

    @Test
    public void seatsWrapAroundTheTableBothWays() {
        CircularIndex.offset = 1;
        assertEquals(3, CircularIndex.previous(0));
        assertEquals(0, CircularIndex.next(3));
        assertEquals(1, CircularIndex.next(0));
        CircularIndex.offset = 3;
        assertEquals(1, CircularIndex.previous(0));
        assertEquals(2, CircularIndex.next(3));
        assertEquals(-1, CircularIndex.next(-1));
        assertEquals(-1, CircularIndex.previous(-1));
    }
}
