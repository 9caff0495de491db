package com.welnovan.adapters;

import android.app.Activity;

import java.util.List;

/**
 * A BucketListAdapter whose cells are built with each element's link and language, in the places
 * of image and link.
 */
public abstract class BucketListAdapter2<T> extends BucketListAdapter<T> {

	public BucketListAdapter2(Activity ctx, List<T> elements, List<T> links, List<T> languages) {
		super(ctx, elements, links, languages);
	}
}
