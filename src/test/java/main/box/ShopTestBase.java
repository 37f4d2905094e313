/*
 * Shared setup and helpers for the shop tests. start runs MainActive through its full setup. row
 * builds a fresh row from the adapter instead of reading the one on screen. text and button look
 * views up by id. idle runs pending main-thread work, and awaitToast polls for work that arrives
 * from a background thread.
 */
package main.box;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.waps.AppConnect;

import java.io.File;

import main.box.data.DRemberValue;
import main.org_alone1414135439165.R;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Starts the shop as the app does, on an empty purchase record folder and a balance of 0. */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTestBase {
	@Before
	public void clearRecords() {
		// Deleting the whole records tree keeps purchases recorded in one test from showing up in
		// the next.
		delete(new File(DRemberValue.PathBase));
		AppConnect.points = 0;
	}

	static void delete(File file) {
		// listFiles returns null for a plain file or a missing path. Children are deleted first so
		// each directory is empty when it is deleted.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}

	static MainActive start() {
		return Robolectric.buildActivity(MainActive.class).setup().get();
	}

	static View row(MainActive activity, int position) {
		ListView list = activity.findViewById(R.id.shop_list);
		// A null convertView makes a new view each call, built from the adapter's current data.
		return list.getAdapter().getView(position, null, list);
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	static Button button(View row) {
		return row.findViewById(R.id.score_button);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for a background purchase to come back to the main thread with this toast. */
	static void awaitToast(String text) throws InterruptedException {
		// At most 100 rounds of 50 ms, about 5 s. On timeout it returns quietly, and the caller's
		// own assertion then fails.
		for (int i = 0; i < 100 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
			Thread.sleep(50);
			idle();
		}
	}
}
