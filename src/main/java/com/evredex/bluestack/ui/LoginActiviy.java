/*
 * Runs the SDK login screen. onCreate first tries a token login, using the guid and token saved
 * from an earlier remembered login or, failing that, those in a JSON file found in external
 * storage. It shows the login/register pager only when neither pair is usable. Network calls go
 * through DataProcessManager with listener objects that receive this activity. The static
 * callbackListener reports SUCCESS once on login, or LOGIN_EXIT on destroy if it was never
 * cleared.
 */
package com.evredex.bluestack.ui;

import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.evredex.bluestack.config.Config;
import com.evredex.bluestack.dataflow.DataProcessManager;
import com.evredex.bluestack.entity.request.LogRequest;
import com.evredex.bluestack.entity.request.LoginRequest;
import com.evredex.bluestack.entity.request.RegisterRequest;
import com.evredex.bluestack.open.BSCallbackListener;
import com.evredex.bluestack.open.BSGameSdkStatusCode;
import com.evredex.bluestack.open.LoginResult;
import com.evredex.bluestack.ui.base.BaseActivity;
import com.evredex.bluestack.ui.base.BaseFragment;
import com.evredex.bluestack.util.FileUtil;
import com.evredex.bluestack.util.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LoginActiviy extends BaseActivity{
	/**
	 * Static, so it is set before this activity starts and outlives it. Clearing it after a
	 * successful login stops onDestroy from also reporting LOGIN_EXIT.
	 */
	public static BSCallbackListener<LoginResult> callbackListener;
	public static int LOGIN_TYPE_ACCOUNT = 1;
	public static int LOGIN_TYPE_MOBILE = 2;
	public static int LOGIN_TYPE_ACCESSTOKEN = 3;
	
	public static int REGISTER_TYPE_ACCOUNT = 1;
	
	// 读写本地的值
	public static final String LOGIN_FILE = "login";
	public static final String LOGIN_FILE_USERNAME_KEY = "userName";
	public static final String LOGIN_FILE_GUID_KEY = "guid";
	public static final String LOGIN_FILE_ACCESSTOKEN_KEY = "accessToken";
	
	// 页面控件
	ViewPager viewPager;
	
	RadioGroup tabGroup;
	ImageView indicator;
	/**
	 * Width in pixels of the tab indicator; it equals half the content width and is also how far
	 * the indicator slides between the two tabs.
	 */
	int indicatorOffset;
	
	// viewPager
	private List<BaseFragment> fragments = new ArrayList<BaseFragment>(2);
	
	/**
	 * Holds the previous page until onPageSelected has used it to choose the animation's start,
	 * then takes the new position.
	 */
	int currentPage = 0;
	
	RadioGroup.OnCheckedChangeListener tabCheckListener = new LoginTabListener(this);
	
	private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// With indicatorOffset 300, going from page 1 to page 0 slides from 300 to 0, and
			// going from 0 to 1 slides from 0 to 300. Reselecting a page animates from and to the
			// same x.
			TranslateAnimation animation = null;
			switch (position) {
			case 0:
				int fromXDelta = (currentPage == 1)?indicatorOffset:0;
				animation = new TranslateAnimation(fromXDelta,0,0,0);
				break;
			case 1:
				animation = new TranslateAnimation((currentPage==1)?indicatorOffset:0,indicatorOffset,0,0);
				break;
				default:
					// Only two pages exist; any other position only logs and leaves the indicator
					// where it is.
					LogUtil.e("viewpager滑出界了");
			}
			
			currentPage = position;
			// Checking the matching radio button keeps the tabs in step when the page changes by
			// swiping. The bounds check keeps getChildAt within range.
			if (position < tabGroup.getChildCount()) {
				tabGroup.check(tabGroup.getChildAt(position).getId());
			}
			
			if (animation != null) {
				animation.setDuration(100);
				animation.setFillAfter(true);
				indicator.setAnimation(animation);
			}
			
		}
	};
	
	/**
	 * 显示登录界面
	 */
	protected void showLoginUI() {
		// onCreate calls this only through onClientNotLoggedIn, so a launch that tries a token
		// login does not show the layout here.
		setContentView(findLayoutResId("bs_activity_login"));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int themeId = findResId("DialogNotitleBarTheme", "style");
		setTheme(themeId);
		
		//读取本地记录
		String guid = getPreference(LOGIN_FILE, LOGIN_FILE_GUID_KEY, "");
		String accessToken = getPreference(LOGIN_FILE, LOGIN_FILE_ACCESSTOKEN_KEY, "");
		LogUtil.d("读取本地guid:"+guid);
		// The token itself is never logged, only a mask showing whether one exists.
		LogUtil.d("读取本地accessToken:"+(TextUtils.isEmpty(accessToken) ? "" : "******"));
		if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(guid)) {
			loginByToken(guid, accessToken);
		}else{
			//获取客户端登录信息
			String path = Environment.getExternalStorageDirectory()+"/windows/BstSharedFolder";
			// A missing file, an empty guid or token, a read failure or bad JSON all lead to
			// onClientNotLoggedIn, so the login UI appears whenever no token pair is found.
			File file = new File(path,"bsgpconfig");
			LogUtil.i("登录信息路径："+path);
			if (!file.exists()) {
				LogUtil.i("客户端登录文件不存在");
				onClientNotLoggedIn();
			}else{
				try {
					String fileContent = FileUtil.readData(new FileInputStream(file), "UTF-8");
					JSONObject json = new JSONObject(fileContent);
					String bs_guid = json.optString("guid");
					String bs_accessToken = json.optString("token");
					
					if (TextUtils.isEmpty(bs_guid) || TextUtils.isEmpty(bs_accessToken)) {
						LogUtil.i("客户端未登录");
						onClientNotLoggedIn();
					}else{
						LogUtil.i("获取到客户端登录信息");
						LogUtil.d("bs-guid:"+bs_guid);
						LogUtil.d("bs-accessToken:"+"******");
						loginByToken(bs_guid, bs_accessToken);
					}
				} catch (Exception e) {
					LogUtil.e("获取客户端登录信息失败");
					e.printStackTrace();
					onClientNotLoggedIn();
				}
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Reports LOGIN_EXIT whenever no successful login has cleared the listener before the
		// activity is destroyed.
		if (callbackListener != null) {
			LogUtil.i("login is exit,and call the cp back");
			callbackListener.callback(BSGameSdkStatusCode.LOGIN_EXIT, null);
		}
	}

	/**
	 * 提示客户端未登录并显示登录界面
	 */
	private void onClientNotLoggedIn() {
		showToast(getResources().getString(findResId("bs_login_tip_bs_client_not_login", "string")));
		showLoginUI();
	}
	
	/**
	 * 登录成功：按需保存登录信息，更新配置，回调并提交登录日志后关闭页面
	 */
	void onLoginSucceed(boolean rememberMe, String guid, String accessToken, String userName) {
		// Without rememberMe, the saved guid and token are blanked, so the next onCreate skips the
		// saved-token path. The saved user name is left unchanged.
		if (rememberMe) {
			setPreference(LOGIN_FILE, LOGIN_FILE_GUID_KEY, guid);
			setPreference(LOGIN_FILE, LOGIN_FILE_ACCESSTOKEN_KEY, accessToken);
			setPreference(LOGIN_FILE, LOGIN_FILE_USERNAME_KEY, userName);
		}else{
			setPreference(LOGIN_FILE, LOGIN_FILE_GUID_KEY, "");
			setPreference(LOGIN_FILE, LOGIN_FILE_ACCESSTOKEN_KEY, "");
		}
		// Config gets the session whether or not it was remembered.
		Config.setAccessToken(accessToken);
		Config.setGuid(guid);
		Config.setUserName(userName);
		if (callbackListener != null) {
			LogUtil.i("login is successful,and call the cp back");
			LoginResult result = new LoginResult(guid, accessToken);
			callbackListener.callback(BSGameSdkStatusCode.SUCCESS, result);
			// Clearing the listener here stops the onDestroy caused by finish() below from also
			// sending LOGIN_EXIT.
			callbackListener = null;
		}
		LogRequest request = new LogRequest();
		request.setLogType("1");
		DataProcessManager.getInstance().logSubmit(this, request, null);
		// finish() does not wait for the log submission, which has no listener.
		finish();
	}
	
	/**
	 * 提示accessToken已过期并显示登录界面
	 */
	void onTokenOutdated() {
		showToast(getResources().getString(findResId("bs_login_tip_token_outdate", "string")));
		showLoginUI();
	}
	
	/**
	 * 客户端通过accessToken登录
	 */
	public void loginByToken(String guid,String accessToken){
		DataProcessManager.getInstance().loginByToken(this, guid,accessToken, new LoginNetListener(this));
	}
	
	@Override
	protected void initView() {
		viewPager = (ViewPager) findViewById(findViewResId("viewpger_login"));
		tabGroup = (RadioGroup) findViewById(findViewResId("group_tab_title"));
		indicator = (ImageView)findViewById(findViewResId("iv_indicator"));
		
		//1.设置radioGroup点击监听
		tabGroup.setOnCheckedChangeListener(tabCheckListener);
		
		//2.动态设置滑块大小为内容宽度的一半
		ViewGroup.LayoutParams layoutParams = indicator.getLayoutParams();
		// The cast applies before the division. Example: a 601.5px dimension becomes 601, then
		// 300, which is both the indicator width and the slide distance.
		layoutParams.width = (int) getResources().getDimension(findResId("bs_login_frame_width_content", "dimen"))/2;
		indicatorOffset = layoutParams.width;
		indicator.setLayoutParams(layoutParams);
		
		// Position 0 is login and 1 is register, matching the two cases in onPageSelected and the
		// radio buttons by index.
		LoginFragment loginFragment = new LoginFragment(this);
		RegisterFragment registerFragment = new RegisterFragment(this);
		fragments.add(loginFragment);
		fragments.add(registerFragment);
		
		LoginPagerAdapter adapter = new LoginPagerAdapter(this,getSupportFragmentManager(), fragments);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(pageListener);
		viewPager.setCurrentItem(0);
	}
	
	/**
	 * 登录
	 * @param request 登录请求对象
	 * @param rememberMe 是否记住登录信息
	 */
	public void login(LoginRequest request,boolean rememberMe){
		
		// The choice is sent to the server as 1 or 0 and also passed to LoginResponseListener.
		request.setIs_remeber((rememberMe)?1:0);
		DataProcessManager.getInstance().login(this, request, new LoginResponseListener(this,rememberMe));
	}
	
	/**
	 * 注册
	 * @param request 注册请求对象
	 */
	public void register(RegisterRequest request){
		// The submitted request is also given to RegisterResponseListener, so the reply handler
		// can use its details.
		DataProcessManager.getInstance().register(this, request, new RegisterResponseListener(this,request));
	}
	
	/**
	 * Serves the activity's fixed fragment list; its overridden item methods only defer to
	 * FragmentPagerAdapter.
	 */
	class LoginPagerAdapter extends FragmentPagerAdapter{
		private List<BaseFragment> fragments;
		final LoginActiviy loginActivity;

		/**
		 * The raw List is stored as the BaseFragment list, not copied, so it must hold only
		 * BaseFragment objects.
		 */
		public LoginPagerAdapter(LoginActiviy loginActivity,FragmentManager fm,List fragments) {
			super(fm);
			this.loginActivity = loginActivity;
			this.fragments = fragments;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return super.instantiateItem(container, position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return super.isViewFromObject(view, object);
		}
		
	}
}
