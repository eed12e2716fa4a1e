/*
 * Lists the cars the user saved, read from local storage by an AsyncTask started in initView and
 * again on reload. A tap opens the ask-price screen for that car, first refreshing it from the
 * database when it is flagged as having a new price. A long press asks for confirmation, then
 * deletes the car from storage and from the list. mList is shared by the task, the adapter and the
 * click handlers; the task replaces the list object, so updateAdapter hands the new reference to
 * the adapter before refreshing.
 */
package com.android.cheyoohdriver.activity.car;

import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.cheyoohdriver.adapter.car.QuotesMyCarListAdapter;
import com.android.cheyoohdriver.model.car.QuotesMyCarModel;
import com.android.cheyoohdriver.view.TextDialog;
import com.android.cheyoohdriver.view.TitleBarLayout;
import com.android.cheyoohdriver.view.car.LoadingView;
import com.ggeye.siiyti.api.R;

import java.util.ArrayList;
import java.util.List;

/***
 * @doc 我的购车车型
 * 
 */
public class QuotesMyCarActivity extends BaseActivity implements LoadingView.IReloadDataDelegate, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    private ListView mListView;
    /**
     * Initial empty list given to the adapter; GetQuotesCarsTask later assigns a different list
     * object to this field.
     */
    private List<QuotesMyCarModel> mList = new ArrayList<QuotesMyCarModel>();
    private QuotesMyCarListAdapter mAdapter;
    private LoadingView mLoadingView;
    private GetQuotesCarsTask mTask;

    @Override
    protected void getIntentData() {
    }

    @Override
    protected void initView() {
        mListView = (ListView) findViewById(R.id.my_car_listview);
        mListView.setOnItemClickListener(this);
        mListView.setOnItemLongClickListener(this);
        mAdapter = new QuotesMyCarListAdapter(this, mList);
        mListView.setAdapter(mAdapter);
        // Must be created before the task runs, since onPreExecute shows the loading state through
        // it.
        mLoadingView = new LoadingView(this, getRootView(), this);

        mTask = new GetQuotesCarsTask();
        mTask.execute();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_quotes_my_car;
    }

    @Override
    protected void initTitle() {
        TitleBarLayout mTitleBarLayout = (TitleBarLayout) findViewById(R.id.title_layout);
        mTitleBarLayout.showNavigation(false);
        mTitleBarLayout.setTitleText(R.string.quotes_my_cars);
        mTitleBarLayout.setTitleBackListener(new TitleBarLayout.TitleBackListener() {

            @Override
            public void onBackClick() {
                QuotesMyCarActivity.this.onBackPressed();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mTask != null) {
            mTask = null;
        }
    }

    public void showEmptyView() {
        mLoadingView.showEmptyView(getResources().getString(R.string.car_my_car_empty), R.drawable.quotes_has_no_data);
    }

    private void updateAdapter() {
        // setList is needed because the task swaps mList for a new object that the adapter would
        // not otherwise see.
        mAdapter.setList(mList);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        // position is captured as final for the dialog callback and is used later to remove the
        // same row.
        final QuotesMyCarModel model = mList.get(position);
        final TextDialog mCancelDialog = new TextDialog(this);
        mCancelDialog.setContent(getString(R.string.my_car_delete_ing)).showTitle(R.string.tip);
        mCancelDialog.setContentTextBg(R.color.color_ee644b);

        mCancelDialog.showButton1(getResources().getString(android.R.string.ok), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mCancelDialog.cancel();
                // delete car
                Toast.makeText(QuotesMyCarActivity.this, R.string.delete_car_success, Toast.LENGTH_SHORT).show();
                // 删除
                model.delete(QuotesMyCarActivity.this);
                mList.remove(position);
                updateAdapter();
                if (mList.size() == 0) {
                    showEmptyView();
                }
            }
        });
        mCancelDialog.showButton2(getResources().getString(R.string.cancel), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mCancelDialog.cancel();
            }
        });
        mCancelDialog.show();
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final QuotesMyCarModel model = mList.get(position);
        if (model != null) {
            // 刷新价格
            if (model.isHasNewPrice()) {
                // The stored row is refreshed on the calling thread before the launch, so
                // getCurrentPrice below reads the updated price.
                model.updateCarFromDB(this);
            }
            // The series id is passed as its string form, and "4" is the page-entry value used for
            // this screen.
            QuotesAskPriceActivity.gotoAskPriceActivityWithDistributor(this,
                    String.valueOf(model.getCsId()), model.getCityName(), model.getCsName(),
                    model.getType(), model.getCsPic(), model.getDistributorIds(), model.getCurrentPrice(), QuotesAskPriceActivity.FROM_MY_CAR,
                    "4", "");
        }
    }

    @Override
    public void reloadData() {
        // A new task is created for each reload because an AsyncTask instance can be executed only
        // once.
        mTask = new GetQuotesCarsTask();
        mTask.execute();
    }

    private class GetQuotesCarsTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // 获取所有数据
            mList = QuotesMyCarModel.getAllQuotesCars(QuotesMyCarActivity.this);
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mLoadingView.showLoadingView();
        }

        @Override
        protected void onPostExecute(Void result) {
            // Null or empty shows the empty view; otherwise the loading view is hidden, the list
            // is made visible and the adapter is pointed at the fresh list.
            if (mList == null || mList.size() == 0) {
                showEmptyView();
            } else {
                mLoadingView.hideLoadingView();
                // 更新列表
                mListView.setVisibility(View.VISIBLE);
                updateAdapter();
            }
        }

    }
}
