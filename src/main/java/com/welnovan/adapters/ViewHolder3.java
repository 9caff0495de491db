package com.welnovan.adapters;

import android.view.View;
import android.widget.FrameLayout;

/**
 * Package-private, so only classes in com.welnovan.adapters can create it.
 */
class ViewHolder3{
	private static FrameLayout card;

	ViewHolder3(View row){
	}

}
