/*
 * Shows traffic signs grouped by category, read from a tab-separated asset, with one activity
 * serving two levels. Every onCreate parses the whole asset into mCategories and the parallel
 * mSigns, so an index into one is valid in the other. Without the extra, it lists the categories,
 * each shown with the picture of its first sign, and a tap starts this activity again with that
 * index. With the extra, it shows that category's signs in a grid. In both modes, each picture is
 * decoded from assets when its row is drawn.
 */
package com.android.cheyoohdriver.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.cheyoohdriver.adapter.SimpleBaseAdapter;
import com.android.cheyoohdriver.view.TitleBarLayout;
import com.ggeye.siiyti.api.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 交通标志和标线: the categories of the asset trafic_sign.txt; a category opens this screen again
 * with the int extra "category", which shows that category's signs. Each line of the asset is a
 * sign: category, picture (under assets/trafic), name and explanation, separated by tabs.
 */
public class TraficSignAndMarkCategoryActivity extends BaseActivity implements
		TitleBarLayout.TitleBackListener, AdapterView.OnItemClickListener {

	private static final String CATEGORY = "category";

	private List<String> mCategories = new ArrayList<String>();
	private List<List<String[]>> mSigns = new ArrayList<List<String[]>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		readSigns();
		// -1 marks the category level. The index that onItemClick passes is the list position,
		// which matches the category order because both levels parse the same asset the same way.
		int category = getIntent().getIntExtra(CATEGORY, -1);
		if (category < 0) {
			setContentView(R.layout.activity_trafic_sign);
			initTitleView(getString(R.string.trafic_title), true, false);
			ListView list = (ListView) findViewById(R.id.listview);
			// Each row decodes its first sign's picture again on every getView. That sign always
			// exists, because a category is only added together with its first sign.
			list.setAdapter(new SimpleBaseAdapter<String>(this, mCategories) {
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					if (convertView == null) {
						convertView = getInflater().inflate(R.layout.item_trafic_category, parent, false);
					}
					((ImageView) convertView.findViewById(R.id.iv_icon)).setImageBitmap(picture(mSigns.get(position).get(0)[1]));
					((TextView) convertView.findViewById(R.id.tv_category)).setText(mList.get(position));
					return convertView;
				}
			});
			list.setOnItemClickListener(this);
		} else {
			setContentView(R.layout.activity_trafic_sign_list);
			initTitleView(mCategories.get(category), true, false);
			GridView grid = (GridView) findViewById(R.id.gv_trafic_sign);
			grid.setAdapter(new SimpleBaseAdapter<String[]>(this, mSigns.get(category)) {
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					if (convertView == null) {
						convertView = getInflater().inflate(R.layout.item_trafic_sign, parent, false);
					}
					// Each line must carry four fields: [1] the picture file, [2] the name and [3]
					// the explanation, which fill the cell.
					String[] sign = mList.get(position);
					((ImageView) convertView.findViewById(R.id.iv_trafic_sign)).setImageBitmap(picture(sign[1]));
					((TextView) convertView.findViewById(R.id.tv_title)).setText(sign[2]);
					((TextView) convertView.findViewById(R.id.tv_content)).setText(sign[3]);
					return convertView;
				}
			});
		}
		title.setTitleBackListener(this);
	}

	/**
	 * Reads the asset into the categories, in the order they first appear, and their signs.
	 */
	private void readSigns() {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(getAssets().open("trafic_sign.txt"), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				// String.split drops trailing empty fields, so a line ending in a tab with an
				// empty explanation yields only three fields.
				String[] sign = line.split("\t");
				// indexOf searches the names linearly, which keeps first-appearance order. For
				// example, lines of categories A, B, A give categories [A, B], with two signs
				// under A.
				int index = mCategories.indexOf(sign[0]);
				// A new category adds its name and an empty sign list in the same step, so the two
				// lists always stay the same length.
				if (index < 0) {
					index = mCategories.size();
					mCategories.add(sign[0]);
					mSigns.add(new ArrayList<String[]>());
				}
				mSigns.get(index).add(sign);
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when the file cannot be opened or decoded, and the row then shows no picture.
	 */
	private Bitmap picture(String name) {
		try {
			InputStream in = getAssets().open("trafic/" + name);
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Opens a new instance of this class rather than swapping views in place, so finishing it
		// returns to the category list.
		Intent intent = new Intent(this, TraficSignAndMarkCategoryActivity.class);
		intent.putExtra(CATEGORY, position);
		startActivity(intent);
	}

	@Override
	public void onBackClick() {
		finish();
	}
}
