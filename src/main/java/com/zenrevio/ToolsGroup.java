/*
 * Hosts the tools screens in one activity group. It starts ToolsActivity through the local
 * activity manager and places that activity's decor view as child 0 of a ViewFlipper, which
 * becomes the content. Other screens reach the flipper through the static instance, so onCreate
 * must have run first.
 */
package com.zenrevio;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ViewFlipper;

public class ToolsGroup extends ActivityGroup {
    public static ToolsGroup toolsgroup;
    public ViewFlipper toolsflipper;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        toolsgroup = this;
        
        View toolsview = getLocalActivityManager()
						.startActivity(
								"ToolsActivity",
								new Intent(this, ToolsActivity.class)
										.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
						.getDecorView();
        toolsflipper = new ViewFlipper(this);
        toolsflipper.addView(toolsview);
    
        setContentView(toolsflipper);
    }
    
 // Overriding the default implementation of the Activity for the back button
 	@Override
 	public boolean onKeyDown(int keyCode, KeyEvent event) {
 		switch (event.getKeyCode()) {
 		case KeyEvent.KEYCODE_BACK:

 			if (toolsgroup.toolsflipper.getChildCount() > 1) {
 				toolsgroup.toolsflipper.removeViewAt(1);
 				toolsgroup.toolsflipper.setDisplayedChild(0);
 			} else {
 				finish();
 			}

 		}
 		// Returned for every key, so the group consumes all key presses, not only back.
 		return true;
 	}
}
