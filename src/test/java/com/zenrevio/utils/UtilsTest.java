package com.zenrevio.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.zenrevio.host.HostRunner;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TreeMap;

@RunWith(HostRunner.class)
public class UtilsTest {

	@Test
	public void datesConvertBetweenTheFormsTheScreensUse() throws Exception {
		// the calendar and the travel forms hand on d-M-yyyy, the screens show MMM dd, yyyy
		assertEquals("Jul 05, 2031", Utils.formatfromdate("5-7-2031"));
		// The reverse direction zero-pads day and month, so "5-7-2031" comes back as "05-07-2031".
		assertEquals("05-07-2031", Utils.formattodate("Jul 05, 2031"));
		assertEquals("Jul 05, 2031", Utils.formatfromdate(Utils.formattodate("Jul 05, 2031")));
		// trips keep yyyy-MM-dd
		assertEquals("Jul 05, 2031", Utils.formatfromDbdate("2031-07-05"));
		assertEquals("2031-07-05", Utils.formattoDbdate(Utils.formatfromdateAddTrips("5-7-2031")));
		// The month comes first here, so "07/05/2031" is July 5, not May 7.
		assertEquals("Jul 05, 2031", Utils.notificationDetailsDate("07/05/2031"));
		// the calendar's upper limit
		assertEquals("5-7-2032", Utils.addayear("Jul 05, 2031", 1));
		// an empty field stays empty
		assertEquals("", Utils.formatfromdate(""));
		assertEquals("", Utils.formattodate(""));
		assertEquals("", Utils.formatfromdate(null));
	}

	@Test
	public void dateComparisonsFollowTheCalendar() throws Exception {
		assertTrue(Utils.comparetwodate("Jul 05, 2031", "Jul 05, 2031"));
		// The same or a later date gives true. The year change checks that dates are compared, not
		// strings, since "Jan" sorts before "Jul".
		assertTrue(Utils.comparetwodate("Jul 05, 2031", "Jan 02, 2032"));
		assertFalse(Utils.comparetwodate("Jul 05, 2031", "Jul 04, 2031"));
		// An empty second date gives false rather than an exception.
		assertFalse(Utils.comparetwodate("Jul 05, 2031", ""));
		assertTrue(Utils.dateLessthan("12/31/2030", "01/01/2031"));
		// Only a strictly earlier date counts, so equal dates give false.
		assertFalse(Utils.dateLessthan("01/01/2031", "01/01/2031"));

		// a stored search date that has passed becomes today
		String today = new SimpleDateFormat("MMM dd, yyyy", Locale.US).format(Calendar.getInstance().getTime());
		assertEquals(today, Utils.comparedate("Jan 01, 2001"));
		assertEquals("Jul 05, 2099", Utils.comparedate("Jul 05, 2099"));
	}

	@Test(expected = ParseException.class)
	public void addayearRejectsAnEmptyField() throws Exception {
		// Unlike the format methods, this one treats an empty field as an error, not as an empty
		// result.
		Utils.addayear("", 1);
	}

	@Test
	public void serializedSearchFormsComeBackWhole() throws Exception {
		TreeMap<String, String> form = new TreeMap<String, String>();
		form.put("flightfromcode", "LAX");
		form.put("mDateDisplay", "05-07-2031");
		// TreeMap equality compares every key and value, so nothing may be lost or changed in the
		// round trip.
		assertEquals(form, ObjectSerializer.deserialize(ObjectSerializer.serialize(form)));
	}

	@Test
	public void rewardPasswordsEncryptAndDecrypt() throws Exception {
		WebkeysEncryption encryption = WebkeysEncryption.getInstance();
		String stored = encryption.encrypt("s3cret pass");
		assertNotEquals("s3cret pass", stored);
		assertEquals("s3cret pass", encryption.decrypt(stored));
	}
}
