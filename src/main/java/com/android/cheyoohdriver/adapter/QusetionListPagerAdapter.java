package com.android.cheyoohdriver.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.android.cheyoohdriver.fragment.BaseQuestionFragment;

import java.util.List;

/**
 * The pages of a question pager. A change remakes every page, so a deleted one leaves the pager.
 */
public class QusetionListPagerAdapter extends FragmentStatePagerAdapter {

	private List<BaseQuestionFragment> mList;

	public QusetionListPagerAdapter(FragmentManager fm, List<BaseQuestionFragment> list) {
		super(fm);
		mList = list;
	}

	public void setList(List<BaseQuestionFragment> list) {
		mList = list;
	}

	@Override
	public Fragment getItem(int position) {
		return mList.get(position);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
