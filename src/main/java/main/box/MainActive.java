/*
 * Runs at launch and fills DRemberValue.BoxContext and WebUrl, which ABuy and DDeviceInfor read,
 * then calls getScoreShopInfo. The scoreShop rows are then shown in the pinned-header list through
 * BCStoreShopTag.
 */
package main.box;

import android.app.Activity;
import android.os.Bundle;

import main.box.control.BCHeaderListView;
import main.box.data.DRemberValue;
import main.org_alone1414135439165.R;
import main.scoreshop.BCStoreShopTag;

/**
 * 启动界面：积分商城
 * */
public class MainActive extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.box_main);
		DRemberValue.BoxContext = this;
		DRemberValue.WebUrl = getString(R.string.web_url);
		DRemberValue.getScoreShopInfo();

		BCHeaderListView listView = findViewById(R.id.shop_list);
		listView.setPinnedHeaderView(getLayoutInflater().inflate(
				R.layout.box_control_shop_header, listView, false));
		// BCHeaderListView.setAdapter casts its adapter to PinnedHeaderAdapter, so this adapter
		// has to implement that interface.
		BCStoreShopTag adapter = new BCStoreShopTag(this,
				DRemberValue.scoreShop, listView);
		listView.setAdapter(adapter);
		// The same adapter also listens to scrolling, since the list expects controlPinnedHeader
		// to be called from its scroll listener.
		listView.setOnScrollListener(adapter);
	}
}
