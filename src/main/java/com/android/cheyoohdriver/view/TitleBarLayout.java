/*
 * Builds the bar in code as one horizontal row: back text, a title that takes the leftover width,
 * a container for actions, then the navigation text. They are added in that order, which is their
 * order on screen. Layout attributes set the first visibility of back and navigation and the title
 * text, and the setters change them later. Back and navigation share one onClick, while each
 * action gets its own listener carrying its id. A null listener means a tap does nothing, though
 * the menu still opens.
 */
package com.android.cheyoohdriver.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.ggeye.siiyti.api.R;

import java.util.ArrayList;

/**
 * The title bar of a screen: a back control on the left, the title, then the actions and a
 * navigation button that opens a menu of NaviItems. The back control shows unless the layout's
 * showHome is false or showBackIndicator(false) hides it; the navigation button shows only when
 * asked for.
 */
public class TitleBarLayout extends LinearLayout implements View.OnClickListener {

	public interface TitleBackListener {
		public void onBackClick();
	}

	public interface ActionListener {
		/**
		 * The id is the one given to addAction for the tapped action.
		 */
		public void onActionPerformed(int id);
	}

	public interface TitleNaviItemsListener {
		/**
		 * The position indexes the NaviItem list shown in the menu.
		 */
		public void onNaviItemClick(int position);
	}

	/**
	 * One row of the navigation menu.
	 */
	public static class NaviItem {
		/**
		 * A drawable resource id, shown as the row's image, with name as its text.
		 */
		public int icon;
		public String name;

		public NaviItem(int icon, String name) {
			this.icon = icon;
			this.name = name;
		}
	}

	private TextView mBack;
	private TextView mTitle;
	private LinearLayout mActions;
	private TextView mNavi;
	private TitleBackListener mBackListener;
	private ActionListener mActionListener;
	private TitleNaviItemsListener mNaviListener;
	/**
	 * Starts empty, so the menu can open before setNavigationList is called. That method stores
	 * the given list itself, and each menu is built from the current list.
	 */
	private ArrayList<NaviItem> mNaviItems = new ArrayList<NaviItem>();

	public TitleBarLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER_VERTICAL);
		setMinimumHeight(dip(48));
		// The default background is set only when the layout gave none, so a background set in the
		// layout wins.
		if (getBackground() == null) {
			setBackgroundResource(R.color.app_navigationbar_bg_color);
		}
		mBack = addText("返回", 16, 0);
		mBack.setOnClickListener(this);
		mTitle = addText(null, 18, 1);
		mTitle.setGravity(Gravity.CENTER);
		mTitle.setSingleLine(true);
		mActions = new LinearLayout(context);
		addView(mActions);
		mNavi = addText(context.getString(R.string.more), 16, 0);
		mNavi.setOnClickListener(this);

		// The attributes are read after the children exist, because the show methods change those
		// views. Missing attributes leave back shown, navigation hidden and the title null.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleBarLayout);
		showBackIndicator(a.getBoolean(R.styleable.TitleBarLayout_showHome, true));
		showNavigation(a.getBoolean(R.styleable.TitleBarLayout_showNavi, false));
		mTitle.setText(a.getString(R.styleable.TitleBarLayout_title));
		a.recycle();
	}

	private TextView addText(String text, int sp, int weight) {
		TextView tv = new TextView(getContext());
		tv.setText(text);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
		tv.setTextColor(getResources().getColor(R.color.title_text_color));
		tv.setGravity(Gravity.CENTER_VERTICAL);
		tv.setPadding(dip(12), 0, dip(12), 0);
		// Weight 0 gives wrap-content width. A nonzero weight gives zero width, so the weight
		// hands out the space left over. Only the title uses weight 1.
		addView(tv, new LayoutParams(weight == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : 0,
				ViewGroup.LayoutParams.MATCH_PARENT, weight));
		return tv;
	}

	private int dip(int dp) {
		// For example, 12dp at density 1.33 is 15.96, and adding 0.5 before truncation gives 16.
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}

	public void showBackIndicator(boolean show) {
		mBack.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void showNavigation(boolean show) {
		mNavi.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void setTitleText(int resId) {
		mTitle.setText(resId);
	}

	public void setTitleText(String text) {
		mTitle.setText(text);
	}

	public void setTitleBackListener(TitleBackListener listener) {
		mBackListener = listener;
	}

	public void setActionListener(ActionListener listener) {
		mActionListener = listener;
	}

	public void setTitleNaviItemsListener(TitleNaviItemsListener listener) {
		mNaviListener = listener;
	}

	public void setNavigationList(ArrayList<NaviItem> items) {
		mNaviItems = items;
	}

	/**
	 * Adds an action, shown as its text with its icon on the left; a tap reports id to the
	 * ActionListener. The last argument's meaning is not known: it changes nothing.
	 */
	public void addAction(String text, int iconRes, final int id, boolean flag) {
		TextView action = new TextView(getContext());
		action.setText(text);
		action.setTextColor(getResources().getColor(R.color.title_text_color));
		// An iconRes of 0 sets no drawable, so the action shows only its text.
		action.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
		action.setGravity(Gravity.CENTER_VERTICAL);
		action.setPadding(dip(8), 0, dip(8), 0);
		action.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is read at tap time, so one set after the action is added still
				// hears it.
				if (mActionListener != null) {
					mActionListener.onActionPerformed(id);
				}
			}
		});
		// Actions go into their own container, so they always sit between the title and the
		// navigation button, in the order they were added.
		mActions.addView(action, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void addIconAction(int iconRes, int id, boolean flag) {
		// An action with empty text, so only its icon shows.
		addAction("", iconRes, id, flag);
	}

	@Override
	public void onClick(View v) {
		// Anything other than back that reaches here is the navigation button, the only other view
		// given this listener.
		if (v == mBack) {
			if (mBackListener != null) {
				mBackListener.onBackClick();
			}
		} else {
			showNaviMenu();
		}
	}

	/**
	 * Opens the NaviItems below the navigation button; a pick closes the menu and reports its
	 * position.
	 */
	private void showNaviMenu() {
		// A new popup is built on every tap. Being modal, it takes focus, and touches outside it
		// close it.
		final ListPopupWindow menu = new ListPopupWindow(getContext());
		menu.setAnchorView(mNavi);
		menu.setWidth(dip(180));
		menu.setModal(true);
		// The resource id is 0 because getView inflates each row itself and reuses convertView
		// where one is given.
		menu.setAdapter(new ArrayAdapter<NaviItem>(getContext(), 0, mNaviItems) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = LayoutInflater.from(getContext()).inflate(R.layout.navigation_list_item, parent, false);
				}
				NaviItem item = getItem(position);
				((ImageView) convertView.findViewById(R.id.navigation_list_item_icon)).setImageResource(item.icon);
				((TextView) convertView.findViewById(R.id.navigation_list_item_name)).setText(item.name);
				return convertView;
			}
		});
		menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The menu closes first, and then the picked position is reported.
				menu.dismiss();
				if (mNaviListener != null) {
					mNaviListener.onNaviItemClick(position);
				}
			}
		});
		menu.show();
	}
}
