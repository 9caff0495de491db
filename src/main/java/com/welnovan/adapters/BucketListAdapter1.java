/*
 * Narrows BucketListAdapter to cells built from an element and its link: the constructor passes
 * null images, so the base hands each cell a null image, which the final hook drops.
 */
package com.welnovan.adapters;

import android.app.Activity;
import android.view.View;

import java.util.List;

/**
 * A BucketListAdapter whose elements have links and no images.
 */
public abstract class BucketListAdapter1<T> extends BucketListAdapter<T> {

	public BucketListAdapter1(Activity ctx, List<T> elements, List<T> links) {
		super(ctx, elements, null, links);
	}

	@Override
	protected final View getBucketElement(int position, T element, T image, T link) {
		return getBucketElement(position, element, link);
	}

	protected abstract View getBucketElement(int position, T element, T link);
}
