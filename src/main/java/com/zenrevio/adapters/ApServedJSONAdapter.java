/*
 * Shows a JSON array of objects in a list, one row per object: getView fills the
 * airportserved_list row from each object's s_code, s_title and s_city strings, and getItem
 * returns only s_title.
 */
package com.zenrevio.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.ralbera.airport.R;

import org.json.JSONArray;
import org.json.JSONException;

public class ApServedJSONAdapter extends BaseAdapter implements ListAdapter {
	private final Activity activity;
	private JSONArray jsonarray;
	private ViewHolder holder = null;

	public ApServedJSONAdapter(Activity activity, JSONArray jsArray) {
		this.activity = activity;
		this.jsonarray = jsArray;
	}

	@Override
	public int getCount() {
		// Stays zero if the array is null, because any exception thrown here is swallowed.
		int jsonlength = 0;
		try {
			jsonlength = jsonarray.length();
		} catch (Exception e) {
		}
		return (jsonlength);
	}

	@Override
	public Object getItem(int pos) {
		String title = null;
		try {
			// Gives null if the position has no object or the object has no s_title.
			title = jsonarray.getJSONObject(pos).getString("s_title");
		} catch (JSONException e) {
		}
		return title;
	}

	@Override
	public long getItemId(int pos) {
		return pos;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only fresh rows are inflated; recycled rows reuse the ViewHolder kept in their tag.
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.airportserved_list,
					parent, false);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.names);
			holder.city = (TextView) convertView.findViewById(R.id.city);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		try {
			// For s_code "ABC" and s_title "Main" the name reads "ABC: Main"; the name is set
			// before the city, so a missing s_city still leaves the new name shown.
			holder.name.setText(jsonarray.getJSONObject(position).getString(
					"s_code")
					+ ": "
					+ jsonarray.getJSONObject(position).getString("s_title"));
			holder.city.setText(jsonarray.getJSONObject(position).getString(
					"s_city"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return convertView;
	}

	public class ViewHolder {
		public TextView name;
		public TextView city;
	}

}
