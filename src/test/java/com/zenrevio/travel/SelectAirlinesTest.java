package com.zenrevio.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ralbera.airport.R;
import com.zenrevio.AppTestSupport;
import com.zenrevio.RewardsAdd;
import com.zenrevio.SelectAirlines;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.zenrevio.host.HostRunner;
import org.robolectric.shadows.ShadowActivity;

/** SelectAirlines lists the reward programmes of a kind from A to Z and hands the tapped one back to RewardsAdd. */
@RunWith(HostRunner.class)
public class SelectAirlinesTest {

	@Test
	public void theTappedAirlineGoesBackToTheNewRewardAccount() {
		Travel.firstRunDone();
		RewardsAdd add = Robolectric.buildActivity(RewardsAdd.class, new Intent().putExtra("type", "airline")).setup().get();
		add.findViewById(R.id.rewardsadd_selectairline).performClick();
		Intent pick = AppTestSupport.nextStarted(add);
		SelectAirlines airlines = Robolectric.buildActivity(SelectAirlines.class, pick).setup().get();
		assertEquals(7, airlines.getListView().getCount());
		View first = airlines.getListView().getAdapter().getView(0, null, airlines.getListView());
		assertEquals("A", ((TextView) first.findViewById(R.id.list_header)).getText().toString().trim());
		assertEquals("Air France", ((TextView) first.findViewById(R.id.names)).getText().toString());

		shadowOf(airlines.getListView()).performItemClick(2);
		assertTrue(airlines.isFinishing());
		ShadowActivity result = shadowOf(airlines);
		assertEquals("BA", result.getResultIntent().getStringExtra("airline_code"));
		shadowOf(add).receiveResult(pick, result.getResultCode(), result.getResultIntent());
		assertEquals("British Airways", ((TextView) add.findViewById(R.id.websitename)).getText().toString());
		assertEquals("Last name", ((TextView) add.findViewById(R.id.reward_field3_label)).getText().toString());
	}
}
