/*
 * Shows the pictures of one car model in a grid. The model id, ask-price info and source are read
 * from the intent. The pictures are then fetched with CarImagesNetEngine, and a failed request, an
 * error code or an empty list shows the reload view. Tapping a picture opens GalleryActivity at
 * that picture with the whole list, forwarding the ask-price info and source unchanged.
 */
package com.android.cheyoohdriver.activity.car;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.android.cheyoohdriver.adapter.car.CarImagesAdapter;
import com.android.cheyoohdriver.model.car.AskCarPriceInfoModel;
import com.android.cheyoohdriver.model.car.PicModel;
import com.android.cheyoohdriver.network.engine.BaseNetEngine;
import com.android.cheyoohdriver.network.engine.car.CarImagesNetEngine;
import com.android.cheyoohdriver.network.resultdata.car.GalleryResultData;
import com.android.cheyoohdriver.network.task.NetTask;
import com.android.cheyoohdriver.utils.ActivityUtil;
import com.android.cheyoohdriver.view.TitleBarLayout;
import com.android.cheyoohdriver.view.car.LoadingView;
import com.ggeye.siiyti.api.R;

import java.util.ArrayList;

//车型图片
public class CarImagesActivity extends BaseActivity implements NetTask.NetTaskListener, AdapterView.OnItemClickListener, LoadingView.IReloadDataDelegate {

    private GridView mGridView;
    private CarImagesAdapter mAdapter;
    private String mId;
    /**
     * Set from the response and passed whole to the gallery, so it must stay the same list the
     * grid adapter shows.
     */
    private ArrayList<PicModel> mList;
    private LoadingView mLoadingView;
    /**
     * May be null when the detail page had fewer than two styles; it is forwarded as received.
     */
    private AskCarPriceInfoModel mAskCarPriceInfoModel;
    /**从哪进入询问底价页面 */
    private int mFrom;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_car_images;
    }

    @Override
    protected void getIntentData() {
    }

    @Override
    protected void initView() {
        // Intent data must be read first because the request needs mId, and initViews must build
        // mLoadingView before getNetData uses it.
        getData();
        initViews(findViewById(R.id.activity_car_images_layout));
        getNetData();
    }

    @Override
    protected void initTitle() {
        TitleBarLayout titleLayout = (TitleBarLayout) findViewById(R.id.title_layout);
        titleLayout.setTitleText(R.string.car_images);
        titleLayout.showNavigation(false);
        titleLayout.setTitleBackListener(new TitleBarLayout.TitleBackListener() {
            @Override
            public void onBackClick() {
                CarImagesActivity.this.onBackPressed();
            }
        });
    }

    @Override
    protected void initData() {
    }

    private void getNetData() {
        mLoadingView.showLoadingView();
        CarImagesNetEngine engine = new CarImagesNetEngine(mId);
        ActivityUtil.requestData(this, engine, this);
    }

    private void getData() {
        Intent intent = getIntent();
        mId = intent.getStringExtra(CarDetailActivity.ID);
        mAskCarPriceInfoModel = (AskCarPriceInfoModel) intent.getSerializableExtra(CarDetailActivity.ASK_PRICE_INFO_MODEL);
        mFrom = intent.getIntExtra(CarQuotesMainActivity.FROM, CarQuotesMainActivity.QUOTES_SELECT_CAR);
    }

    private void showContent() {
        // A new adapter is built for each successful load, replacing any earlier one.
        mAdapter = new CarImagesAdapter(this, mList);
        mGridView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    private void initViews(View view) {
        mLoadingView = new LoadingView(this, view, this);
        mGridView = (GridView) findViewById(R.id.gv_car_images);
        mGridView.setOnItemClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    //重新加载数据
    @Override
    public void reloadData() {
        getNetData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent it = new Intent(this, GalleryActivity.class);
        // "current_index" is the tapped picture's position, where the gallery opens.
        it.putExtra("current_index", position);
        // The id comes from the adapter's getItemId for the tapped cell.
        it.putExtra("information_id", id);
        it.putExtra("gallery_type", "car_images");
        // Works because the list holds PicModel objects, which putParcelableArrayListExtra
        // requires to be Parcelable.
        it.putParcelableArrayListExtra("images", mList);
        it.putExtra(CarDetailActivity.ASK_PRICE_INFO_MODEL, mAskCarPriceInfoModel);
        it.putExtra(CarQuotesMainActivity.FROM, mFrom);
        startActivity(it);
    }

    @Override
    public void onTaskRunSuccessful(int tag, BaseNetEngine baseNetEngine) {
        GalleryResultData result = (GalleryResultData) baseNetEngine.getResultData();
        // Error code 0 marks success; any other code shows the reload view.
        if (result.getErrorCode() == 0) {
            mList = result.getPics();
            // An empty or null list counts as an error, so the grid is only filled when there is
            // at least one picture.
            if (null != mList && mList.size() > 0) {
                showContent();
                // Loading is hidden only after the grid has its adapter.
                mLoadingView.hideLoadingView();
            }else {
                showErrorView();
            }
        } else {
            showErrorView();
        }
    }

    @Override
    public void onTaskRunError(int tag) {
        showErrorView();
    }

    @Override
    public void onTaskRunCanceled(int tag) {
    }

    private void showErrorView(){
        mLoadingView.showErrorView(null, -1);
    }
}
