/*
 * Shows a list of ZhentiStudyModel entries for one subject and car type, and opens
 * ZhentiStudyQesPagerActivity for the entry the user picks. The subject comes from the "subject"
 * extra and the car type from Prefs, and both are stored in static fields. The nested loader reads
 * those fields on a background thread and returns the list, and onLoadFinished hands it to the
 * adapter. Tapping a row opens that entry. The title-bar action opens the model fetched in each
 * onResume.
 */
package com.android.cheyoohdriver.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.LoaderManager;
import android.content.AsyncTaskLoader;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.cheyoohdriver.adapter.ZhentiListAdapter;
import com.android.cheyoohdriver.model.ZhentiStudyModel;
import com.android.cheyoohdriver.qes.activity.ZhentiStudyQesPagerActivity;
import com.android.cheyoohdriver.utils.CarType;
import com.android.cheyoohdriver.utils.Prefs;
import com.android.cheyoohdriver.utils.QuestionFragmentFactory;
import com.android.cheyoohdriver.view.TitleBarLayout;
import com.ggeye.siiyti.api.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class ZhentiStudyActivity extends Activity implements AdapterView.OnItemClickListener,
		TitleBarLayout.TitleBackListener , LoaderManager.LoaderCallbacks<List<ZhentiStudyModel>>{
	public static String ZHENTI = "zhenti";

	/**
	 * Static so the static NotesLoader can read them; they hold whatever the most recent onCreate
	 * stored.
	 */
	private static int carType;
	private static int mKem;

	private List<ZhentiStudyModel> mDataList;
	private ZhentiListAdapter mAdapter;
	private ListView mListView;

	/**
	 * Refetched on every onResume and passed to the pager as-is when the title action fires.
	 */
	private ZhentiStudyModel mLastestStudyModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("oncreate", "oncreate");
		setContentView(R.layout.activity_zhenti_study);

		// Must be set before initLoader, because loadInBackground reads mKem; without the extra,
		// subject 1 is used.
		mKem = getIntent().getIntExtra("subject", 1);
		String sCar = Prefs.getCarType(this);
		carType = CarType.toIntCarType(sCar);

		initView();

		// Loader id 1 with no args; onCreateLoader builds a NotesLoader, and its list arrives in
		// onLoadFinished.
		getLoaderManager().initLoader(1, null, this);

	}

	private void initView() {
		initTitleView();
		intiListView();
	}

	private void intiListView() {
		mListView = (ListView) findViewById(R.id.listview);
		mListView.setOnItemClickListener(this);

		// Starts empty, so the list shows no rows until the loader delivers.
		mDataList = new ArrayList<ZhentiStudyModel>();
		mAdapter = new ZhentiListAdapter(this, mDataList);
		
		mListView.setAdapter(mAdapter);
	}

	private void initTitleView() {
		TitleBarLayout title = (TitleBarLayout) findViewById(R.id.title_layout);
		title.showBackIndicator(true);
		title.setTitleBackListener(this);
		title.showNavigation(false);
		title.setTitleText(R.string.zhenti_study);
		// The listener below ignores the action id, so this icon always opens the latest-studied
		// model.
		title.addIconAction(R.drawable.continue_study, 0, true);
		title.setActionListener(new TitleBarLayout.ActionListener() {

			@Override
			public void onActionPerformed(int id) {
				startActivity(createIntent(mLastestStudyModel));
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes mDataList, which is the same list the adapter was given, so the
		// tapped row and the model passed on match.
		startActivity(createIntent(mDataList.get(position)));
	}

	@Override
	public void onBackClick() {
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.e("onresume", "onresume");
		mLastestStudyModel = ZhentiStudyModel
				.getLastestZhenti(this);
	}

	/**
	 * Used by both row clicks and the title action: the pager gets the ZHENTI list type, the model
	 * under the "zhenti" key and the current subject.
	 */
	private Intent createIntent(ZhentiStudyModel zhentiStudyModel) {
		Intent intent = new Intent(ZhentiStudyActivity.this,
				ZhentiStudyQesPagerActivity.class);
		intent.putExtra("questionListType", QuestionFragmentFactory.ZHENTI);
		intent.putExtra(ZHENTI, zhentiStudyModel);
		intent.putExtra("subject", mKem);
		return intent;
	}

	@Override
	public Loader<List<ZhentiStudyModel>> onCreateLoader(int id, Bundle args) {
		Log.e("onCreateLoader", "OK");
		return new NotesLoader(this);
	}

	@Override
	public void onLoadFinished(Loader<List<ZhentiStudyModel>> loader,
			List<ZhentiStudyModel> data) {
		Log.e("onLoadFinished", "OK");
		// The list reference is replaced and the same list goes to the adapter, so position
		// lookups in onItemClick stay aligned.
		mDataList = data;
		mAdapter.setDataList(mDataList);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onLoaderReset(Loader<List<ZhentiStudyModel>> loader) {
		Log.e("onLoaderReset", "OK");
		// On reset, the last loaded list is handed back rather than cleared.
		mAdapter.setDataList(mDataList);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Static and holding only the application context, so the loader does not keep a reference to
	 * the activity.
	 */
	public static class NotesLoader extends AsyncTaskLoader<List<ZhentiStudyModel>> {
		private Context context;

		public NotesLoader(Context context) {
			super(context);
			this.context = context.getApplicationContext();
		}

		@Override
		protected void onStartLoading() {
			Log.e("onStartLoading", "OK");
			// No result is cached, so every start triggers a fresh load.
			forceLoad();
		}

		@Override
		public List<ZhentiStudyModel> loadInBackground() {
			Log.e("loadInBackground", "OK");
			// Uses the static subject and car type set in onCreate.
			return ZhentiStudyModel.getZhentiStudylist(
					context, mKem, carType);
		}

		@Override
		protected void onStopLoading() {
			cancelLoad();
			Log.e("onStopLoading", "OK");
		}

		@Override
		public void deliverResult(List<ZhentiStudyModel> data) {
			Log.e("deliverResult", "OK");
			super.deliverResult(data);
		}

		@Override
		public void onContentChanged() {
			Log.e("onContentChanged", "OK");
			super.onContentChanged();
		}

	}

	@Override
	protected void onStart() {
		Log.e("onstrat", "onstart");
		super.onStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Page name depends on the subject: 1 gives "SubjectOneZhentiStudy", and any other value
		// gives "SubjectFourZhentiStudy".
		MobclickAgent.onPageEnd(mKem==1?"SubjectOneZhentiStudy":"SubjectFourZhentiStudy");
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onStop(){
		super.onStop();
		MobclickAgent.onPageEnd(mKem==1?"SubjectOneZhentiStudy":"SubjectFourZhentiStudy");
		MobclickAgent.onPause(this);
	}
}
