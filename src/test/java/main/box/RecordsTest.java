/*
 * Checks the purchase record files kept under PathBase/app_name, which are read at each start. It
 * also checks several public helpers of DRemberValue.
 */
package main.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import main.box.data.DRemberValue;
import main.org_alone1414135439165.R;
import main.rbrs.OWRFile;

import org.junit.Test;

public class RecordsTest extends ShopTestBase {
	@Test
	public void aRecordedGoodIsOwnedAfterTheNextStart() {
		start();
		DRemberValue.WriteGoods("down_long", 1);
		// The record written before this restart is what makes row 2 show as open.
		MainActive a = start();
		assertEquals(1, DRemberValue.downLong);
		assertEquals(a.getString(R.string.hava_open), button(row(a, 2)).getText().toString());
	}

	@Test
	public void aRecordOfAnotherGameIsNotOwned() {
		MainActive a = start();
		List<Byte> record = new ArrayList<Byte>();
		// Written in OWRFile's layout: a length-prefixed id string, then a 4-byte value. The id
		// doesn't belong to this game, so the record is ignored.
		OWRFile.writeMs("999999", record);
		OWRFile.writeInt(1, record);
		OWRFile.writeFile(DRemberValue.PathBase + a.getString(R.string.app_name) + "/ad.oge", record);
		start();
		assertEquals(0, DRemberValue.haveAd);
	}

	@Test
	public void anOstDateFromTodayOnTurnsTheAdOff() {
		start();
		// Today as an eight-digit yyyyMMdd number. A date from today on gives haveAd 2, and an
		// earlier one gives 0.
		int today = Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(new Date()));
		DRemberValue.WriteGoods("OST", today);
		start();
		assertEquals(2, DRemberValue.haveAd);
		DRemberValue.WriteGoods("OST", today - 1);
		start();
		assertEquals(0, DRemberValue.haveAd);
	}

	@Test
	public void publicHelpers() {
		// The expected values show short input padded with zeros and long input cut to six
		// characters after the first one.
		assertEquals("123400", DRemberValue.MakeGIMS("n1234"));
		assertEquals("141413", DRemberValue.MakeGIMS("n1414135439165"));
		// The standard MD5 of "abc" as lowercase hex. A null input gives null.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", DRemberValue.getFileMD5("abc".getBytes()));
		assertNull(DRemberValue.getFileMD5(null));

		MainActive a = start();
		// The expected intent opens the file with the package-archive MIME type.
		DRemberValue.openFile(new File("/sdcard/game.apk"), a);
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("application/vnd.android.package-archive", intent.getType());
		assertEquals("file:///sdcard/game.apk", intent.getDataString());
	}
}
