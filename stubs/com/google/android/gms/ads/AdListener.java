// Stand-in for the ads SDK, which is not rebuilt: only the members that TinyFreekick uses, with no
// network.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdClosed() {
	}
}
