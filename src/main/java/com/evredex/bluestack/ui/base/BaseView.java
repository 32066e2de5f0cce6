/*
 * LinearLayout base for SDK views that keeps the owning BaseActivity for name-based resource
 * lookups and builds its content by calling initView from the constructor.
 */
package com.evredex.bluestack.ui.base;

import android.widget.LinearLayout;

/**
 * 视图基类,所有的自定视图都继承此类。可以利用复用已存在的自定义视图结构。
 */
public abstract class BaseView extends LinearLayout{
	
	public BaseActivity baseActivity;
	public BaseView(BaseActivity baseActivity) {
		super(baseActivity);
		// baseActivity is set before initView because subclasses inflate through it. Subclass
		// constructor bodies and field initializers run only after this constructor returns, so
		// initView must not depend on them.
		this.baseActivity=baseActivity;
		initView();
	}
	
	/**
	 * 视图初始化，在此实现
	 */
	protected abstract void initView();
	protected int findLayoutResId(String layoutName) {
		return baseActivity.findLayoutResId(layoutName);
	}
	public int findResId(String name, String type) {
		return baseActivity.findResId(name, type);
	}
	protected int findViewResId(String viewName) {
		return baseActivity.findViewResId(viewName);
	}

}
