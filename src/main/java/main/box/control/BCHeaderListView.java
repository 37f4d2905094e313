/*
 * A ListView that draws one extra header view over its rows. This header is never added as a
 * child; it is measured, laid out and drawn by hand. controlPinnedHeader asks the adapter for the
 * state of a position, lets it fill in the header, measures the header at the list's width and
 * moves it up when the state is 2. dispatchDraw draws it after the rows, so it sits on top of
 * them.
 */
package main.box.control;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 带固定组标题的列表：滚动时顶部一直显示当前组的标题，下一组的第一行把它推上去
 * */
public class BCHeaderListView extends ListView {

	/**
	 * 组标题的适配器
	 * */
	public interface PinnedHeaderAdapter {
		/** 0: 隐藏, 1: 显示, 2: 被下一组推上去 */
		int getPinnedHeaderState(int position);

		void configurePinnedHeader(View headerView, int position, int alpha);
	}

	private PinnedHeaderAdapter mAdapter;
	private View mHeaderView;
	private boolean mHeaderViewVisible;

	public BCHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPinnedHeaderView(View view) {
		mHeaderView = view;
		requestLayout();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// This throws ClassCastException for an adapter that doesn't implement
		// PinnedHeaderAdapter.
		mAdapter = (PinnedHeaderAdapter) adapter;
	}

	/**
	 * 按第一个可见行所在组的状态量出、摆放固定标题，由滚动监听调用
	 * */
	public void controlPinnedHeader(int position) {
		if (mHeaderView == null || mAdapter == null) {
			return;
		}
		int state = mAdapter.getPinnedHeaderState(position);
		// Stored for dispatchDraw, which draws the header only while this flag is true.
		mHeaderViewVisible = state != 0;
		if (state == 0) {
			return;
		}
		mAdapter.configurePinnedHeader(mHeaderView, position, 255);
		// The width is exactly the list's width, and the unspecified height lets the header take
		// its natural height.
		mHeaderView.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int height = mHeaderView.getMeasuredHeight();
		int y = 0;
		View firstView = getChildAt(0);
		// Example: a 40 px header with the first row's bottom at 5 gives y = -35, so the header
		// spans -35..5 and moves up with that row.
		if (state == 2 && firstView != null && firstView.getBottom() < height) {
			y = firstView.getBottom() - height;
		}
		mHeaderView.layout(0, y, getWidth(), height + y);
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mHeaderViewVisible) {
			drawChild(canvas, mHeaderView, getDrawingTime());
		}
	}
}
