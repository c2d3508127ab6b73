package com.zenrevio;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/** A popup row of action buttons, each an icon over its word, shown at the view that was tapped. */
public class QuickAction {
	private final View anchor;
	private final PopupWindow window;
	private final LinearLayout track;

	public QuickAction(View anchor) {
		this.anchor = anchor;
		track = new LinearLayout(anchor.getContext());
		track.setOrientation(LinearLayout.HORIZONTAL);
		// A focusable popup takes touches and the back key away from the activity below it.
		window = new PopupWindow(track, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background is needed for outside touches to dismiss the window; colour 0 keeps it
		// fully transparent.
		window.setBackgroundDrawable(new ColorDrawable(0));
		window.setOutsideTouchable(true);
	}

	public void addActionItem(ActionItem action) {
		Button button = new Button(anchor.getContext());
		button.setText(action.getTitle());
		button.setCompoundDrawablesWithIntrinsicBounds(null, action.getIcon(), null, null);
		button.setOnClickListener(action.getListener());
		// Buttons line up from left to right in the order they are added.
		track.addView(button);
	}

	public void show() {
		window.showAsDropDown(anchor);
	}

	public void dismiss() {
		window.dismiss();
	}
}
