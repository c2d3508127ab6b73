package com.zenrevio;

import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.zenrevio.host.HostRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(HostRunner.class)
public class DataBaseHelperTest {

	@Test
	public void freshInstallCopiesTheBundledDatabaseAndAnswersFromItsSeeds() throws Exception {
		DataBaseHelper helper = new DataBaseHelper(RuntimeEnvironment.getApplication());
		// createDataBase must report true both when it copies the bundled file and, at the end,
		// when a copy already exists.
		assertTrue(helper.createDataBase());
		helper.openDataBase();

		Cursor continents = helper.getContinenets("en");
		List<String> names = new ArrayList<String>();
		while (continents.moveToNext()) {
			names.add(continents.getString(continents.getColumnIndex("s_continent")));
		}
		continents.close();
		assertTrue(names.contains("North America"));
		assertTrue(names.contains("Europe"));

		// The bundled seeds must hold at least three English state rows for "United States".
		Cursor states = helper.getStates("United States", "en");
		assertTrue(states.getCount() >= 3);
		states.close();
		// The helper is closed before a second one checks for the copy on disk.
		helper.closeDB();

		// a second start finds the copy and keeps it
		assertTrue(new DataBaseHelper(RuntimeEnvironment.getApplication()).createDataBase());
	}
}
