/*
 * Lists the cars the user has saved for price quotes, read from local storage by an AsyncTask on
 * every resume. A tap opens the ask-price screen for that car, first refreshing the model from
 * storage when it has a new price. A long press asks for confirmation before deleting the car from
 * storage and from the list. The loading view switches between the loading, empty and list states,
 * and the task is cancelled on destroy.
 */
package com.android.cheyoohdriver.fragment.car;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.cheyoohdriver.activity.car.QuotesAskPriceActivity;
import com.android.cheyoohdriver.adapter.car.QuotesMyCarListAdapter;
import com.android.cheyoohdriver.model.car.QuotesMyCarModel;
import com.android.cheyoohdriver.view.TextDialog;
import com.android.cheyoohdriver.view.TitleBarLayout;
import com.android.cheyoohdriver.view.car.LoadingView;
import com.ggeye.siiyti.api.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的车
 */
public class QuotesMyCarFragment extends Fragment implements LoadingView.IReloadDataDelegate, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener{

	/**
	 * Set in onAttach and used as the context for the views, dialogs, adapter and storage calls.
	 */
	protected Activity mActivity;
	protected View mView;
	private LoadingView mLoadingView;
	private ListView mListView;
	private QuotesMyCarListAdapter mAdapter;
	private List<QuotesMyCarModel> mList = new ArrayList<QuotesMyCarModel>();
	private GetQuotesCarsTask mTask;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// A view from an earlier creation is detached from its old parent and returned as is, so
		// the views are not rebuilt; onResume still reloads the data.
		if (mView != null) {
			ViewGroup parent = (ViewGroup) mView.getParent();
			if (parent != null) {
				parent.removeView(mView);
			}
		} else {
			mView = inflater.inflate(R.layout.fragment_quotes_my_car, null);
			initView();
			initTitle(R.string.quotes_my_cars);
		}
		return mView;
	}
	
	/**
	 * The list is reloaded on every resume, with a new task each time, so cars changed on other
	 * screens appear; a task still running from an earlier resume is cancelled.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (mTask != null) {
			mTask.cancel(false);
		}
		mTask = new GetQuotesCarsTask();
		mTask.execute();
	}

	private void initView() {
		mListView = (ListView) mView.findViewById(R.id.my_car_listview);
		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);
		mAdapter = new QuotesMyCarListAdapter(mActivity, mList);
		mListView.setAdapter(mAdapter);
        mLoadingView = new LoadingView(mActivity, mView, this);
	}

	/**
	 * Hides the navigation part of the title bar and makes its back button act like the system
	 * back key.
	 */
	protected void initTitle(int titleId) {
		TitleBarLayout titleLayout = (TitleBarLayout) mView.findViewById(R.id.title_layout);
		titleLayout.showNavigation(false);
		titleLayout.setTitleText(titleId);
		titleLayout.setTitleBackListener(new TitleBack());
	}

	private class TitleBack implements TitleBarLayout.TitleBackListener {
		@Override
		public void onBackClick() {
			mActivity.onBackPressed();
		}
	}

	private void updateAdapter() {
		mAdapter.setList(mList);
	    mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(mTask != null) {
			mTask.cancel(false);
			mTask = null;
		}
	}

	@Override
	public void reloadData() {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions map straight into mList. A model flagged with a new price is refreshed from
		// storage before its values are passed on. The ask-price screen gets the series id as a
		// string, the city, names, type, picture, distributor ids and current price, with
		// FROM_MY_CAR as the source.
		QuotesMyCarModel model = mList.get(position);
		if(model != null) {
			if(model.isHasNewPrice()) {
				model.updateCarFromDB(mActivity);
			}
			QuotesAskPriceActivity.gotoAskPriceActivityWithDistributor(mActivity, "" + model.getCsId(), 
					model.getCityName(), model.getCsName(), model.getType(), 
					model.getCsPic(), model.getDistributorIds(), model.getCurrentPrice(), 
					QuotesAskPriceActivity.FROM_MY_CAR, "4", "");		
		}
	}

	/**
	 * The position and model are captured when the dialog opens and used when OK is pressed. OK
	 * deletes the car from storage, removes it from mList, refreshes the adapter and then shows
	 * the empty view if it was the last car. Returning true consumes the long press so it is not
	 * also handled as a tap.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
		final QuotesMyCarModel model = mList.get(position);
		final TextDialog mCancelDialog = new TextDialog(mActivity);
	    mCancelDialog.setContent(getString(R.string.my_car_delete_ing)).showTitle(R.string.tip);
	    mCancelDialog.setContentTextBg(R.color.color_ee644b);
	    mCancelDialog.showButton1(mActivity.getResources().getString(android.R.string.ok),new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				mCancelDialog.cancel();
				Toast.makeText(mActivity, R.string.delete_car_success, Toast.LENGTH_SHORT).show();
				//删除
				model.delete(mActivity);
				mList.remove(position);
				updateAdapter();
				if(mList.size() == 0) {
					showEmptyView();
				}
			}
	    });
	    mCancelDialog.showButton2(mActivity.getResources().getString(R.string.cancel),new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				mCancelDialog.cancel();
			}
	    });
	    mCancelDialog.show();    
		return true;
	}
	
	/**
	 * Reads all saved cars off the UI thread. onPostExecute, on the UI thread, puts the result in
	 * place of mList and then shows either the empty view (for null or empty) or the list; a
	 * cancelled task changes nothing.
	 */
	private class GetQuotesCarsTask extends AsyncTask<Void, Void, List<QuotesMyCarModel>> {
		
		@Override
		protected List<QuotesMyCarModel> doInBackground(Void... params) {
			return QuotesMyCarModel.getAllQuotesCars(mActivity);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mLoadingView.showLoadingView();
		}
		
		@Override
		protected void onPostExecute(List<QuotesMyCarModel> result) {
			// The result replaces mList rather than being copied into it, and in the non-empty
			// case updateAdapter passes the new list to the adapter.
			mList = result;
			if(mList == null || mList.size() == 0) {
				showEmptyView();
			}else{
				mLoadingView.hideLoadingView();
				mListView.setVisibility(View.VISIBLE);
				updateAdapter();
			}
		}
	}

	/**
	 * Shows the empty-list message and picture in the loading view.
	 */
	public void showEmptyView() {
		mLoadingView.showEmptyView(mActivity.getResources().getString(R.string.car_my_car_empty), R.drawable.quotes_has_no_data);
	}
	
}
