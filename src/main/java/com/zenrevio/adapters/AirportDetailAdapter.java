/*
 * Supplies one row per name to a list, reading icon names and desktop flags by the same position.
 * Both arrays are fetched from TabviewApplication once, at construction. When they are not null,
 * each must be at least as long as names.
 */
package com.zenrevio.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.zenrevio.TabviewApplication;
import com.ralbera.airport.R;

/**
 * Rows of a detail screen: each name with the icon the screen put in TabviewApplication
 * (drawable names, getApdetailRes) and a desktop marker where the link is a desktop site (getIsDtop).
 */
public class AirportDetailAdapter extends BaseAdapter implements ListAdapter {
	private final Activity activity;
	private final String[] names;
	private final String[] icons;
	private final boolean[] isDtop;

	public AirportDetailAdapter(Activity activity, String[] names) {
		this.activity = activity;
		this.names = names;
		TabviewApplication application = (TabviewApplication) activity.getApplication();
		icons = application.getApdetailRes();
		isDtop = application.getIsDtop();
	}

	@Override
	public int getCount() {
		return names.length;
	}

	@Override
	public Object getItem(int position) {
		return names[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.airportdetail_list,
					parent, false);
		}
		ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
		ImageView dtop = (ImageView) convertView.findViewById(R.id.dtopsite_icon);
		((TextView) convertView.findViewById(R.id.names)).setText(names[position]);
		// A null entry, or a name with no matching drawable, leaves 0, since getIdentifier returns
		// 0 when nothing matches. setImageResource(0) then clears any icon a recycled row still
		// shows.
		int resId = 0;
		if (icons != null && icons[position] != null) {
			resId = activity.getResources().getIdentifier(icons[position], "drawable",
					activity.getPackageName());
		}
		icon.setImageResource(resId);
		if (isDtop != null && isDtop[position]) {
			dtop.setImageResource(R.drawable.icon_desktop);
		} else {
			// Resource 0 clears the desktop marker a recycled row may still carry.
			dtop.setImageResource(0);
		}
		return convertView;
	}
}
