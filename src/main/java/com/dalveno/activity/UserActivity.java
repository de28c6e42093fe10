/*
 * Shows the personal-center screen and switches between a logged-in panel and a logged-out panel,
 * depending on whether the application holds a non-empty user id. On each resume while logged in,
 * it sends two server requests that share one callback and are told apart by their what codes. One
 * request fills in the name, points and balance; the other fetches the avatar URL. A new avatar
 * comes either from the camera (request 2) or from the gallery, through pick (11) and crop (13),
 * and is then shown, saved and uploaded as Base64 PNG. The ischagepic flag stops a later avatar
 * reply from replacing a picture the user has just chosen.
 */
package com.dalveno.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;
import aym.util.log.Log;
import aym.view.asyimgview.AsyImgView;

import com.dalveno.AymActivity;
import com.dalveno.InitActivity;
import com.dalveno.MyApplication;
import com.dalveno.R;
import com.dalveno.getdata.GetDataQueue;
import com.dalveno.getdata.ShowGetDataError;
import com.dalveno.util.Confing;
import com.example.imageloaddemo.AsyncBitmapLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 个人中心
 */
public class UserActivity extends AymActivity
{

	private final String TAG = InitActivity.class.getSimpleName();

	@ViewInject(id = R.id.u_rl_yidenglu)
	private RelativeLayout rl_yidenglu;// 已登录
	@ViewInject(id = R.id.u_ll_weidhenglu)
	private RelativeLayout ll_weidenglu;// 未登录

	@ViewInject(click = "changePhoto", id = R.id.u_aiv_uphoto)
	private AsyImgView aiv_uphoto;//用户登录时头像显示
	@ViewInject(click = "goLogin", id = R.id.bt_user_landing)
	private Button bt_user_landing;// 登陆
	@ViewInject(id = R.id.u_tv_uname)
	private TextView tv_uname;
	@ViewInject(click = "jifen", id = R.id.u_tv_score)
	private TextView tv_score;
	@ViewInject(click = "cash", id = R.id.u_tv_money)
	private TextView tv_money;
	
	@ViewInject(click="topUP",id=R.id.u_btn_top_up)
	private Button bt_user_top_up;//充值按钮
	
	@ViewInject(click = "allOrder", id = R.id.u_tr_allorder)
	private TableRow tr_allorder;
	@ViewInject(click = "discountCoupon", id = R.id.my_favorable)
	private TableRow u_my_favorable; // 优惠券
	/**
	 * Uses the same cash handler as tv_money, so both the balance text and this row open the
	 * account screen.
	 */
	@ViewInject(click = "cash", id = R.id.u_tr_xianjin)
	private TableRow tr_xianjin;
	
	@ViewInject(click = "dizhibo", id = R.id.u_tr_dizhibo)
	private TableRow u_tr_dizhibo;
	@ViewInject(click = "ziliao", id = R.id.u_tr_ziliao)
	private TableRow tr_ziliao;
	@ViewInject(click = "guanzhu", id = R.id.u_tr_guanzhu)
	private TableRow tr_guanzhu;
	@ViewInject(click = "toUpPwd", id = R.id.u_tr_uppwd)
	private TableRow tr_uppwd;// 安全中心

	@ViewInject(click="goExit",id=R.id.u_l_ib_exit)
	private Button u_btn_exit;//退出
	
