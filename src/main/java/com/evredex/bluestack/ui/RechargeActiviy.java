/*
 * Runs a payment dialog for the amount held in the static orderMoney. On creation it asks the
 * server for coupons and pay modes, and builds Alipay and WeChat radio buttons from the reply. The
 * user can pick a coupon in CouponActivity (request code 1), which lowers the amount due. Confirm
 * hands a BSDataPayCallback to the static callbackListener. It carries the server pay key and the
 * coupon, or no pay key when the coupon covers the whole order. The chosen mode is carried out
 * through payByNativeApp or popupQRCodeWindow, and queryPayResultLoop polls for the result.
 * Destroying the activity dismisses its windows, reports PAY_EXIT and cancels pending requests.
 */
package com.evredex.bluestack.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.evredex.bluestack.config.Config;
import com.evredex.bluestack.dataflow.DataProcessManager;
import com.evredex.bluestack.entity.CouponInfo;
import com.evredex.bluestack.entity.PayType;
import com.evredex.bluestack.entity.PayTypeResult;
import com.evredex.bluestack.entity.PayTypeResult.BussItem;
import com.evredex.bluestack.entity.request.CouponRequest;
import com.evredex.bluestack.entity.request.LogRequest;
import com.evredex.bluestack.entity.request.PayTypeListRequest;
import com.evredex.bluestack.open.BSCallbackListener;
import com.evredex.bluestack.open.BSDataPayCallback;
import com.evredex.bluestack.open.BSGameSdkStatusCode;
import com.evredex.bluestack.open.OrderResult;
import com.evredex.bluestack.pay.SWPayFactory;
import com.evredex.bluestack.pay.impl.WXPayImpl;
import com.evredex.bluestack.pay.interfaces.ISWPay;
import com.evredex.bluestack.ui.base.BaseActivity;
import com.evredex.bluestack.util.CommonUtils;
import com.evredex.bluestack.util.DoubleUtil;
import com.evredex.bluestack.util.LogUtil;
import com.evredex.bluestack.util.StringUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeActiviy extends BaseActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	
	/**
	 * Static, so it must be set before the activity starts. It receives CONTINUE_PAY_ORDERCREATE
	 * on confirm, -31 on a cancelled WeChat result and PAY_EXIT when the activity is destroyed.
	 */
	public static BSCallbackListener<Object> callbackListener;//支付回调
	/**
	 * Static and set through setOrderMoney before launch, because initView reads it to fill the
	 * amount text and the confirm button.
	 */
	private static double orderMoney;//订单金额
	String selectedPayType;//当前选中的支付方式Key
	String payNote;
	PopupWindow qrPopup;//扫码支付的PopupWindow
	private TextView payMoneyText;//订单金额的TextView
	private TextView chooseCouponText;//"选择"的TextView
	private TextView couponDeductionText;//"优惠抵扣"金额的TextView
	Button confirmButton;//确认支付的Button
	RadioGroup payTypeGroup;//支付方式选择的RadioGroup
	/**
	 * Starts as an empty CouponInfo, so the amount maths in onClick and updateCouponDeduction can
	 * run before any coupon is picked.
	 */
	CouponInfo selectedCoupon = new CouponInfo();//当前选中的代金券
	boolean payCancelled;//是否取消支付
	/**
	 * Set at the start of the first showPayTypes call, even when the list turns out empty, so the
	 * buttons are never built twice.
	 */
	boolean payTypesLoaded;//是否加载过支付方式列表
	ArrayList<CouponInfo> coupons;//所有代金券
	List<PayTypeResult.Item> payTypes;//支付方式列表
    /**
     * Filled by createQRImage from a dimension resource, with a fallback of 300 pixels.
     */
    private int qrWidth; //二维码显示区域宽度
    private int qrHeight; //二维码显示区域高度
	private View qrView;//二维码弹窗View
	private ProgressDialog progressDialog;
	private final String payCode3 = "3";
	private final String payCode5 = "5";
	private final String payCode6 = "6";
	private final String payCode7 = "7";
	
	public RechargeActiviy() {
	}

	/**
	 * 根据PayMode找到对应的支持服务器端PayMode
	 */
	String findBussKey(String payMode){
		// Matches the client pay mode case-insensitively and returns the key of that item's first
		// business item. It returns null when the list is empty, nothing matches or the match has
		// no business items. payMode must not be null, since equalsIgnoreCase is called on it.
		if(payTypes != null && payTypes.size() > 0){
			for (PayTypeResult.Item item : payTypes) {
				if(payMode.equalsIgnoreCase(item.key)){
					List<BussItem> bussItems = item.bussItemList;
					if(bussItems != null && bussItems.size() > 0){
						LogUtil.d("提交服务器端的payMode:"+bussItems.get(0).key);
						return bussItems.get(0).key;
					}
				}
			}
		}else{
			return null;
		}
		return null;
	}
	
	final void cancelPayment() {
		// Records the cancellation and asks DataProcessManager to cancel all requests; onDestroy
		// calls this last.
		payCancelled = true;
		DataProcessManager.getInstance().cancelAllRequest();
	}

	/***确定确认支付的按钮文字金额*/
	private void showConfirmAmount(double amount) {
		// For example, an order of 10 with a coupon of 15 leaves -5, and the button shows zero
		// instead.
		if(DoubleUtil.isBellowZero(amount)){//避免代金券抵扣后剩余金额为负数
			confirmButton.setText("确认支付"+DoubleUtil.getTwoDecimal(0d)+"元");
		}else{
			confirmButton.setText("确认支付"+DoubleUtil.getTwoDecimal(amount)+"元");
		}
	}
	
	/***设置支付金额TextView的富文本，末尾部分按规定的倍数缩小*/
	private static SpannableString formatAmountText(double amount) {
		String orderAmount = DoubleUtil.getTwoDecimal(amount)+"元";
	    // The last four characters get factor 0.60: for the text "12.50元" that is ".50元", so the
	    // integer part stays full size.
	    return StringUtils.getCompositeSizeText(orderAmount, orderAmount.length()-4, orderAmount.length(), 0.60f);
	}
	
	/***代金券抵扣选中回调*/
	final void updateCouponDeduction() {
		couponDeductionText.setText(formatAmountText(selectedCoupon.getMoney()));
		//优惠券抵扣后支付金额
		double amount=DoubleUtil.doubleSub(orderMoney, selectedCoupon.getMoney());
		showConfirmAmount(amount);
		// When the coupon covers the whole order no pay mode is needed, so the selection is
		// cleared. onClick then takes its coupon-only branch, which is checked before the radio
		// ids.
		if(Double.compare(amount, 0d)<=0){
			payTypeGroup.clearCheck();
		}
	}

	/***根据服务器返回的支付方式列表生成支付选项，只加载一次*/
	void showPayTypes() {
		if (!payTypesLoaded) {
			payTypesLoaded = true;
			List<PayTypeResult.Item> supportedTypes;
			// Keeps only the Alipay and WeChat modes, both app and QR variants; any other mode the
			// server sends gets no button.
			if (payTypes != null && payTypes.size() > 0) {
				supportedTypes = new ArrayList<PayTypeResult.Item>();
				for (PayTypeResult.Item item : payTypes) {
					if (!item.key.equalsIgnoreCase(PayType.PAYMODE_ALIPAY) && !item.key.equalsIgnoreCase(PayType.PAYMODE_ALIPAY_SCAN_QRCODE)
							&& !item.key.equalsIgnoreCase(PayType.PAYMODE_WXPAY) && !item.key.equalsIgnoreCase(PayType.PAYMODE_WXPAY_SCAN_QRCODE)) {
						continue;
					}
					supportedTypes.add(item);
				}
			} else {
				LogUtil.e("服务器端未返回支付列表");
				supportedTypes = null;
			}
			if (supportedTypes != null && supportedTypes.size() > 0) {
				for (int index = 0; index < supportedTypes.size(); index++) {
					PayTypeResult.Item item = supportedTypes.get(index);
					// A malformed item stops the loop at once. Buttons added so far stay, and
					// confirmButton is not enabled by this call.
					if (item == null || item.bussItemList == null) {
						LogUtil.e("返回支付方式格式有误");
						return;
					}
					// 模拟器上显示10023、10025，否则显示10010、10022
					if (Config.isEmulator ? !PayType.PAYMODE_ALIPAY.equals(item.key) && !PayType.PAYMODE_WXPAY.equals(item.key)
							: !PayType.PAYMODE_ALIPAY_SCAN_QRCODE.equals(item.key) && !PayType.PAYMODE_WXPAY_SCAN_QRCODE.equals(item.key)) {
						View itemView = LayoutInflater.from(this).inflate(findLayoutResId("bs_item_paytype"), null);
						RadioButton payTypeButton = (RadioButton) itemView.findViewById(findViewResId("rb_alipay"));
						payTypeButton.setText(item.name);
						int iconResId;
						// The fixed ids 1 and 2 are what onClick and onCheckedChanged test to tell
						// Alipay from WeChat; Alipay is also checked by default.
						if (!PayType.PAYMODE_ALIPAY.equals(item.key) && !PayType.PAYMODE_ALIPAY_SCAN_QRCODE.equals(item.key)) {
							if (!PayType.PAYMODE_WXPAY.equals(item.key) && !PayType.PAYMODE_WXPAY_SCAN_QRCODE.equals(item.key)) {
								iconResId = 0;
							} else {
								iconResId = findResId("bs_recharge_btn_wechat_selector", "drawable");
								payTypeButton.setId(2);
							}
						} else {
							iconResId = findResId("bs_recharge_btn_alipay_selector", "drawable");
							payTypeButton.setId(1);
							payTypeButton.setChecked(true);
						}
						Drawable icon;
						// A mode with no icon leaves iconResId at 0, and getDrawable then throws.
						// The catch lets the button show without a top icon.
						try {
							icon = getResources().getDrawable(iconResId);
						} catch (Exception e) {
							LogUtil.e("没有找到该支付方式对应的Logo");
							icon = null;
						}
						payTypeButton.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
						ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
						payTypeGroup.addView(itemView, params);
					}
				}
				// Reached only when at least one supported mode was listed and no item was
				// malformed.
				confirmButton.setEnabled(true);
			}
		}
	}

	/**设置支付金额*/
	public static void setOrderMoney(double orderMoney) {
		RechargeActiviy.orderMoney = orderMoney;
	}

	
	/**
	 * 生成二维码
	 */
	public Bitmap createQRImage(String url,int color) {
        // Width and height both come from the one dimension, so the code is square. A value of
        // zero or less falls back to 300 by 300.
        qrWidth = (int) getResources().getDimension(findResId("bs_recharge_frame_qrcode_edge_width", "dimen"));
        qrHeight = qrWidth;
        //保证二维码显示正确
        if(qrHeight <= 0){
            qrWidth = 300;
            qrHeight = 300;
        }
        Bitmap bitmap = null;
        try {
            // 判断URL合法性
            if (url == null || "".equals(url) || url.length() < 1) {
                return null;
            }
            Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hints.put(EncodeHintType.MARGIN, 1);
            // 生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,这样会模糊导致识别失败
            BitMatrix matrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, qrWidth, qrHeight, hints);
            // 二维矩阵转为一维像素数组
            int[] pixels = new int[qrWidth * qrHeight];
            for (int y = 0; y < qrHeight; y++) {
                for (int x = 0; x < qrWidth; x++) {
                    // These tests paint a three-pixel frame in the given color. With a width of
                    // 300, that covers columns 0 to 2 and 297 to 299, and the same for rows.
                    // Matrix modules under the frame are overwritten.
                    if (Math.abs(x - 1) < 2 || Math.abs(x - qrWidth + 2) < 2 || Math.abs(y - 1) < 2
                            || Math.abs(y - qrHeight + 2) < 2) {
                        // The pixels are row-major: the pixel (x, y) sits at y * qrWidth + x,
                        // matching the stride passed to setPixels.
                        pixels[y * qrWidth + x] = color;
                    }else{
                        if (matrix.get(x, y)) {
                            pixels[y * qrWidth + x] = 0xff000000;//黑色块
                        } else {
                            pixels[y * qrWidth + x] = 0xffffffff;//白
                        }
                    }
                }
            }
            bitmap = Bitmap.createBitmap(qrWidth, qrHeight, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, qrWidth, 0, 0, qrWidth, qrHeight);

        } catch (WriterException e) {
            e.printStackTrace();
        }
        // Also null when encoding fails, since the WriterException is only printed.
        return bitmap;
    }
	
	/**
	 * 获取可用代金券面额最大的支付
	 */
	protected CouponInfo getMaxCouponItem(){
		// The strictly-greater test keeps the first of two equal coupons and never picks one worth
		// zero or less. It returns null when there are no coupons or none is worth more than zero.
		CouponInfo maxCoupon = null;
		if(coupons != null && coupons.size() > 0){
			double maxMoney = 0d;
			for (CouponInfo couponInfo : coupons) {
				if(couponInfo.getMoney() > maxMoney){
					maxMoney = couponInfo.getMoney();
					maxCoupon = couponInfo;
				}
			}
		}
		return maxCoupon;
	}

	@Override
	protected void initView() {
		payMoneyText = (TextView) findViewById(findViewResId("tv_pay_money"));
		chooseCouponText = (TextView) findViewById(findViewResId("tv_choose"));
		couponDeductionText = (TextView) findViewById(findViewResId("tv_coupon_deduction_money"));
		confirmButton = (Button) findViewById(findViewResId("btn_pay_confirm"));
		payTypeGroup = (RadioGroup) findViewById(findViewResId("radiogroup_pay_type"));
		
		// Reads the static orderMoney, so setOrderMoney must run before this. The button shows the
		// full amount until a coupon is chosen.
		payMoneyText.setText(formatAmountText(orderMoney));
		showConfirmAmount(orderMoney);
		
		chooseCouponText.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		payTypeGroup.setOnCheckedChangeListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the coupon picker started in onClick. Any other result that carries
		// data is read as a WeChat pay result bundle.
		if (requestCode == 1 && data != null) {
			CouponInfo retCoupon = data.getParcelableExtra(CouponActivity.COUPON_KEY);
			// A result without a coupon keeps the current selection and amounts.
			if (retCoupon != null) {
				selectedCoupon = retCoupon;
				updateCouponDeduction();
			}
		}else if(null != data){
			WXPayImpl.dismissProgress();
			Bundle b = data.getExtras();  				//获取intent里面的bundle对象
            String respCode = b.getString("respCode"); 	//获取支付状态码(00=成功、01=失败、02=取消支付、03=支付结果未知)
            String respMsg = b.getString("respMsg"); 	//获取支付结果描述
			// Success and an unknown result both start polling with a progress dialog. Cancel
			// reports -31 and closes the activity, and failure only shows a dialog and leaves the
			// activity open.
			if (respCode.equals("00")) {//支付成功
				LogUtil.e("微信支付成功："+respMsg);
	    		queryPayResultLoop(true);
			}
			if (respCode.equals("02")) {//支付取消
				LogUtil.i("微信支付用户取消："+respMsg);
				if(callbackListener != null){
					callbackListener.callback(-31, "用户取消支付");
				}
				finish();
			}
			if (respCode.equals("01")) {//支付失败
				LogUtil.e("微信支付失败："+respMsg);
				new AlertDialog.Builder(this).setTitle("提示").setMessage(
						"交易状态：" + "失败" + "\n" + "原因：" + respMsg)
						.setPositiveButton("确定", new DialogDismissListener(this)).show();
			}
			if (respCode.equals("03")) {//支付结果未知
				LogUtil.e("微信支付结果未知："+respMsg);
				queryPayResultLoop(true);
			}
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Ids 1 and 2 are the Alipay and WeChat buttons built in showPayTypes; other ids are
		// ignored.
		if (checkedId == 1) {//支付宝支付
			payTypeGroup.check(1);
		} else if (checkedId == 2) {//微信支付
			payTypeGroup.check(2);
		}
	}

	@Override
	public void onClick(View v) {
		// Passes the whole coupon list to CouponActivity; the pick returns in onActivityResult
		// under request code 1.
		if (v.getId() == findViewResId("tv_choose")) {
			Intent intent = new Intent();
			intent.setClass(this, CouponActivity.class);
			intent.putParcelableArrayListExtra(CouponActivity.COUPON_KEY, coupons);
			startActivityForResult(intent, 1);
		} else if (v.getId() == findViewResId("btn_pay_confirm")) {
			// Repeated taps within the guard's window are dropped, so a single order is not
			// created twice.
			if (CommonUtils.isFastDoubleClick()) {
				LogUtil.i("用户多次重复点击\"确认支付\"按钮");
				return;
			}
			// Pays by coupon alone when the coupon is worth at least the order, for example order
			// 10 and coupon 10. No pay key is sent and the PayModeCallback gets a null mode.
			if (Double.compare(orderMoney, selectedCoupon.getMoney()) <= 0) {
				LogUtil.i("仅代金券支付");
				if(callbackListener != null){
					callbackListener.callback(BSGameSdkStatusCode.CONTINUE_PAY_ORDERCREATE, new BSDataPayCallback(null, selectedCoupon.getId(), selectedCoupon.getMoney(),new PayModeCallback(this,null)));
				}
			} else if (payTypeGroup.getCheckedRadioButtonId() == 1) {
				LogUtil.i("支付宝支付");
				if(callbackListener != null){
					// The emulator pays by QR code and a device through the native app, matching
					// the buttons showPayTypes shows on each. findBussKey turns the client mode
					// into the server key, which may be null.
					if (Config.isEmulator) {
						// 模拟器支付宝支付,以二维码方式支付
						BSDataPayCallback data = new BSDataPayCallback(findBussKey(PayType.PAYMODE_ALIPAY_SCAN_QRCODE),
								selectedCoupon.getId(), selectedCoupon.getMoney(),new PayModeCallback(this,PayType.PAYMODE_ALIPAY_SCAN_QRCODE));
						callbackListener.callback(BSGameSdkStatusCode.CONTINUE_PAY_ORDERCREATE, data);
					} else {
						// 原生手机支付宝支付,以APP方式支付
						BSDataPayCallback data = new BSDataPayCallback(findBussKey(PayType.PAYMODE_ALIPAY),
								selectedCoupon.getId(), selectedCoupon.getMoney(), new PayModeCallback(this,PayType.PAYMODE_ALIPAY));
						callbackListener.callback(BSGameSdkStatusCode.CONTINUE_PAY_ORDERCREATE, data);
					}
				}
			} else if (payTypeGroup.getCheckedRadioButtonId() == 2) {
				LogUtil.i("微信支付");
				if(callbackListener != null){
					if (Config.isEmulator) {
						// 模拟器微信支付,以二维码方式支付
						BSDataPayCallback data = new BSDataPayCallback(findBussKey(PayType.PAYMODE_WXPAY_SCAN_QRCODE),
								selectedCoupon.getId(), selectedCoupon.getMoney(),new PayModeCallback(this,PayType.PAYMODE_WXPAY_SCAN_QRCODE));
						callbackListener.callback(BSGameSdkStatusCode.CONTINUE_PAY_ORDERCREATE, data);
					} else {
						// 原生手机微信支付,以APP方式支付
						BSDataPayCallback data = new BSDataPayCallback(findBussKey(PayType.PAYMODE_WXPAY),
								selectedCoupon.getId(), selectedCoupon.getMoney(),new PayModeCallback(this,PayType.PAYMODE_WXPAY));
						callbackListener.callback(BSGameSdkStatusCode.CONTINUE_PAY_ORDERCREATE, data);
					}
				}
			} else {
				showDialg("请选择一种支付方式！", null);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is applied before setContentView so the inflated layout uses it.
		setTheme(findResId("DialogNotitleBarTheme", "style"));
		setContentView(findLayoutResId("bs_activity_recharge"));
		//请求加载代金券
		CouponRequest req = new CouponRequest();
		req.setGuid(Config.getGuid());
		requestCoupon(req);
		//查询支付方式
		PayTypeListRequest payTypesReq = new PayTypeListRequest();
		payTypesReq.setUsername("demo_user");
		payTypesReq.setBalance("100");
		requestPayTypes(payTypesReq);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtil.i("支付窗口关闭");
		// Open windows are dismissed before the activity goes, so they are not left attached to a
		// dead window.
		if(qrPopup!=null){
			qrPopup.dismiss();
		}
		if(progressDialog != null){
			progressDialog.dismiss();
		}
		// The listener hears PAY_EXIT each time the activity is destroyed, whether or not a
		// payment finished.
		if(callbackListener != null){
			callbackListener.callback(BSGameSdkStatusCode.PAY_EXIT, "支付窗口关闭");
		}
		cancelPayment();
	}
	
	/**
	 * 原生APP方式支付，并返回支付结果
	 * @param payType 支付通道类型
	 * @param payData 支付参数
	 */
	protected void payByNativeApp(String payType, String payData) {
		// The factory picks the pay implementation by channel type. When it returns null nothing
		// is paid and no callback fires; otherwise the result comes back through
		// RechargePayResultCallback.
		ISWPay swpay = SWPayFactory.newInstance(payType);
		if (swpay != null) {
			swpay.pay(this, payData, new RechargePayResultCallback(this));
		}
	}
	
	/**
	 * 扫码支付
	 */
	public PopupWindow popupQRCodeWindow(String payInfo) {
		String payMoney;
		String qrCode;
		try {
			// payInfo must be JSON with "price" and "qrcode" strings. If either is missing, null
			// is returned and no popup is made.
			JSONObject jsonObj = new JSONObject(payInfo);
			payMoney = jsonObj.getString("price");
			qrCode = jsonObj.getString("qrcode");
		} catch (JSONException e1) {
			LogUtil.e("解析扫码支付参数失败");
			return null;
		}
		// The width comes from a dimension resource and the height wraps the content.
		PopupWindow popup = new PopupWindow((int) getResources().getDimension(findResId("bs_recharge_popupwindow_width","dimen")),ViewGroup.LayoutParams.WRAP_CONTENT);
		qrView = LayoutInflater.from(RechargeActiviy.this).inflate(findLayoutResId("bs_view_dialog_qrcode"), null);
		// 获取二维码图片、扫描说明、支付宝支付方式
		ImageView qrImageView = (ImageView) qrView.findViewById(findViewResId("iv_qrcode"));
		TextView scanTextView = (TextView) qrView.findViewById(findViewResId("tv_scan_text_tip"));
		View line_view_alipay = qrView.findViewById(findViewResId("view_line"));
		TextView alipay_native_textView = (TextView) qrView.findViewById(findViewResId("tv_alipay_native_app"));
		// 二维码支付金额
		TextView payAmoutView = (TextView) qrView.findViewById(findViewResId("tv_pay_money"));
		payAmoutView.setText(String.format(getResources().getString(findResId("bs_recharge_tip__qrcode_pay_money", "string")), payMoney));
		// 根据二维码支付方式显示下面的文本
		if (PayType.PAYMODE_ALIPAY_SCAN_QRCODE.equalsIgnoreCase(selectedPayType)) {
			line_view_alipay.setVisibility(View.VISIBLE);
			alipay_native_textView.setVisibility(View.VISIBLE);
			scanTextView.setText(String.format(getResources().getString(findResId("bs_recharge_tip_qrcode_alipay", "string")), "支付宝"));
			alipay_native_textView.setText(String.format(getResources().getString(findResId("bs_recharge_tip__login_to_alipay", "string")), "支付宝"));
		} else if (PayType.PAYMODE_WXPAY_SCAN_QRCODE.equalsIgnoreCase(selectedPayType)) {
			line_view_alipay.setVisibility(View.GONE);
			alipay_native_textView.setVisibility(View.GONE);
			scanTextView.setText(String.format(getResources().getString(findResId("bs_recharge_tip_qrcode_alipay", "string")), "微信"));
			alipay_native_textView.setText(String.format(getResources().getString(findResId("bs_recharge_tip__login_to_alipay", "string")), "微信"));
		}
		// 产生二维码
		qrImageView.setImageBitmap(createQRImage(qrCode,getResources().getColor(findResId("bs_recharge_textcolor_qrcode", "color"))));
		// 支付宝手机登陆
		alipay_native_textView.setOnClickListener(new RechargePayClickListener(this));
		popup.setContentView(qrView);
		// The background drawable together with outside touch lets a tap outside close the popup.
		// Leaving it unfocusable keeps input with the activity. The caller must show the returned
		// window.
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.setFocusable(false);
		popup.setOutsideTouchable(true);
		popup.setOnDismissListener(new RechargePopupDismissListener(this));
		return popup;
	}
	
	/**
	 * 轮询查询支付结果,开新线程
	 */
	public void queryPayResultLoop(boolean loop) {
		// With loop true, the progress dialog is kept in progressDialog so onDestroy can dismiss
		// it. The poll thread starts either way.
		if(loop){
			progressDialog = CommonUtils.showProgress(this,
					getResources()
					.getString(findResId("bs_tip_network_progressdialog_title","string")),
					getResources().getString(findResId("bs_tip_network_progressdialog_content","string")),false,false);
			progressDialog.show();
		}
		//轮询查询支付结果
		PayResultPollThread thread = new PayResultPollThread(this);
		thread.start();
	}
	
	/**
	 * 向服务端请求代金券列表
	 */
	public void requestCoupon(CouponRequest req) {
		DataProcessManager.getInstance().getCouponInfos(this, req, new CouponListListener(this));
	}
	
	/**
	 * 向服务端请求支付方式列表
	 */
	public void requestPayTypes(PayTypeListRequest req) {
		DataProcessManager.getInstance().getPayTypes(this, req, new PayTypeResponseListener(this));
	}
	
	/**
	 *  提交支付日志
	 */
	protected void uploadeLog(String payNo){
		// Without a platform order number nothing is sent. Otherwise the log is submitted with no
		// response listener.
		if(TextUtils.isEmpty(payNo)){
			LogUtil.e("cp未返回平台订单号");
		}else {
			LogRequest logReq = new LogRequest();
			logReq.setLogType("2");
			logReq.setPayNo(payNo);
			DataProcessManager.getInstance().logSubmit(this, logReq, null);
		}
	}
	
	/**
	 * 验证OrderResult的数据合法性
	 * @param result
	 * @return true,数据合法，false验证失败。
	 */
	protected boolean verifyOrderResult(OrderResult result){
		// Rejects a null result or an empty order number, logging and toasting the reason. It
		// returns true only when both checks pass.
		boolean flag = false;
		if (result == null) {
			LogUtil.e("cp返回orderResult为空");
			RechargeActiviy.this.showToast("cp返回orderResult为空");
		}else if(TextUtils.isEmpty(result.getOrderNo())){
			LogUtil.e("cp返回orderNo为空");
			RechargeActiviy.this.showToast("cp返回orderNo为空");
		}else {
			flag = true;
		}
		return flag;
	}

}
