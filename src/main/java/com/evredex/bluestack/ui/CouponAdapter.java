/*
 * Adapts a list of CouponInfo into list rows for a CouponActivity. Each row is inflated from a
 * layout resource that the activity looks up by name, and the coupon's amount and end time are
 * bound into two text views. A CouponViewHolder stored as the view's tag keeps those text views,
 * so recycled rows skip the findViewById lookups.
 */
package com.evredex.bluestack.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evredex.bluestack.entity.CouponInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 代金券列表Adapter
 * @ClassName CouponAdapter
 */
final class CouponAdapter extends BaseAdapter {
    
    final CouponActivity activity;
    private List<CouponInfo> coupons;// 代金券数据集合
    
    /**
	 * 
	 * @param activity 代金券列表界面
	 * @param couponsList 代金券集合
	 */
    public CouponAdapter(CouponActivity activity,List couponsList){
    	this.activity=activity;
    	// A null list becomes an empty one, so getCount returns 0 instead of throwing; a non-null
    	// list is kept by reference, so later changes to it show up on the next redraw.
    	this.coupons=couponsList==null?new ArrayList<CouponInfo>():couponsList;
    }
	
	@Override
	public int getCount() {
		return coupons.size();
	}

	@Override
	public Object getItem(int position) {
		return coupons.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view=convertView;
		CouponViewHolder viewHolder=null;
		if(view==null){
			viewHolder=new CouponViewHolder();
			// Inflating with a null parent means the root layout params of bs_item_coupon are not
			// applied.
			view=LayoutInflater.from(activity).inflate(activity.findLayoutResId("bs_item_coupon"), null);
			viewHolder.moneyView=(TextView) view.findViewById(activity.findViewResId("tv_money"));
			viewHolder.validDateView=(TextView) view.findViewById(activity.findViewResId("tv_valid_date"));
			view.setTag(viewHolder);
		}else{
			viewHolder=(CouponViewHolder) view.getTag();
		}
		CouponInfo couponInfo=coupons.get(position);
		viewHolder.moneyView.setText(couponInfo.getMoney()+"元");
		viewHolder.validDateView.setText("有效期至"+couponInfo.getEndTime());
		return view;
	}
    
    
}
