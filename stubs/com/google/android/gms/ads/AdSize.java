// Stand-in for the ads SDK, which is not rebuilt: only the members that TinyFreekick uses, with no
// network.
package com.google.android.gms.ads;

public final class AdSize {
	/** 320 by 50 dp. */
	public static final AdSize BANNER = new AdSize(320, 50);
	final int width;
	final int height;

	AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
