package com.seltenia.TinyFreekick.util;

import android.content.Intent;
import android.net.Uri;

public class callShop {
	/**
	 * The store's search for the games of the publisher given by name.
	 */
	public static Intent shopSearchGoogle(String name) {
		return new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + name));
	}
}
