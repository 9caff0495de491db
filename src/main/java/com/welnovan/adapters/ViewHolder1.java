package com.welnovan.adapters;

import android.view.View;
import android.widget.FrameLayout;

/**
 * Package-private, so only classes in com.welnovan.adapters can create it.
 */
class ViewHolder1{
	private static FrameLayout card;

	ViewHolder1(View row){
	}

}
