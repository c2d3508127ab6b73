package com.zenrevio.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.ralbera.airport.R;
import com.zenrevio.AppTestSupport;
import com.zenrevio.More;
import com.zenrevio.PackingList;
import com.zenrevio.PackingListTrips;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import com.zenrevio.host.HostRunner;

import java.util.ArrayList;
import java.util.List;

/** The packing list row: the trips screen, whose Add Trip button opens the category checklist. */
@RunWith(HostRunner.class)
public class PackingListTest {

	/** The rows the checklist shows: a category's title, an item's name. */
	static List<String> shown(ListView list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			rows.add(MoreTab.text(row, row.findViewById(R.id.maincat).getVisibility() == View.VISIBLE ? R.id.title : R.id.subtitle));
		}
		return rows;
	}

	static boolean checked(ListView list, int position) {
		return ((CheckBox) list.getAdapter().getView(position, null, list).findViewById(R.id.check)).isChecked();
	}

	@Test
	public void addTripOpensTheChecklistWhoseCategoriesExpandAndKeepTheirChecks() {
		More more = MoreTab.open();
		PackingListTrips trips = Robolectric.buildActivity(PackingListTrips.class, MoreTab.click(more, R.id.layout_packinlist)).setup().get();
		MoreTab.tap(trips, "Add Trip");
		Intent add = AppTestSupport.nextStarted(trips);
		assertEquals(PackingList.class.getName(), add.getComponent().getClassName());
		ListView list = Robolectric.buildActivity(PackingList.class, add).setup().get().getListView();
		AppTestSupport.settle();
		assertEquals(List.of("Documents", "Clothing", "Toiletries", "Electronics"), shown(list));

		shadowOf(list).performItemClick(0);
		AppTestSupport.settle();
		assertEquals(List.of("Documents", "Passport", "Boarding pass", "Travel insurance", "Clothing", "Toiletries", "Electronics"), shown(list));
		list.getAdapter().getView(1, null, list).findViewById(R.id.check).performClick();

		shadowOf(list).performItemClick(4);
		AppTestSupport.settle();
		assertEquals(List.of("Documents", "Passport", "Boarding pass", "Travel insurance", "Clothing", "Jacket",
				"Comfortable shoes", "Sleepwear", "Toiletries", "Electronics"), shown(list));
		assertTrue(checked(list, 1));
		assertFalse(checked(list, 2));

		shadowOf(list).performItemClick(0);
		AppTestSupport.settle();
		assertEquals(List.of("Documents", "Clothing", "Jacket", "Comfortable shoes", "Sleepwear", "Toiletries", "Electronics"), shown(list));
	}

	@Test
	public void theChecklistLeftBeforeItLoadedShowsItsCategoriesOnReturn() {
		PackingListTrips trips = Robolectric.buildActivity(PackingListTrips.class, MoreTab.click(MoreTab.open(), R.id.layout_packinlist)).setup().get();
		MoreTab.tap(trips, "Add Trip");
		ActivityController<PackingList> checklist = AppTestSupport.leftBeforeLoading(
				Robolectric.buildActivity(PackingList.class, AppTestSupport.nextStarted(trips)));
		checklist.resume();
		AppTestSupport.settle();
		assertEquals(List.of("Documents", "Clothing", "Toiletries", "Electronics"), shown(checklist.get().getListView()));
	}
}
