/*
 * Screen that shows the installed version name, an update marker, a hidden way to see the channel
 * number, and a link that opens a website. The title bar reports back presses through
 * TitleBackListener, which finishes the activity. The Umeng page calls in onResume and onPause
 * time this screen by hand.
 */
package com.android.cheyoohdriver.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.cheyoohdriver.utils.NetTools;
import com.android.cheyoohdriver.utils.Prefs;
import com.android.cheyoohdriver.utils.Utils;
import com.android.cheyoohdriver.view.TitleBarLayout;
import com.ant.liao.R;
import com.umeng.analytics.MobclickAgent;

public class AboutActivity extends Activity implements TitleBarLayout.TitleBackListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.ggeye.siiyti.api.R.layout.activity_about);
		initTitleView();
		initTextView();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("AboutActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AboutActivity");
		MobclickAgent.onPause(this);
	}

	private void initTextView() {
		TextView tvVersion = (TextView) findViewById(com.ggeye.siiyti.api.R.id.tv_cur_version);
		tvVersion.setText(getString(com.ggeye.siiyti.api.R.string.cur_version) + Utils.getVersionName(this));
		// The update markers appear only when the version code stored in Prefs is greater than the
		// installed app's version code.
		if (Prefs.getVersionCode(this) > Utils.getVersionCode(this)) {
			findViewById(com.ggeye.siiyti.api.R.id.iv_update_notice).setVisibility(View.VISIBLE);
			findViewById(com.ggeye.siiyti.api.R.id.iv_update_mark).setVisibility(View.VISIBLE);
		}
		/*
		 * 长按显示渠道号
		 */
		findViewById(com.ggeye.siiyti.api.R.id.rl_version).setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				String channel = NetTools.getChannelNumber(AboutActivity.this);
				// A null channel is shown as an empty toast rather than failing.
				if (channel == null) {
					channel = "";
				}
				Toast.makeText(AboutActivity.this, channel, Toast.LENGTH_SHORT).show();
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});

		/* 增加启动网站的快捷入口 */
		TextView siteTv = (TextView) findViewById(com.ggeye.siiyti.api.R.id.tv_website);
		// setFlags replaces all of the paint's flags with the underline flag alone.
		siteTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		siteTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {/* 启动网站浏览器 */
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://site.example"));
				startActivity(i);
			}

		});
	}

	private void initTitleView() {
		TitleBarLayout title = (TitleBarLayout) findViewById(com.ggeye.siiyti.api.R.id.title_layout);
		title.showBackIndicator(true);
		title.showNavigation(false);
		title.setTitleBackListener(this);
		title.setTitleText(com.ggeye.siiyti.api.R.string.about);
	}

	@Override
	public void onBackClick() {
		// Called by the title bar's back indicator, which initTitleView turns on and wires to this
		// activity.
		finish();
	}

}