	private AsyncBitmapLoader asyncBitmapLoader;//绑定头像  多图片异步加载类对象 
	/**
	 * Holds the photo field from the latest what_pic reply, even when ischagepic keeps it off
	 * screen.
	 */
	private String userPicUrl;//地址（网络）
	/**
	 * Balance is shown with two decimals, e.g. a canUseCashAmount of "12.5" is shown as 12.50.
	 */
	DecimalFormat fmt = new DecimalFormat("0.00");
	/**
	 * storeInSD reassigns this to the path of the file it has just written, and that path is then
	 * read for the rotation degree.
	 */
	private String st_bitmapPath=Confing.imgCache+"avatar.jpg";//本地用户头像（缓存本地）
	//异步加载请求码值
	private final int what_qian = 1;// 获取用户的钱款剩余
	private final int what_pic = 2;// 获取用户的头像
	/**
	 * Handles replies to both profile requests. An HTTP failure or an empty Info list shows a
	 * network error. A reply that passes isOkAndCodeIsNot1 is dispatched on entity.what, and only
	 * the first Info record is used.
	 */
	private GetServicesDataUtil.IGetServicesDataCallBack callBack=new GetServicesDataUtil.IGetServicesDataCallBack() {
		
		@Override
		public void onLoaded(GetServicesDataQueue entity) {
			if (entity.isOk())//http没报错（返回服务器时 出现问题 ）
			{
				if (ShowGetDataError.isOkAndCodeIsNot1(UserActivity.this, entity.getInfo()))//返回code值为 1 （json解析没问题）
				{
					if (what_qian == entity.what)//获取用户账户剩余钱和用户名
					{
						List<JsonMap<String, Object>> list= JsonParseHelper.getJsonMap_List_JsonMap(entity.getInfo(), "Info");
						if (list.size()==0) {ShowGetDataError.showNetError(UserActivity.this);}
						else
						{
							JsonMap<String, Object> info =list.get(0);
							flushQian(info);
						}
					}
					else if (what_pic == entity.what)//获取户用的头像
					{
						List<JsonMap<String, Object>> list= JsonParseHelper.getJsonMap_List_JsonMap(entity.getInfo(), "Info");
						if (list.size()==0) {ShowGetDataError.showNetError(UserActivity.this);}
						else
						{
							JsonMap<String, Object> info =list.get(0);
							userPicUrl=info.getStringNoNull("photo");
							// Without this check, a reply arriving after the user picked a picture
							// would load the old server avatar over it.
							if (!ischagepic) {//如果用户未更改头像，则请求到数据后显示头像地址加载头像
								aiv_uphoto.setImgUrl(userPicUrl);
							}
						}
					}
				}
			}
			else {ShowGetDataError.showNetError(UserActivity.this);}
			// Reached on every path, including failures, so each request closes the loading toast
			// it opened.
			loadingToast.dismiss();
		}
	};
	/**
	 * Handler for the title bar's right-hand button; it opens the more screen with a boolean msg1
	 * extra set to true.
	 */
	private View.OnClickListener evenmore = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			//跳转到更多页面
			Intent intent = new Intent(UserActivity.this, UserMoreActivity.class);
			intent.putExtra("msg1", true);
			startActivity(intent);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user);
		initActivityTitle(R.string.index_caidan_genrenzhongxin1,
				R.drawable.user_btn_even_more,evenmore);//  title布局
		// 如果广播接收器已经注册就先删除
		try
		{
			// unregisterReceiver throws if the receiver is not registered; the empty catch lets
			// this run either way.
			unregisterReceiver(goShoppingCartBroadcastReceiver);
		}
		catch (Exception e) {}
		asyncBitmapLoader = new AsyncBitmapLoader();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		
		// "".equals(null) is false and does not throw, so testing for the empty string before null
		// is fine; both an empty and a null id count as logged out.
		if ("".equals(getMyApplication().getUserId_2())||getMyApplication().getUserId_2()==null)
		{
			// INVISIBLE keeps the logged-in panel's space in the layout, while GONE on the other
			// branch removes it.
			rl_yidenglu.setVisibility(View.INVISIBLE);
			ll_weidenglu.setVisibility(View.VISIBLE);
			u_btn_exit.setVisibility(View.GONE);
		}
		else
		{
			rl_yidenglu.setVisibility(View.VISIBLE);
			ll_weidenglu.setVisibility(View.GONE);
			u_btn_exit.setVisibility(View.VISIBLE);
			bt_user_top_up.setBackgroundColor(Color.TRANSPARENT);//充值按钮背景设置透明
			// Runs on every resume, so coming back from login, top-up or profile screens refreshes
			// balance and avatar; onActivityResult runs before onResume, so a fresh login is
			// already reflected here.
			getData_userQian();
			getData_userPic();
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only RESULT_OK replies are handled; cancelled camera, gallery or crop replies change
		// nothing.
		super.onActivityResult(requestCode, resultCode, data);
		// 请求码：1 登录（全部订单也用此码），2 拍照，11 图库选图，13 裁剪
		if (resultCode == RESULT_OK)
		{
			// Request code 1 is used by both goLogin and allOrder, so an OK reply from either one
			// shows the logged-in panel.
			if (requestCode == 1)//从登录界面返回     判断是否登陆  
			{
				rl_yidenglu.setVisibility(View.VISIBLE);
				ll_weidenglu.setVisibility(View.GONE);
				u_btn_exit.setVisibility(View.VISIBLE);
			}
			else if(requestCode==2)//从系统得拍照返回
			{
				 try {
					 // The camera returns only a small thumbnail in the data extra; any failure
					 // here, including a missing extra, ends in the catch and shows the
					 // upload-error toast.
					 Bitmap	bitmap = (Bitmap) data.getParcelableExtra("data");
				     
					aiv_uphoto.setImageBitmap(bitmap);
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					// PNG is lossless, so the quality value 100 is ignored by compress.
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
					// Base64.DEFAULT inserts line breaks into the encoded text, and that text is
					// sent unchanged as headerPicContent.
					String filetext = new String(Base64.encode(baos.toByteArray(),
							Base64.DEFAULT));
					System.out.println("filetext" + filetext);
					String fileType = "png";// 文件类型
					upLoadUserPic(filetext, fileType);
				} catch (Exception e) {
					toast.showToast(R.string.user_updata_pic_error);
					Log.e("Exception", e.getMessage(), e);
				}
				
			}
			else if (requestCode==11)
			{
				// The picked image URI is sent straight to the crop screen with request 13, so the
				// final bitmap arrives in the 13 branch.
				startPhotoZoom(data.getData(), 13);
			}
			else if (requestCode == 13) 
			{//从图库返回   剪切
				if (data != null) 
				{ 
					// 3 is the only arg value setPicToView acts on.
					setPicToView(data, 3);
				} 
			} 
		}
		
	}
	
	/** 
	 * 裁剪图片方法实现 
	 * 
	 * @param uri 
	 */  
	public void startPhotoZoom(Uri uri,int requestCode) 
	{    
		// Relies on a device app answering this crop action; the bitmap comes back through
		// onActivityResult under the given request code.
		Intent intent = new Intent("com.android.camera.action.CROP");   
		intent.setDataAndType(uri, "image/*");    
		// 下面这个crop属性不能忽略    
		intent.putExtra("crop", "true");    
		//这两个参数xy设置了图片的比例     
		intent.putExtra("aspectX", 1);    
		// Equal aspect values make the crop square, and the output size below makes it 300 by 300
		// pixels.
		intent.putExtra("aspectY", 1);   
		//设置输出的图片的大小 
		intent.putExtra("outputX", 300);   
		intent.putExtra("outputY", 300); 
		//设置是否返回数据 
		intent.putExtra("return-data", true);    
		// Because return-data is true, the cropped bitmap comes back inline in the data extra,
		// which is where setPicToView reads it.
		startActivityForResult(intent,requestCode); 
	} 

	private void setPicToView(Intent picdata,int arg) 
	{ 
		Bundle extras = picdata.getExtras(); 
		if (extras != null) 
		{ 
			Bitmap photo = extras.getParcelable("data"); 
			// Any other arg value, or a crop reply without the inline bitmap, leaves the avatar as it was.
			if (3==arg && photo != null) 
			{
				storeInSD(photo);
			}
			
		} 
		 
	}
	
	/**
	 * Writes the bitmap as a JPEG at quality 50 to avatar.jpg, then shows it, marks it as chosen
	 * and uploads a PNG copy. The file is written first because the rotation degree is read from
	 * that saved file.
	 */
	private void storeInSD(Bitmap bitmap)
	{
		File file = new File(Confing.imgCache);
		// mkdir creates only the last folder of the path, so the parent folders of imgCache must
		// already exist.
		if (!file.exists()) {file.mkdir();}//创建文件夹
		File avatarFile = new File(file,"avatar.jpg");//创建存放文件的文件夹
		st_bitmapPath=avatarFile.getPath();
		try
		{
			// createNewFile returns false when the file already exists, and FileOutputStream then
			// truncates it, so the previous avatar is replaced.
			avatarFile.createNewFile();//如果图片已经存在  则覆盖
			FileOutputStream fos = new FileOutputStream(avatarFile);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos);
			fos.flush();
			fos.close();
		}
		catch (FileNotFoundException e)
		{
			// Write errors are only printed; the method still goes on to show and upload the
			// bitmap.
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		toturn(bitmap, readPictureDegree(st_bitmapPath));//处理图片旋转问题
		aiv_uphoto.setImageBitmap(bitmap);
		// Set before the upload starts, so an avatar reply that arrives meanwhile leaves the
		// picked picture on screen.
		ischagepic=true;
		
		
		// The upload is a PNG even though the cached copy on disk is a JPEG.
		ByteArrayOutputStream baos = new ByteArrayOutputStream(); 
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
    	String filetext = new String(Base64.encode(baos.toByteArray(),  
                Base64.DEFAULT));  
    	System.out.println("filetext"+filetext);
        String fileType = "png";// 文件类型  
    	upLoadUserPic(filetext,fileType);
	}

	/**
	 * 给控件赋值(这个方法是调用它的地方 更新账号,余额,剩余积分)
	 */
	private void flushQian(JsonMap<String, Object> data)
	{
	    tv_uname.setText(data.getStringNoNull("RealName"));
		tv_score.setText(data.getStringNoNull("TotalPoint"));
		// Float.valueOf throws NumberFormatException when the amount is empty or not numeric;
		// "123.4" is shown as 123.40.
		tv_money.setText(fmt.format(Float.valueOf(data.getStringNoNull("canUseCashAmount"))));

	}

	/**
	 * 登录按钮响应事件，点击时跳转到登陆界面
	 */
	public void user_landing()
	{
		bt_user_landing.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				goLogin(v);// 点击跳转登录
			}
		});
	}

	
	/**
	 * 点击“登录”跳转到登录界面
	 * 
	 * @param v
	 */
	public void goLogin(View v)
	{
		Intent intent = new Intent(UserActivity.this, UserLoginActivity.class);
		// Request code 1 sends a successful login back into the first branch of onActivityResult.
		startActivityForResult(intent, 1);
	}

	/**
	 * 充值
	 * @param v
	 */
	public void topUP(View v)
	{ 
		if (!"".equals(getMyApplication().getUserId_2())&& getMyApplication().getUserId_2() != null) 
		{
			Intent intent = new Intent(UserActivity.this,UserCashTopupActivity.class);
			startActivity(intent); 
		}
		else
		{
			toast.showToast(R.string.user_nologin);// Toast提示 “登录后在操作！”
			goLogin(v);
		}
	}
	
	/**
	 * 点击“全部”
	 * 
	 * @param v
	 */
	public void allOrder(View v)
	{
		if (!"".equals(getMyApplication().getUserId_2()) && getMyApplication().getUserId_2() != null)
		{
			Intent intent = new Intent(UserActivity.this, ShoppingAllOrderListActivity.class);
			// Started for a result with code 1, so an OK reply from the order list also switches
			// to the logged-in panel.
			startActivityForResult(intent, 1);
		}
		else
		{
			toast.showToast(R.string.user_nologin);// Toast提示 “登录后在操作！”
			goLogin(v);
		}
	}
	
	/**
	 *更改头像
	 */
	public void changePhoto(View v)
	{
		if (!"".equals(getMyApplication().getUserId_2()) && getMyApplication().getUserId_2() != null)
	{
		 // The gallery reply comes back as request 11 and is passed on to the crop step.
		 Intent intent = new Intent(Intent.ACTION_PICK, null);
		 intent.setDataAndType(
		 MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		 startActivityForResult(intent, 11);
	}
	else
	{
		toast.showToast(R.string.user_nologin);// Toast提示 “登录后在操作！”
		goLogin(v);
	}
		
	}
	/**
	 * 获取裁剪的图片
	 * 
	 * @return
	 */
	public static Intent getImageClipIntent() 
	{
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");      
		intent.putExtra("crop", "true");       
		intent.putExtra("aspectX", 1);      
		intent.putExtra("aspectY", 1);     
		intent.putExtra("outputX", 200);      
		intent.putExtra("outputY", 200);       
		intent.putExtra("return-data", true);         
		return intent;   
	}
	/**
	 * 上传用户头像
	 * @param fileText
	 * @param fileType
	 */
	private void upLoadUserPic(String fileText ,String fileType)
	{
		// Uses its own callback rather than the shared one, so no what code is set; on success it
		// shows the server's Msg text.
		loadingToast.show();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "userHeaderPic");
		params.put("userName", getMyApplication().getUserId_2());
		params.put("headerPicContent",fileText);
		params.put("headerPicType", fileType);
		
		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/UserWebService.asmx/UpdateUserHeaderPic");
		queue.setParamsNoJson(params);
		queue.setCallBack(new GetServicesDataUtil.IGetServicesDataCallBack()
		{
			
			@Override
			public void onLoaded(GetServicesDataQueue entity) {
				if (entity.isOk())//没请求失败
				{
					if (ShowGetDataError.isOkAndCodeIsNot1(UserActivity.this, entity.getInfo()))//返回的参数（是否登录不为null  incode不为1）
					{
						toast.showToast(JsonParseHelper.getAttribute(entity.getInfo(), new String[] {"Msg"}));
						// storeInSD already sets it when a picked picture is shown; a camera picture is
						// marked here, so the next photo reply keeps the local bitmap.
						ischagepic=true;
					}
				}
				else
				{
					ShowGetDataError.showNetError(UserActivity.this);
				}
				loadingToast.dismiss();
			}
		});
		// The request runs asynchronously, so the method returns before the server answers.
		getDataUtil.getData(queue);
	}
	/**
	 * Starts false and is reset only on logout, so after one picked picture it stays set until the
	 * user logs out.
	 */
	boolean ischagepic;//是否修改了头像
	/**
	 * 点击分享按钮的时候弹出自定义的Menu对话框,选择分享(这个方法是调用它的地方)
	 * 
	 * @param v
	 */
	public void share(View v) {getMyApplication().addShare(this);}
	
	/**
	 * 安全中心点击事件处理
	 * 
	 * @param v
	 */
	public void toUpPwd(View v)
	{
		if (!"".equals(getMyApplication().getUserId_2()) && getMyApplication().getUserId_2() != null)
		{
			Intent intent = new Intent(UserActivity.this, UserSecurityCenter.class);
			startActivity(intent);
		}
		else
		{
			toast.showToast(R.string.user_nologin);
			goLogin(v);
		}
	}

	/**
	 * 前往修改资料
	 */
	public void ziliao(View v)
	{
		if (!"".equals(getMyApplication().getUserId_2()) && getMyApplication().getUserId_2() != null)
		{
			Intent intent = new Intent(UserActivity.this, UserInfoUpdateActivity.class);
			startActivity(intent);
		}
		else
		{
			toast.showToast(R.string.user_nologin);
			goLogin(v);
		}
	}
	
	/**
	 * 点击关注跳转到关注的商品列表
	 */
	public void guanzhu(View v)
	{
		if (!"".equals(getMyApplication().getUserId_2()) && getMyApplication().getUserId_2() != null)
		{
			Intent intent = new Intent(UserActivity.this, UserLikeProductListActivity.class);
			startActivity(intent);
		}
		else
		{
			toast.showToast(R.string.user_nologin);// Toast提示 “登录后在操作！”
			goLogin(v);
		}
	}
	/**
	 *我的优惠券
	 */
	public void discountCoupon(View v)
	{
		if (!"".equals(getMyApplication().getUserId_2()) && getMyApplication().getUserId_2() != null)
		{
			Intent intent = new Intent(UserActivity.this,DiscountCouponActivity.class);
			startActivity(intent);
		}
		else
		{
			toast.showToast(R.string.user_nologin);// Toast提示 “登录后在操作！”
			goLogin(v);
		}
	}
	
	/**
	 * 评价
	 * 
	 * @param v
	 */
	public void pingjia(View v)
	{
		if (!"".equals(getMyApplication().getUserId_2()) && getMyApplication().getUserId_2() != null)
		{
			Intent intent = new Intent(UserActivity.this, UserShopedProductListActivity.class);
			startActivity(intent);
		}
		else
		{
			toast.showToast(R.string.user_nologin);// Toast提示 “登录后在操作！”
			goLogin(v);
		}
	}
	
	/**
	 * 点击账户即跳转账户页面显示账户余额等
	 * 
	 * @param v
	 */
	public void cash(View v)
	{
		if (!"".equals(getMyApplication().getUserId_2()) && getMyApplication().getUserId_2() != null)
		{
			Intent intent = new Intent(UserActivity.this, CashAccountActivity.class);
			startActivity(intent);
		}
		else
		{
			toast.showToast(R.string.user_nologin);// Toast提示 “登录后在操作！”
			goLogin(v);
		}
	}
	
	/**
	 * 地址薄
	 */
	public void dizhibo(View v)
	{
		if (!"".equals(getMyApplication().getUserId_2()) && getMyApplication().getUserId_2() != null)
		{
			Intent intent = new Intent(UserActivity.this, ShoppingUserRecipientActivity.class);
			intent.putExtra("msg1", "UserActivity");// 跳转页面如果是UserActivity(既从我的中心跳转)则没有选择配送方式和地址操作
			startActivity(intent);
		}
		else
		{
			toast.showToast(R.string.user_nologin);// Toast提示 “登录后在操作！”
			goLogin(v);
		}
	}
	
	/**
	 * 退出登录
	 * @param v
	 */
	public void goExit(View v)
	{
		// Clears the cart count, user id, phone, avatar flag and stored name and phone, then
		// switches back to the logged-out panel.
		if (!"".equals(getMyApplication().getUserId_2())&& getMyApplication().getUserId_2() != null)//用户已登录
		{
			((MyApplication) getApplicationContext()).setShoppingcartnumber(0);//把购物车的商品数量设置为0
			//把首页的购物袋商品数量置为0
			getMyApplication().getMain().flushShoppingCatrProCount(false);
			getMyApplication().setUserId("");//把userId设置为""
			getMyApplication().setPhone("");//手机号设置为"" 
			ischagepic=false;// the next user's photo reply shows their own avatar
			tv_uname.setText("");//账户置空
			SharedPreferences sp = getSharedPreferences("sp_userinfo", MODE_APPEND);
			// Each putString is committed separately, so the name and the phone are written in two
			// separate commits.
			sp.edit().putString("name", "").commit();//把用户信息退出登录则删除
			sp.edit().putString("phone", "").commit();//把用户信息退出登录则删除
			ll_weidenglu.setVisibility(View.VISIBLE);
			rl_yidenglu.setVisibility(View.INVISIBLE);
			toast.showToast(R.string.user_exitok);//退出登陆的提示
			u_btn_exit.setVisibility(View.GONE);
		}
		else//未登录则点击退出则提示登陆
		{
			toast.showToast(R.string.user_nologin);// Toast提示 “登录后在操作！”
			goLogin(v);//点击登录跳转登录界面
		}
	
	}
	
	/**
	 * 请求http  1.用户账户余额和用户名  2.用户头像
	 */
	private void getData_userQian()
	{
		loadingToast.show();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "UserName");
		params.put("userName", getMyApplication().getUserId_2());

		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/UserWebService.asmx/UserInfoPointTotalCashrealName");
		queue.setParamsNoJson(params);
		queue.setCallBack(callBack);
		queue.setWhat(what_qian);
		getDataUtil.getData(queue);
	}
	/**
	 * Requests the user record with the what_pic code; only its photo field is used, and only
	 * while ischagepic is false.
	 */
	private void getData_userPic()
	{
		loadingToast.show();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "userInfo");
		params.put("userName", getMyApplication().getUserId_2());

		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/UserWebService.asmx/GetUserInfoByuserName");
		queue.setParamsNoJson(params);
		queue.setCallBack(callBack);
		queue.setWhat(what_pic);
		getDataUtil.getData(queue);
	}

}
