package com.evredex.bluestack.ui.base;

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
	/**
	 * 初始化页面视图
	 */
	protected abstract View createView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState);
	
	protected int findResId(String viewName, String className){
		return baseActivity.findResId(viewName, className);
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
