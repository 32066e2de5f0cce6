/*
 * Fragment base whose onCreateView calls createView first and then initView on the view it
 * returns. Resource lookups are handed to the owning BaseActivity, which comes from the
 * constructor or, when the system re-creates the fragment, from onAttach.
 */
package com.evredex.bluestack.ui.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {
	protected BaseActivity baseActivity;
	
	protected BaseFragment(BaseActivity baseActivity){
		this.baseActivity = baseActivity;
	}
	
	/** 系统恢复页面时使用，baseActivity 在 onAttach 中取得 */
	protected BaseFragment(){
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Overwrites any activity passed to the constructor; attaching to an activity that does
		// not extend BaseActivity throws ClassCastException here.
		baseActivity = (BaseActivity) activity;
	}
	/**
	 * 初始化页面视图
	 */
	protected abstract View createView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState);
	
	protected int findResId(String name, String type){
		return baseActivity.findResId(name, type);
	}
	
	protected int findResLayoutId(String viewName) {
		return baseActivity.findLayoutResId(viewName);
	}
	
	protected int findViewResId(String viewName) {
		return baseActivity.findViewResId(viewName);
	}
	
	protected abstract void initView(View view);
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = createView(inflater, container, savedInstanceState);
		initView(view);
		return view;
	}
	
}
