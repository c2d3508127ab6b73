package com.zenrevio;

import android.graphics.drawable.Drawable;
import android.view.View.OnClickListener;

/** One action of a QuickAction popup: an icon, its word and what a tap on it does. */
public class ActionItem {
	/**
	 * Every field starts out null until its setter runs; QuickAction passes each one straight on
	 * to the button it builds.
	 */
	private Drawable icon;
	private String title;
	private OnClickListener listener;

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setOnClickListener(OnClickListener listener) {
		this.listener = listener;
	}

	/**
	 * A null listener leaves the button doing nothing on a tap.
	 */
	public OnClickListener getListener() {
		return listener;
	}
}
