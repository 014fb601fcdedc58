package com.drataro.sdk.push;

import android.content.Context;

/**
 * The object a message's web view gets as "pms"; message pages call nothing on it here.
 */
public class PMSWebViewBridge {
	private final Context mContext;

	public PMSWebViewBridge(Context context) {
		mContext = context;
	}
}
