// Stand-in for the ads SDK, which is not rebuilt: only the members that TinyFreekick uses, with no
// network.
package com.google.android.gms.ads;

public final class AdRequest {
	public static final class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
