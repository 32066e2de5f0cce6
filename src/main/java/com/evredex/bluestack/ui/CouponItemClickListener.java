/*
 * Returns the tapped coupon to the activity that opened the list. It puts the coupon in a result
 * intent under COUPON_KEY, sets RESULT_OK and finishes the activity.
 */
package com.evredex.bluestack.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

final class CouponItemClickListener implements AdapterView.OnItemClickListener {
	final CouponActivity activity;
	final ArrayList coupons;

	CouponItemClickListener(CouponActivity activity, ArrayList coupons) {
		this.activity = activity;
		this.coupons = coupons;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent,
								  View view,
								  int position,
								  long id) {
		Intent intent = new Intent();
		// The position indexes the list directly, so the list must be in the adapter's order. Each
		// element must be Parcelable, or the cast fails.
		intent.putExtra(CouponActivity.COUPON_KEY, (Parcelable) coupons.get(position));
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}
}
