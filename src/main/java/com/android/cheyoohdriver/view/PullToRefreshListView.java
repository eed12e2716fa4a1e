package com.android.cheyoohdriver.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.cheyoohdriver.inteface.RefreshingListener;
import com.ggeye.siiyti.api.R;

/**
 * A list that loads its next page from a footer: while the footer is on, reaching it starts
 * onFooterRefreshing once, until footerRefreshingCompleted. The footer is not a list position, so
 * positions index the adapter's rows. Pulling the header is not offered.
 */
public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {

	private View mFooterContent;
	private View mFooterLoading;
	private TextView mFooterHint;
	private boolean mFooterOn;
	private boolean mFooterRefreshing;
	private RefreshingListener mListener;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View footer = LayoutInflater.from(context).inflate(R.layout.xlistview_footer, this, false);
		mFooterContent = footer.findViewById(R.id.xlistview_footer_content);
		mFooterLoading = footer.findViewById(R.id.xlistview_footer_loadingLayout);
		mFooterHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterContent.setVisibility(View.GONE);
		addFooterView(footer, null, false);
		setOnScrollListener(this);
	}

	public void setRefreshListener(RefreshingListener listener) {
		mListener = listener;
	}

	/**
	 * Pulling the header to refresh is not offered, so this changes nothing.
	 */
	public void needToRefreshOnHeader(boolean on) {
	}

	public void needToRefreshOnFooter(boolean on) {
		mFooterOn = on;
		mFooterContent.setVisibility(on ? View.VISIBLE : View.GONE);
	}

	public void footerRefreshingCompleted() {
		mFooterRefreshing = false;
		mFooterLoading.setVisibility(View.GONE);
		mFooterHint.setText(R.string.xlistview_footer_hint_normal);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The footer is the last position: once it is on screen below rows the next page is asked for.
		if (mFooterOn && !mFooterRefreshing && mListener != null && totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			mFooterRefreshing = true;
			mFooterLoading.setVisibility(View.VISIBLE);
			mFooterHint.setText(R.string.loading_wait);
			mListener.onFooterRefreshing();
		}
	}
}
