// Stand-in for the TalkingData analytics SDK (com.tendcloud.tenddata), which no registry serves:
// events are logged, not sent.
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

public class TCAgent {
	public static void onEvent(Context context, String eventId, String label) {
		Log.i("TCAgent", eventId + ": " + label);
	}
}
