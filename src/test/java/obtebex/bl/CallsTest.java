/*
 * Checks, on plain objects with no database, how both call types join their address and pick their
 * newest visit.
 */
package obtebex.bl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Date;

import org.junit.Test;

/** The address and last-visit rules that the lists, maps and sorting rest on. */
public class CallsTest {
	@Test
	public void completeAdressSkipsEmptyParts() {
		BLBibleStudy BS = new BLBibleStudy();
		BS.setAdress("Main Street 4");
		// The empty city is dropped along with its separator.
		BS.setCity("");
		BS.setState("Kent");
		BS.setCP("CT1 2AB");
		assertEquals("Main Street 4, Kent, CT1 2AB", BS.getCompleteAdress());
		BLReturnVisit RV = new BLReturnVisit();
		RV.setCity("Dover");
		// Only the city is set; the null parts add no separators.
		assertEquals("Dover", RV.getCompleteAdress());
	}

	@Test
	public void lastVisitIsTheNewestWhateverTheOrder() {
		BLReturnVisit RV = new BLReturnVisit();
		assertNull(RV.getLastVisitDate());
		assertEquals("", RV.getLastVisit());
		// Date counts years from 1900 and months from 0, so these are 1 March 2013, 9 May 2013 and
		// 31 December 2012, out of date order with the newest in the middle.
		for (Date D : new Date[] { new Date(113, 2, 1), new Date(113, 4, 9), new Date(112, 11, 31) }) {
			BLReturnVisitVisit V = new BLReturnVisitVisit();
			V.setDateAndTime(D);
			RV.getVisits().add(V);
		}
		assertEquals(new Date(113, 4, 9), RV.getLastVisitDate());
		assertEquals(RV.getVisits().get(1).toString(), RV.getLastVisit());

		BLBibleStudy BS = new BLBibleStudy();
		assertEquals("", BS.getLastVisit());
		for (Date D : new Date[] { new Date(113, 0, 5), new Date(113, 6, 7) }) {
			BLBibleStudyVisit V = new BLBibleStudyVisit();
			V.setVisitDateAndTime(D);
			BS.getVisits().add(V);
		}
		assertEquals(BS.getVisits().get(1).toString(), BS.getLastVisit());
	}
}
