package com.zenrevio;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/** A popup row of action icons shown at the view that was tapped. */
public class QuickAction {
	private final View anchor;
	private final PopupWindow window;
	private final LinearLayout track;

	public QuickAction(View anchor) {
		this.anchor = anchor;
		track = new LinearLayout(anchor.getContext());
		track.setOrientation(LinearLayout.HORIZONTAL);
		window = new PopupWindow(track, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		window.setBackgroundDrawable(new ColorDrawable(0));
		window.setOutsideTouchable(true);
	}

	public void addActionItem(ActionItem action) {
		ImageView icon = new ImageView(anchor.getContext());
		icon.setImageDrawable(action.getIcon());
		icon.setOnClickListener(action.getListener());
		track.addView(icon);
	}

	public void show() {
		window.showAsDropDown(anchor);
	}

	public void dismiss() {
		window.dismiss();
	}
}
