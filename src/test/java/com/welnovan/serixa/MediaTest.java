/*
 * Checks image loading and video playback. A grid row's thumbnail is filled once pending work
 * runs. ImageLoader puts a cached bitmap on a view at once, and a late result from an earlier
 * request for the same view does not replace it. VideoViewPlayer plays the address from its "Link"
 * extra.
 */
package com.welnovan.serixa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import com.welnovan.SiteTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

public class MediaTest extends SiteTest {
	private static final String THUMBS = "http://s.seriesyonkis.com/thumbs/";

	private static Bitmap bitmap(ImageView view) {
		// The cast fails if the view holds any drawable other than a BitmapDrawable.
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	@Test
	public void gridRowThumbnailArrivesFromTheSite() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ImageView thumbnail = (ImageView) cells(page(activity, 0)).get(1).findViewById(R.id.listicon);
		// idle runs after the row is looked up and before the size is read, so the 16 by 24 size
		// comes from the loaded image.
		idle();
		assertEquals(16, bitmap(thumbnail).getWidth());
		assertEquals(24, bitmap(thumbnail).getHeight());
	}

	@Test
	public void cachedImageComesAtOnceAndALateImageForAnotherUrlIsDropped() {
		ImageLoader loader = new ImageLoader(RuntimeEnvironment.getApplication());
		ImageView cached = new ImageView(RuntimeEnvironment.getApplication());
		// Displaying alphas.png once and then running idle puts that image in the loader's cache.
		loader.DisplayImage(THUMBS + "alphas.png", 0, cached);
		idle();
		ImageView view = new ImageView(RuntimeEnvironment.getApplication());
		// arrow.png is requested for this view but not yet run when alphas.png replaces the
		// request. The cached alphas bitmap must show at once, and after idle the arrow result
		// must not overwrite it.
		loader.DisplayImage(THUMBS + "arrow.png", 1, view);
		loader.DisplayImage(THUMBS + "alphas.png", 1, view);
		assertSame(bitmap(cached), bitmap(view));
		idle();
		assertSame(bitmap(cached), bitmap(view));
	}

	@Test
	public void playerPlaysTheAddressItWasGiven() {
		String link = "http://f5.nowvideo.eu/dl/nv4k2x.flv";
		// The player reads its address from the extra keyed "Link" with a capital L.
		VideoViewPlayer player = Robolectric.buildActivity(VideoViewPlayer.class, new Intent().putExtra("Link", link)).setup().get();
		VideoView video = (VideoView) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(link, shadowOf(video).getVideoURIString());
		// The START state shows that playback was started, not only that the address was set.
		assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
	}
}
