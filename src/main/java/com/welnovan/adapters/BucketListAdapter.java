package com.welnovan.adapters;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import java.util.List;

/**
 * Shows its elements in rows of bucketSize cells side by side. Each cell is built by
 * getBucketElement with the element's index and its entries in the lists.
 */
public abstract class BucketListAdapter<T> extends BaseAdapter {
	protected Activity ctx;
	protected List<T> elements;
	protected List<T> images;
	protected List<T> links;
	protected int bucketSize = 1;

	public BucketListAdapter(Activity ctx, List<T> elements, List<T> images, List<T> links) {
		this.ctx = ctx;
		this.elements = elements;
		this.images = images;
		this.links = links;
	}

	/**
	 * Puts as many cells in a row as cells of at least minElementWidthDip fit across the screen,
	 * and at least one.
	 */
	public void enableAutoMeasure(float minElementWidthDip) {
		DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();
		bucketSize = Math.max(1, (int) (metrics.widthPixels / metrics.density / minElementWidthDip));
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return (elements.size() + bucketSize - 1) / bucketSize;
	}

	@Override
	public Object getItem(int position) {
		return elements.subList(position * bucketSize, Math.min(elements.size(), (position + 1) * bucketSize));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout bucket = new LinearLayout(ctx);
		bucket.setWeightSum(bucketSize);
		for (int i = position * bucketSize; i < Math.min(elements.size(), (position + 1) * bucketSize); i++) {
			View element = getBucketElement(i, elements.get(i), images == null ? null : images.get(i), links.get(i));
			bucket.addView(element, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		return bucket;
	}

	protected abstract View getBucketElement(int position, T element, T image, T link);
}
