/*
 * Forwards every click to the ProfileFragment it was built with, opening that fragment's overflow
 * menu anchored on its overflowButton.
 */
package com.pelneto.feed;

import android.view.View;

class OuterClickListener implements View.OnClickListener {

	final ProfileFragment outer;
	
	OuterClickListener(ProfileFragment profileFragment) {
		this.outer = profileFragment;
	}

	@Override
	public void onClick(View v) {
		outer.showOverflowMenu(outer.overflowButton);
	}

}
