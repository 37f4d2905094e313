/*
 * Drives a sectioned shop list whose rows are grouped by each DScoreShop item's mType, with a
 * pinned header that follows scrolling. Rows of the points type spend offer-wall points through
 * AppConnect, the free type opens the offer wall, and the charge type starts ABuy with a goods id.
 * A spend runs from a click listener to a confirm dialog, then AppConnect.spendPoints, then
 * getUpdatePoints, which hands off to successH to record the goods and redraw. Much of the state
 * lives in static DRemberValue fields: when dFlowerStory is empty the points rows are fixed goods
 * at positions 0 to 2, otherwise each position indexes dFlowerStory.
 */
package main.scoreshop;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.waps.AppConnect;
import cn.waps.UpdatePointsNotifier;

import java.util.List;

import main.alone.ABuy;
import main.box.control.BCHeaderListView;
import main.box.data.DRemberValue;
import main.box.data.DScoreShop;
import main.org_alone1414135439165.R;

/**
 * 控制层适配器
 * */
public class BCStoreShopTag extends BaseAdapter implements View.OnClickListener,
		AbsListView.OnScrollListener, UpdatePointsNotifier, BCHeaderListView.PinnedHeaderAdapter {
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private List<DScoreShop> mData;
	private BCHeaderListView listView;
	private Dialog promptDialog;
	private ProgressDialog progressDialog;
	private String tip;
	private int wanpuScore;
	/**
	 * Holds this adapter so the anonymous listeners in popDialogSpend can pass it as the
	 * UpdatePointsNotifier, where this would mean the listener instead.
	 */
	private BCStoreShopTag mySelf;
	final Handler mUpdatePointsHandler = new Handler();

	/**
	 * 当前正在购买的商品序号，-1 表示没有
	 * */
	private int Type = -1;
	/**
	 * Text for the points section header. It holds the loading text, or scoreType followed by ':'
	 * and the total (120 points gives scoreType + ":120"), or scoreType alone after a failure. The
	 * tip is appended on a new line when dFlowerStory is non-empty.
	 */
	private String scoreOftitle;
	final Runnable mUpdateResults = new Runnable() {
		@Override
		public void run() {
		}
	};

	/**
	 * Runs after getUpdatePointsFailed, on the thread whose Looper was current when the adapter
	 * was built. It closes the spinner, shows the network message and redraws.
	 */
	Handler failH = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			progressDialog.cancel();
			if (Type == 0) {
				Toast.makeText(mContext, mContext.getString(R.string.net_dis),
						Toast.LENGTH_SHORT).show();
			} else if (Type == 1) {
				Toast.makeText(mContext, mContext.getString(R.string.net_dis),
						Toast.LENGTH_SHORT).show();
			} else if (Type == 2) {
				Toast.makeText(mContext, mContext.getString(R.string.net_dis),
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(mContext, mContext.getString(R.string.net_dis),
						Toast.LENGTH_SHORT).show();
			}
			// The point count is left out of the header here because no total came back.
			scoreOftitle = DRemberValue.scoreType;
			if (DRemberValue.dFlowerStory.size() != 0) {
				scoreOftitle = scoreOftitle + "  \n" + tip;
			}
			notifyDataSetChanged();
		}
	};
	/**
	 * Handles every getUpdatePoints result, both the first getPoints query and a finished spend.
	 * In fixed mode Type 0, 1 and 2 write "ad", "loading_count" and "down_long". In story mode
	 * Type indexes dFlowerStory and writes that entry's Id. With Type -1 nothing is written, so
	 * the first query only refreshes the header.
	 */
	Handler successH = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			progressDialog.cancel();
			if (DRemberValue.dFlowerStory.size() == 0) {
				if (Type == 0) {
					DRemberValue.WriteGoods("ad", 1);
					Toast.makeText(mContext,
							mContext.getString(R.string.ad_miss),
							Toast.LENGTH_SHORT).show();
				} else if (Type == 2) {
					DRemberValue.WriteGoods("down_long", 1);
					Toast.makeText(mContext,
							mContext.getString(R.string.long_down_on),
							Toast.LENGTH_SHORT).show();
				} else if (Type == 1) {
					DRemberValue.WriteGoods("loading_count", 1);
					Toast.makeText(mContext,
							mContext.getString(R.string.loading_count),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				if (Type != -1) {
					DRemberValue.WriteGoods(
							DRemberValue.dFlowerStory.get(Type).Id, 1);
					Toast.makeText(
							mContext,
							DRemberValue.dFlowerStory.get(Type).name
									+ mContext.getString(R.string.hava_open),
							Toast.LENGTH_SHORT).show();
				}
			}
			// Rereads goods after the write and before notifyDataSetChanged, so the redraw runs on
			// the reloaded stored state.
			DRemberValue.ReadGoods();
			scoreOftitle = DRemberValue.scoreType + ":"
					+ DRemberValue.scoreOfShop;
			if (DRemberValue.dFlowerStory.size() != 0) {
				scoreOftitle = scoreOftitle + "  \n" + tip;
			}
			notifyDataSetChanged();
		}
	};

	/**
	 * 商店适配器
	 * 
	 * @param pContext
	 * */
	public BCStoreShopTag(Context pContext, List<DScoreShop> pData,
			BCHeaderListView listView) {
		this.mContext = pContext;
		this.mData = pData;
		this.listView = listView;
		this.mLayoutInflater = LayoutInflater.from(mContext);
		// tip must be loaded before getScore, which appends it to the header text.
		tip = mContext.getString(R.string.flower_spend_tip);
		// The spinner is built before getScore can start a points query, because both handlers
		// cancel it when the result arrives.
		initProgress();
		DRemberValue.ReadGoods();
		// mySelf must be set before getScore, since getPoint passes it to AppConnect as the
		// callback.
		mySelf = this;
		wanpuScore = 0;
		getScore();
	}

	/**
	 * Builds the one spinner used for pending spends. popDialogSpend shows it and the handlers
	 * cancel it, so the same dialog is reused for every purchase.
	 */
	public void initProgress() {
		// 创建ProgressDialog对象
		progressDialog = new ProgressDialog(mContext);
		// 设置进度条最大值
		progressDialog.setMax(100);
		// 设置进度条风格，风格为圆形，旋转的
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

		// 设置ProgressDialog提示信息
		progressDialog.setMessage(mContext.getString(R.string.ordering));
		// 点击对话框外部不取消，但可用返回键取消
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(true);

	}

	/**
	 * Builds a fresh row each time from the item's mType and ignores the recycled convertView, so
	 * no holder is kept on the view. An mType that matches none of the three types returns
	 * convertView as it was passed in.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		DScoreShop itemEntity = (DScoreShop) getItem(position);
		if (itemEntity.mType.equals(DRemberValue.scoreType)) {

			convertView = mLayoutInflater.inflate(
					R.layout.box_control_shop_content, null);
			ViewHolder viewHolder = new ViewHolder();

			viewHolder.score_title = convertView
					.findViewById(R.id.store_title);
			viewHolder.title = convertView
					.findViewById(R.id.score_consume_title);
			viewHolder.content = convertView
					.findViewById(R.id.score_consume_content);
			viewHolder.scoreButton = convertView
					.findViewById(R.id.score_button);

			// In fixed mode only positions 0 to 2 lead to a purchase. In story mode the position
			// indexes dFlowerStory directly.
			if (DRemberValue.dFlowerStory.size() == 0) {
				viewHolder.scoreButton
						.setOnClickListener(new selfButtonListener(position));
			} else {
				viewHolder.scoreButton
						.setOnClickListener(new selfButtonStoryListener(
								position));
			}
			viewHolder.title.setText(itemEntity.getTitle());
			viewHolder.content.setText(itemEntity.getContent());
			// The points price is the item's score followed by the score unit string.
			String score = itemEntity.getScore()
					+ mContext.getString(R.string.score);
			viewHolder.scoreButton.setText(score);

			// Owned goods get a disabled white "opened" button. In fixed mode position 0 checks
			// haveAd == 1, position 2 checks downLong == 1 and position 1 checks loadingCount ==
			// 99.
			if (DRemberValue.dFlowerStory.size() == 0) {
				if (position == 0 && DRemberValue.haveAd == 1) {
					viewHolder.scoreButton.setEnabled(false);
					viewHolder.scoreButton.setText(mContext
							.getString(R.string.hava_open));
					viewHolder.scoreButton.setTextColor(Color.WHITE);
				}
				if (position == 2 && DRemberValue.downLong == 1) {
					viewHolder.scoreButton.setEnabled(false);
					viewHolder.scoreButton.setText(mContext
							.getString(R.string.hava_open));
					viewHolder.scoreButton.setTextColor(Color.WHITE);
				}
				if (position == 1 && DRemberValue.loadingCount == 99) {
					viewHolder.scoreButton.setEnabled(false);
					viewHolder.scoreButton.setText(mContext
							.getString(R.string.hava_open));
					viewHolder.scoreButton.setTextColor(Color.WHITE);
				}
			} else {
				// Story mode reads this position straight from dFlowerStory, so that list must
				// cover every points-type position.
				if (DRemberValue.dFlowerStory.get(position).isOpen) {
					viewHolder.scoreButton.setEnabled(false);
					viewHolder.scoreButton.setText(mContext
							.getString(R.string.hava_open));
					viewHolder.scoreButton.setTextColor(Color.WHITE);
				}
			}

			// Only the first row of a group shows its inline title. The points group uses
			// scoreOftitle, so the current total appears there.
			if (needTitle(position)) {
				viewHolder.score_title.setText(scoreOftitle);
				viewHolder.score_title.setVisibility(View.VISIBLE);
			} else {
				viewHolder.score_title.setVisibility(View.GONE);
			}
		} else if (itemEntity.mType.equals(DRemberValue.scoreType_free)) {
			// 免费获取积分的入口
			convertView = mLayoutInflater.inflate(
					R.layout.box_control_shop_content_score, null);
			ViewScoreHolder viewHolder = new ViewScoreHolder();

			viewHolder.score_title = convertView
					.findViewById(R.id.store_title);
			viewHolder.title = convertView
					.findViewById(R.id.score_consume_title);
			viewHolder.wanpuButton = convertView
					.findViewById(R.id.score_wanpu);
			// All three offer buttons share the adapter's own onClick.
			viewHolder.wanpuButton.setOnClickListener(this);
			viewHolder.dianruButton = convertView
					.findViewById(R.id.score_dianru);
			viewHolder.dianruButton.setOnClickListener(this);
			viewHolder.rimeiButton = convertView
					.findViewById(R.id.score_rimei);
			viewHolder.rimeiButton.setOnClickListener(this);

			viewHolder.title.setText(itemEntity.getTitle());
			// Each offer button is hidden when the item's matching flag is false.
			if (!itemEntity.wanpu)
				viewHolder.wanpuButton.setVisibility(View.GONE);
			if (!itemEntity.dianru)
				viewHolder.dianruButton.setVisibility(View.GONE);
			if (!itemEntity.rimei)
				viewHolder.rimeiButton.setVisibility(View.GONE);

			if (needTitle(position)) {
				viewHolder.score_title.setText(itemEntity.mType);
				viewHolder.score_title.setVisibility(View.VISIBLE);
			} else {
				viewHolder.score_title.setVisibility(View.GONE);
			}
		} else if (itemEntity.mType.equals(DRemberValue.scoreType_charge)) {

			convertView = mLayoutInflater.inflate(
					R.layout.box_control_shop_content, null);
			ViewHolder viewHolder = new ViewHolder();

			viewHolder.score_title = convertView
					.findViewById(R.id.store_title);
			viewHolder.title = convertView
					.findViewById(R.id.score_consume_title);
			viewHolder.content = convertView
					.findViewById(R.id.score_consume_content);
			viewHolder.scoreButton = convertView
					.findViewById(R.id.score_button);

			viewHolder.title.setText(itemEntity.getTitle());
			viewHolder.content.setText(itemEntity.getContent());
			// Charge prices read rmb_sign + score + ".00", so a score of 6 shows rmb_sign followed
			// by "6.00".
			String score = mContext.getString(R.string.rmb_sign)
					+ itemEntity.getScore() + ".00";
			viewHolder.scoreButton.setText(score);
			// getIndex is parsed as the goods id. Integer.parseInt throws NumberFormatException on
			// a non-numeric index.
			viewHolder.scoreButton
					.setOnClickListener(new chargeButtonListener(Integer
							.parseInt(itemEntity.getIndex())));

			// In fixed mode the charge button is disabled once buyStatus is 1 or all three fixed
			// goods are owned. In story mode it is disabled once isAllOpen is set.
			if (DRemberValue.dFlowerStory.size() == 0) {
				if (DRemberValue.deviceInfor.buyStatus == 1
						|| (DRemberValue.haveAd == 1 && DRemberValue.downLong == 1 && DRemberValue.loadingCount == 99)) {
					viewHolder.scoreButton.setEnabled(false);
					viewHolder.scoreButton.setText(mContext
							.getString(R.string.hava_open));
					viewHolder.scoreButton.setTextColor(Color.WHITE);
				}
			} else {
				if (DRemberValue.isAllOpen) {
					viewHolder.scoreButton.setEnabled(false);
					viewHolder.scoreButton.setText(mContext
							.getString(R.string.hava_open));
					viewHolder.scoreButton.setTextColor(Color.WHITE);
				}
			}

			if (needTitle(position)) {
				viewHolder.score_title.setText(itemEntity.mType);
				viewHolder.score_title.setVisibility(View.VISIBLE);
			} else {
				viewHolder.score_title
						.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return mData != null ? mData.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null past the end, which needTitle and isMove treat as "no neighbour".
		return mData != null && position < getCount() ? mData.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Forwards the first visible row so the pinned header can update on every scroll event.
		if (view instanceof BCHeaderListView) {
			((BCHeaderListView) view).controlPinnedHeader(firstVisibleItem);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * For mTypes A, A, B: position 0 gives 1, position 1 gives 2 because the next row starts group
	 * B, and position 2 gives 1.
	 */
	@Override
	public int getPinnedHeaderState(int position) {
		// 0: 隐藏, 1: 显示, 2: 被下一组推上去
		if (getCount() == 0 || position < 0) {
			return 0;
		}
		return isMove(position) ? 2
				: 1;
	}

	@Override
	public void configurePinnedHeader(View headerView, int position, int alpha) {
		// The header shows the group name, except for the points group, which shows scoreOftitle
		// with the live total. An empty value leaves the old header text in place.
		DScoreShop itemEntity = (DScoreShop) getItem(position);
		String headerValue = itemEntity.mType;
		if (headerValue.equals(DRemberValue.scoreType)) {
			headerValue = scoreOftitle;
		}
		if (!TextUtils.isEmpty(headerValue)) {
			TextView headerTextView = headerView
					.findViewById(R.id.header);
			headerTextView.setText(headerValue);
		}
	}

	/**
	 * True when a row starts a group: position 0 always, and later rows whose mType differs from
	 * the previous row's. For A, A, B this gives true, false, true. Null items or types give
	 * false.
	 */
	private boolean needTitle(int position) {
		if (position == 0) {
			return true;
		}
		if (position < 0) {
			return false;
		}
		DScoreShop currentEntity = (DScoreShop) getItem(position);
		DScoreShop previousEntity = (DScoreShop) getItem(position - 1);
		if (null == currentEntity || null == previousEntity) {
			return false;
		}
		String currentTitle = currentEntity.mType;
		String previousTitle = previousEntity.mType;
		if (null == previousTitle || null == currentTitle) {
			return false;
		}
		if (currentTitle.equals(previousTitle)) {
			return false;
		}
		return true;
	}

	/**
	 * True when the next row belongs to another group, so the pinned header is pushed up. The last
	 * row has no next item and gives false.
	 */
	private boolean isMove(int position) {
		DScoreShop currentEntity = (DScoreShop) getItem(position);
		DScoreShop nextEntity = (DScoreShop) getItem(position + 1);
		if (null == currentEntity || null == nextEntity) {
			return false;
		}
		String currentTitle = currentEntity.mType;
		String nextTitle = nextEntity.mType;
		if (null == currentTitle || null == nextTitle) {
			return false;
		}
		if (currentTitle.equals(nextTitle)) {
			return false;
		}
		return true;
	}

	private class ViewScoreHolder {
		TextView title, score_title;
		Button wanpuButton, dianruButton, rimeiButton;
	}

	private class ViewHolder {
		TextView title, score_title, content;
		Button scoreButton;
	}

	/**
	 * Click handler for fixed-mode points rows. The row position is both the mData index for the
	 * price and the Type passed on.
	 */
	private class selfButtonListener implements View.OnClickListener {

		private int index;

		public selfButtonListener(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {

			if (v.getId() == R.id.score_button) {
				// A scoreOfShop of -1 means the total has not arrived yet, so the click is refused
				// as too few points.
				if (DRemberValue.scoreOfShop == -1) {
					Toast.makeText(mContext,
							mContext.getString(R.string.score_lack),
							Toast.LENGTH_SHORT).show();
				} else {
					if (index == 0) {
						// With 50 points and a price of 30, 50 - 30 = 20 is not negative, so the
						// confirm dialog opens. A price of 60 leaves -10 and shows score_lack.
						if (DRemberValue.scoreOfShop
								- mData.get(index).getScore() >= 0) {
							popDialogSpend(0, 0);
						} else {
							Toast.makeText(
									mContext,
									mContext.getString(R.string.score_lack),
									Toast.LENGTH_SHORT).show();
						}
					} else if (index == 2) {
						if (DRemberValue.scoreOfShop
								- mData.get(index).getScore() >= 0) {
							popDialogSpend(2, 2);
						} else {
							Toast.makeText(
									mContext,
									mContext.getString(R.string.score_lack),
									Toast.LENGTH_SHORT).show();
						}
					} else if (index == 1) {
						if (DRemberValue.scoreOfShop
								- mData.get(index).getScore() >= 0) {
							popDialogSpend(1, 1);
						} else {
							Toast.makeText(
									mContext,
									mContext.getString(R.string.score_lack),
									Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		}
	}

	/**
	 * Story-mode version: any position is allowed, and it serves as both the mData index for the
	 * price and the dFlowerStory index stored in Type.
	 */
	private class selfButtonStoryListener implements View.OnClickListener {

		private int index;

		public selfButtonStoryListener(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.score_button) {
				if (DRemberValue.scoreOfShop == -1) {
					Toast.makeText(mContext,
							mContext.getString(R.string.score_lack),
							Toast.LENGTH_SHORT).show();
				} else {
					if (DRemberValue.scoreOfShop - mData.get(index).getScore() >= 0) {
						popDialogSpend(index, index);
					} else {
						Toast.makeText(mContext,
								mContext.getString(R.string.score_lack),
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}

	/**
	 * Charge rows open ABuy with the id in the "goods_id" extra. An id of 0 or less does nothing.
	 */
	private class chargeButtonListener implements View.OnClickListener {

		private int good_id;

		public chargeButtonListener(int g_id) {
			this.good_id = g_id;
		}

		@Override
		public void onClick(View v) {
			if (good_id > 0) {
				Intent intent = new Intent();
				intent.setClass(mContext, ABuy.class);
				Bundle b = new Bundle();
				b.putInt("goods_id", good_id);
				intent.putExtras(b);
				mContext.startActivity(intent);
			}
		}
	}

	private class ViewChargeHolder {
		TextView title, score_title;
		Button scoreButton_1, scoreButton_2, scoreButton_3, scoreButton_4;
	}

	/**
	 * Acts only on score_wanpu. Unless n_g_index equals one of the three listed values, it is
	 * passed to showOffers as an extra argument.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.score_wanpu) {
			if (DRemberValue.n_g_index.equals("ndefault")
					|| DRemberValue.n_g_index.equals("nnull")
					|| DRemberValue.n_g_index.equals("n0")) {
				AppConnect.getInstance(mContext).showOffers(mContext);
			} else {
				AppConnect.getInstance(mContext).showOffers(mContext,
						DRemberValue.n_g_index);
			}
		}
	}

	/**
	 * Confirms a points spend. index selects the mData item whose score is spent, and type is
	 * saved in Type so successH knows what to record when AppConnect reports back.
	 */
	public void popDialogSpend(final int index, final int type) {
		View view = mLayoutInflater.inflate(R.layout.alone_exit_title, null)
				.findViewById(R.id.a_title);
		promptDialog = new AlertDialog.Builder(mContext).setView(view)
				.create();
		TextView textView = view.findViewById(R.id.a_title_res);
		textView.setText(mContext.getResources().getString(R.string.want_buy));
		Button cancel = view.findViewById(R.id.a_cencel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (promptDialog.isShowing()) {
					promptDialog.cancel();
				}
			}
		});
		Button exit = view.findViewById(R.id.a_exit);
		exit.setText(DRemberValue.BoxContext.getString(R.string.a_sure));
		exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checking isShowing and cancelling at once means a second tap on the same dialog
				// cannot spend twice.
				if (promptDialog.isShowing()) {
					promptDialog.cancel();
					AppConnect.getInstance(mContext).spendPoints(
							mData.get(index).getScore(), mySelf);
					// Type is written after spendPoints but before successH handles the result,
					// when both run on the UI thread. The result is only posted to the handler's
					// queue and handled after this click returns.
					Type = type;
					progressDialog.show();
				}
			}
		});
		promptDialog.show();
	}

	/**
	 * Sets the header from the cached total. A negative total shows the loading text and queries
	 * AppConnect, whose reply arrives in getUpdatePoints.
	 */
	private void getScore() {
		if (DRemberValue.scoreOfShop < 0) {

			scoreOftitle = mContext.getString(R.string.loading);
			if (DRemberValue.dFlowerStory.size() != 0) {
				scoreOftitle = scoreOftitle + "  \n" + tip;
			}

			getPoint();
		} else {
			scoreOftitle = DRemberValue.scoreType + ":"
					+ DRemberValue.scoreOfShop;
			if (DRemberValue.dFlowerStory.size() != 0) {
				scoreOftitle = scoreOftitle + "  \n" + tip;
			}
		}
	}

	private void getPoint() {
		AppConnect.getInstance(mContext).getPoints(mySelf);
	}

	@Override
	public void getUpdatePoints(String currencyName, int intPointTotal) {
		DRemberValue.scoreOfShop = intPointTotal;
		wanpuScore = intPointTotal;
		Message msg = successH.obtainMessage();
		msg.what = intPointTotal;
		successH.sendMessage(msg);
	}

	@Override
	public void getUpdatePointsFailed(String error) {
		// Only posts an empty message; failH does all the UI work.
		failH.sendMessage(failH.obtainMessage());
	}
}
