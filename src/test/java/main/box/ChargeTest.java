/*
 * Runs the charge flow end to end against OrgServer, a local HTTP server that answers each
 * purchase as paid or unpaid. buy opens the shop, taps the charge row, checks the started intent
 * and confirms a name in ABuy. The tests cover refusing a blank name, a failed buy, a paid buy and
 * retrying a pending buy at the next start.
 */
package main.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import main.alone.ABuy;
import main.box.data.DDeviceInfor;
import main.box.data.DRemberValue;
import main.org_alone1414135439165.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import orgserver.OrgServer;

public class ChargeTest extends ShopTestBase {
	@Before
	public void startOrgServer() throws Exception {
		// The port comes from web_url, so ABuy's request reaches this server. start does nothing
		// after its first call.
		OrgServer.start(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.web_url)).getPort());
		// These are static, so they are reset before each test to keep answers and queries from
		// leaking between tests.
		OrgServer.setPaid(false);
		OrgServer.lastQuery = null;
	}

	/** Opens ABuy from the charge row of a started shop and buys as this user. */
	static ABuy buy(String name) {
		MainActive a = start();
		// Row 4 is the charge row, the last of the five shop rows.
		button(row(a, 4)).performClick();
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(ABuy.class.getName(), intent.getComponent().getClassName());
		assertEquals(1414, intent.getIntExtra("goods_id", 0));
		ABuy buy = Robolectric.buildActivity(ABuy.class, intent).setup().get();
		((EditText) buy.findViewById(R.id.buy_name)).setText(name);
		buy.findViewById(R.id.buy_sure).performClick();
		return buy;
	}

	@Test
	public void anEmptyNameIsRefusedAndNothingIsSent() throws Exception {
		ABuy buy = buy(" ");
		assertEquals(buy.getString(R.string.name_empty), ShadowToast.getTextOfLatestToast());
		assertFalse(buy.isFinishing());
		// This gives any background request time to arrive before checking that none did.
		Thread.sleep(200);
		assertNull(OrgServer.lastQuery);
		assertEquals(0, DRemberValue.deviceInfor.buyStatus);
	}

	@Test
	public void anUnpaidAnswerFailsTheBuy() throws Exception {
		ABuy buy = buy("alice");
		// ABuy finishes right after the tap, before any answer arrives.
		assertTrue(buy.isFinishing());
		awaitToast(buy.getString(R.string.buy_failed));
		assertEquals(buy.getString(R.string.buy_failed), ShadowToast.getTextOfLatestToast());
		assertEquals("username=alice&goods_id=1414", OrgServer.lastQuery);
		// An unpaid answer leaves status 3, and the goods stays unowned.
		assertEquals(3, DRemberValue.deviceInfor.buyStatus);
		assertEquals(0, DRemberValue.haveAd);
	}

	@Test
	public void aPaidAnswerRecordsEveryGood() throws Exception {
		OrgServer.setPaid(true);
		ABuy buy = buy("alice");
		awaitToast(buy.getString(R.string.buy_success));
		assertEquals(buy.getString(R.string.buy_success), ShadowToast.getTextOfLatestToast());
		assertEquals(1, DRemberValue.haveAd);
		assertEquals(1, DRemberValue.downLong);
		assertEquals(99, DRemberValue.loadingCount);
		DDeviceInfor saved = new DDeviceInfor();
		// Read back from preferences, not from memory, to show the result is on disk.
		saved.GetDeviceInfor();
		assertEquals("alice", saved.username);
		assertEquals(1, saved.buyStatus);
		// A fresh start shows the charge button as already open.
		assertEquals(buy.getString(R.string.hava_open), button(row(start(), 4)).getText().toString());
	}

	@Test
	public void aPendingBuyIsRetriedAtTheNextStart() throws Exception {
		start();
		// A pending status 2 is written directly, as if the app had stopped mid-purchase. The next
		// start then sends bob's request.
		ABuy.SetUserInfor("bob", 2);
		OrgServer.setPaid(true);
		MainActive a = start();
		awaitToast(a.getString(R.string.buy_success));
		assertEquals("username=bob&goods_id=1414", OrgServer.lastQuery);
		assertEquals(1, DRemberValue.deviceInfor.buyStatus);
		assertEquals(1, DRemberValue.haveAd);
	}
}
