// The start: a plain main() that opens MainActive under Robolectric, the app's host here, and prints
// what the shop shows. Run with: mvn -q test-compile exec:exec@start
package main.box;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import main.org_alone1414135439165.R;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

public class ShopLauncher {
	/**
	 * Runs the Screen class through JUnitCore so that the Robolectric runner hosts the activity.
	 * Failure traces go to stderr, and the exit code is 1 on any failure.
	 */
	public static void main(String[] args) {
		Result r = new JUnitCore().run(Request.aClass(Screen.class));
		r.getFailures().forEach(f -> System.err.println(f.getTrace()));
		System.exit(r.wasSuccessful() ? 0 : 1);
	}

	/**
	 * A test class only so that RobolectricTestRunner sets up the Android environment before show
	 * runs.
	 */
	@RunWith(RobolectricTestRunner.class)
	public static class Screen {
		@Test
		public void show() {
			MainActive a = ShopTestBase.start();
			ListView list = a.findViewById(R.id.shop_list);
			for (int i = 0; i < list.getCount(); i++) {
				View row = ShopTestBase.row(a, i);
				TextView header = row.findViewById(R.id.store_title);
				// The store_title is visible only on a group's first row, so each group's header
				// prints once.
				if (header.getVisibility() == View.VISIBLE) {
					System.out.println("== " + header.getText());
				}
				// Rows without a content view print the title alone.
				TextView content = row.findViewById(R.id.score_consume_content);
				System.out.println(((TextView) row.findViewById(R.id.score_consume_title)).getText()
						+ (content == null ? "" : " - " + content.getText()) + buttons(row));
			}
		}

		/**
		 * Walks the view tree depth-first and collects the text of each visible Button as "
		 * [text]". Hidden buttons add nothing.
		 */
		static String buttons(View view) {
			if (view instanceof Button) {
				return view.getVisibility() == View.VISIBLE ? "  [" + ((Button) view).getText() + "]" : "";
			}
			String text = "";
			for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
				text += buttons(((ViewGroup) view).getChildAt(i));
			}
			return text;
		}
	}
}
