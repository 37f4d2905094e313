// Stand-in for the Waps offer-wall SDK (cn.waps), an ad service that no registry serves and that is
// not rebuilt: the points balance lives in memory, starts at 0 and is set only by a test; the offer
// walls are not shown, only logged.
package cn.waps;

import android.content.Context;
import android.util.Log;

public class AppConnect {
	public static final String TAG = "AppConnect";
	/** The points balance; nothing but a test earns points here. */
	public static int points = 0;

	public static AppConnect getInstance(Context context) {
		return new AppConnect();
	}

	public void getPoints(UpdatePointsNotifier notifier) {
		notifier.getUpdatePoints("points", points);
	}

	public void spendPoints(int amount, UpdatePointsNotifier notifier) {
		if (amount > points) {
			notifier.getUpdatePointsFailed("balance " + points + " is below " + amount);
			return;
		}
		points -= amount;
		notifier.getUpdatePoints("points", points);
	}

	public void showOffers(Context context) {
		Log.i(TAG, "showOffers: the default offer wall");
	}

	public void showOffers(Context context, String index) {
		Log.i(TAG, "showOffers: the offer wall of " + index);
	}
}
