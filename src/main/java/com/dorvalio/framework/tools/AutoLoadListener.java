/*
 * Calls callBack.execute when scrolling comes to rest with the last row visible; onScroll does
 * nothing.
 */
package com.dorvalio.framework.tools;

import android.widget.AbsListView;

/**
 * 列表滚动到底部时自动加载更多
 */
public class AutoLoadListener implements AbsListView.OnScrollListener {

	public interface AutoLoadCallBack {
		void execute();
	}

	private AutoLoadCallBack callBack;

	public AutoLoadListener(AutoLoadCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// An empty list never triggers a load. Each stop at the bottom triggers again, so a caller
		// that loads asynchronously may get repeated calls.
		if (scrollState == SCROLL_STATE_IDLE && view.getCount() > 0
				&& view.getLastVisiblePosition() == view.getCount() - 1) {
			callBack.execute();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
