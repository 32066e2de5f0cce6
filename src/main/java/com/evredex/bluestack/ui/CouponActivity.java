/*
 * Shows the coupon list passed in the starting Intent and opens the usage-rules page in the system
 * browser when its link is tapped.
 */
package com.evredex.bluestack.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.evredex.bluestack.ui.base.BaseActivity;
import com.evredex.bluestack.util.CommonUtils;

import java.util.ArrayList;

public class CouponActivity extends BaseActivity implements View.OnClickListener{
	public static final String COUPON_KEY = "coupon";
	private ListView listView;
	@Override
	protected void initView() {
		listView = (ListView)findViewById(findViewResId("listview_coupon"));
		View useRuleView = findViewById(findViewResId("tv_use_rule"));
		useRuleView.setOnClickListener(this);
		Intent intent = getIntent();
		// The same list backs both the adapter and the item click listener, so positions match
		// between them. It is null when the Intent has no such extra.
		ArrayList coupons = intent.getParcelableArrayListExtra(COUPON_KEY);
		
		//填充
		CouponAdapter adapter = new CouponAdapter(this,coupons);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new CouponItemClickListener(this,coupons));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is applied before setContentView, so the layout is inflated with it.
		int themeId = findResId("DialogNotitleBarTheme", "style");
		setTheme(themeId);
		
		setContentView(findLayoutResId("bs_activity_coupon"));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == findViewResId("tv_use_rule")) {
			CommonUtils.jumpSystemBrowser(this, "http://www.bluestacks.cn/about/user_tikect_rule.html");
		}
	}

}
