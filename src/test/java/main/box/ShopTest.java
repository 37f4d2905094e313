/*
 * Checks what the shop shows and does. It covers the row order and group headers, the
 * pinned-header states and offsets, spending points through the confirm dialog, refusals for too
 * few points, a failed balance request, and which offer wall opens. Balances are set through
 * AppConnect.points before start.
 */
package main.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import cn.waps.AppConnect;

import java.time.Duration;

import main.box.control.BCHeaderListView;
import main.box.data.DRemberValue;
import main.org_alone1414135439165.R;
import main.scoreshop.BCStoreShopTag;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class ShopTest extends ShopTestBase {
	@Test
	public void shopListsFixedGoodsFreePointsAndCharge() {
		MainActive a = start();
		// Expected order: three goods rows, the free-points row, then the charge row. Headers sit
		// on rows 0, 3 and 4.
		int[] titles = { R.string.good1, R.string.good3, R.string.good2, R.string.get_score, R.string.buy_green };
		assertEquals(titles.length, DRemberValue.scoreShop.size());
		for (int i = 0; i < titles.length; i++) {
			assertEquals(a.getString(titles[i]), text(row(a, i), R.id.score_consume_title));
		}
		// The first header shows the balance, here ":0" since the base resets points to 0.
		assertEquals(a.getString(R.string.your_score) + ":0", text(row(a, 0), R.id.store_title));
		assertEquals(View.GONE, row(a, 1).findViewById(R.id.store_title).getVisibility());
		assertEquals(a.getString(R.string.point_out), text(row(a, 3), R.id.store_title));
		assertEquals(a.getString(R.string.charge_score), text(row(a, 4), R.id.store_title));
		assertEquals("70" + a.getString(R.string.score), button(row(a, 0)).getText().toString());
		assertEquals(a.getString(R.string.rmb_sign) + "3.00", button(row(a, 4)).getText().toString());
	}

	@Test
	public void pinnedHeaderFollowsTheGroupAndIsPushedUpByTheNext() {
		MainActive a = start();
		BCHeaderListView list = a.findViewById(R.id.shop_list);
		BCStoreShopTag adapter = (BCStoreShopTag) list.getAdapter();
		// A row followed by another row of its group gets 1. The last row of a group that has a
		// next group gets 2. Row 4, the last row, gets 1.
		assertEquals(1, adapter.getPinnedHeaderState(1));
		assertEquals(2, adapter.getPinnedHeaderState(2));
		assertEquals(2, adapter.getPinnedHeaderState(3));
		assertEquals(1, adapter.getPinnedHeaderState(4));

		TextView header = (TextView) a.getLayoutInflater().inflate(R.layout.box_control_shop_header, list, false);
		list.setPinnedHeaderView(header);
		list.controlPinnedHeader(3);
		assertEquals(a.getString(R.string.point_out), header.getText().toString());
		list.controlPinnedHeader(0);
		assertEquals(a.getString(R.string.your_score) + ":0", header.getText().toString());

		// on a short list, the last consume row scrolled up to 5 pixels pushes the header up with it
		int rowHeight = list.getChildAt(2).getHeight();
		list.getLayoutParams().height = rowHeight;
		list.requestLayout();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		list.setSelectionFromTop(2, 5 - rowHeight);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(5 - header.getHeight(), header.getTop());
	}

	@Test
	public void spendingPointsRecordsTheGoodAfterTheConfirmDialog() {
		AppConnect.points = 150;
		MainActive a = start();
		assertEquals(a.getString(R.string.your_score) + ":150", text(row(a, 0), R.id.store_title));

		button(row(a, 0)).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(a.getString(R.string.want_buy), text(dialog.findViewById(R.id.a_title), R.id.a_title_res));
		// Cancelling closes the dialog and spends nothing.
		dialog.findViewById(R.id.a_cencel).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(150, AppConnect.points);

		button(row(a, 0)).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.a_exit).performClick();
		idle();
		// 150 - 70 = 80. Only row 0 becomes disabled as open, while row 1 stays buyable.
		assertEquals(80, AppConnect.points);
		assertEquals(a.getString(R.string.ad_miss), ShadowToast.getTextOfLatestToast());
		assertEquals(1, DRemberValue.haveAd);
		assertEquals(a.getString(R.string.your_score) + ":80", text(row(a, 0), R.id.store_title));
		assertEquals(a.getString(R.string.hava_open), button(row(a, 0)).getText().toString());
		assertFalse(button(row(a, 0)).isEnabled());
		assertTrue(button(row(a, 1)).isEnabled());
	}

	@Test
	public void tooFewPointsOrNoBalanceGivesScoreLack() {
		AppConnect.points = 100;
		MainActive a = start();
		// Row 2 costs more than the balance of 100, so it is refused before any dialog opens.
		button(row(a, 2)).performClick();
		assertEquals(a.getString(R.string.score_lack), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());

		ShadowToast.reset();
		// A balance of -1 refuses even row 0's 70 points, and no points are spent.
		DRemberValue.scoreOfShop = -1;
		button(row(a, 0)).performClick();
		assertEquals(a.getString(R.string.score_lack), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(100, AppConnect.points);
	}

	@Test
	public void failedBalanceShowsNetDisAndTheTitleWithoutNumber() {
		MainActive a = start();
		BCHeaderListView list = a.findViewById(R.id.shop_list);
		((BCStoreShopTag) list.getAdapter()).getUpdatePointsFailed("offline");
		idle();
		assertEquals(a.getString(R.string.net_dis), ShadowToast.getTextOfLatestToast());
		// the row on screen is rebuilt, not only a new one
		assertEquals(a.getString(R.string.your_score), text(list.getChildAt(0), R.id.store_title));
	}

	@Test
	public void freePointsOpensTheGamesOfferWallOrTheDefaultOne() {
		MainActive a = start();
		View free = row(a, 3);
		assertEquals(View.GONE, free.findViewById(R.id.score_dianru).getVisibility());
		assertEquals(View.GONE, free.findViewById(R.id.score_rimei).getVisibility());

		free.findViewById(R.id.score_wanpu).performClick();
		// The first click used this game's index. "n0" makes the next click open the default wall.
		DRemberValue.n_g_index = "n0";
		free.findViewById(R.id.score_wanpu).performClick();
		assertEquals("showOffers: the offer wall of n1414135439165", ShadowLog.getLogsForTag(AppConnect.TAG).get(0).msg);
		assertEquals("showOffers: the default offer wall", ShadowLog.getLogsForTag(AppConnect.TAG).get(1).msg);
	}
}
