/*
 * Checks the host classes against fixed expected addresses. Instance hosts turn a page address
 * into a video address through getVideos and say through isValid which addresses they accept.
 * Other hosts turn a bare id into an address through a static parseUrl. Each assertion pins one
 * exact string, so any change in how a host builds or rejects an address fails here.
 */
package com.welnovan.hosts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.welnovan.SiteTest;

import org.junit.Test;

public class HostsTest extends SiteTest {

	@Test
	public void apiHostsResolveThroughPageAndKey() {
		// Each call builds a new host object, so no instance state is carried from one assertion
		// to the next.
		assertEquals("http://f5.nowvideo.eu/dl/nv4k2x.flv", new NowVideo().getVideos("http://www.nowvideo.eu/video/nv4k2x"));
		assertEquals("http://n1.videoweed.es/dl/vw81c3.flv", new VideoWeed().getVideos("http://www.videoweed.es/file/vw81c3"));
		// A second id for the same host shows that the result follows the id it was given.
		assertEquals("http://n1.videoweed.es/dl/vw2last.flv", new VideoWeed().getVideos("http://www.videoweed.es/file/vw2last"));
		assertEquals("http://s1.movshare.net/dl/ms55d0.flv", new MovShare().getVideos("http://www.movshare.net/video/ms55d0"));
		assertEquals("http://s2.novamov.com/dl/nm20f7.flv", new NovaMov().getVideos("http://www.novamov.com/mobile/?id=nm20f7"));
	}

	@Test
	public void isValidTakesOnlyTheHostsOwnVideoAddresses() {
		assertTrue(new MovShare().isValid("http://www.movshare.net/video/ms55d0"));
		// A trailing slash alone is enough to reject the address, so the accepted form must end
		// right after the id.
		assertFalse(new MovShare().isValid("http://www.movshare.net/video/ms55d0/"));
		// The mobile form is accepted even without www, while the file path on the same site is
		// rejected.
		assertTrue(new NovaMov().isValid("http://novamov.com/mobile/?id=nm20f7"));
		assertFalse(new NovaMov().isValid("http://www.novamov.com/file/nm20f7"));
		assertTrue(new VideoWeed().isValid("http://www.videoweed.es/file/vw81c3"));
		assertFalse(new VideoWeed().isValid("http://www.videoweed.es/video/vw81c3"));
	}

	@Test
	public void formHostsPostTheirFormAndReadTheReply() {
		// parseUrl is static and takes only the id, which reappears inside each expected address.
		assertEquals("http://vidspot.net/d/vs3x9q/video.mp4", Vidspot.parseUrl("vs3x9q"));
		assertEquals("http://played.to/f/pt6w1e.flv", PlayedTo.parseUrl("pt6w1e"));
		assertEquals("http://allmyvideos.net/d/am2r8t/video.mp4?v2", AllMyVideos.parseUrl("am2r8t"));
		assertEquals("http://s3.moevideo.net/mv9k1.flv", MoeVideo.parseUrl("mv9k1"));
	}

	@Test
	public void pageHostsReadTheAddressFromTheirScript() {
		assertEquals("http://tumi.tv/v/tm7b2c.mp4", Tumitv.parseUrl("tm7b2c"));
		// The query string must come back with its ampersand unescaped.
		assertEquals("http://videomega.tv/v/mg4h8d.mp4?st=q1w2&start=0", VideoMega.parseUrl("mg4h8d"));
		String youtube = Youtube.parseUrl("yt5e3n");
		// The address itself is the failure message, so a mismatch shows what came back.
		assertTrue(youtube, youtube.startsWith("http://r1.googlevideo.com/videoplayback?id=yt5e3n&"));
		// Each contains check includes the trailing ampersand, so itag=18 cannot match a longer
		// value such as itag=180.
		assertTrue(youtube, youtube.contains("itag=18&") && youtube.contains("signature=S18&"));
	}

	@Test
	public void missingMarkersGiveNoAddress() {
		// Missing markers do not give one shared result: some hosts return null and others an
		// empty string, and these assertions fix which host gives which.
		assertNull(Tumitv.parseUrl("tm0gone"));
		assertNull(PlayedTo.parseUrl("ptgone"));
		assertEquals("", AllMyVideos.parseUrl("am0none"));
		assertEquals("", VideoMega.parseUrl("mg0none"));
		assertEquals("", Vidspot.parseUrl("vs0none"));
		assertEquals("", Youtube.parseUrl("yt0none"));
		// Two different missing cases both end in null from getVideos.
		assertNull(new VideoWeed().getVideos("http://www.videoweed.es/file/vw0gone"));
		assertNull(new VideoWeed().getVideos("http://www.videoweed.es/file/vw0none"));
	}
}
