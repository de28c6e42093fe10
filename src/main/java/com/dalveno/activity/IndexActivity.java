/*
 * Home screen that locates the device, shows the current address, rotates an ad gallery and starts
 * search, code scanning and address picking. onCreate initialises the map SDK, stores the screen
 * size in the application object, builds the location client, schedules a repeating timer task and
 * requests the ad content. Each location fix writes the city, address and coordinates into the
 * application object and geocodes the street part of the address. The geocoded coordinates then
 * replace the stored ones. isChangeAddress is set once the user picks an address: later fixes then
 * leave the shown address alone, and onResume no longer restarts location. onPause stops the
 * client; onDestroy cancels the timer and releases the geocoder.
 */
package com.dalveno.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.dalveno.MyActivity;
import com.dalveno.R;
import com.dalveno.getdata.GetDataQueue;
import com.dalveno.getdata.ShowGetDataError;
import com.dalveno.util.UnitTransformUtil;
import com.dalveno.view.MyGallery;
import com.brareza.Zxing.Demo.CaptureActivity;

import java.util.List;
import java.util.Timer;

import net.tsz.afinal.annotation.view.ViewInject;

public class IndexActivity extends MyActivity{
    private final String TAG = getClass().getSimpleName();
    
    @ViewInject(id = R.id.i_g_guanggao, itemClick = "guanggaoItemClick")
    private MyGallery g_guanggao;
    
    private List<JsonMap<String, Object>> data_guanggao;
    
    @ViewInject(id = R.id.i_ll_guanggao_zhishiqi)
    private LinearLayout ll_guanggao;
    
    private List<JsonMap<String,Object>> data_remen;

    @ViewInject(id = R.id.index_tv_curraddress)
    private TextView tv_curraddress;
    
    @ViewInject(id = R.id.index_et_search1)
    private EditText et_search1;
    
    private Timer timer;
    
    private MyActivity.FulstTimerTask timerTask;
    
    public LocationClient mLocationClient = null;
    private MyLocationListener myListener;
    
    /**
     * These two values feed the client option in InitLocation: high-accuracy mode and the gcj02
     * coordinate type.
     */
    private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy;
    private String tempcoor = "gcj02";
    
    private String st_curraddress,st_curraddress2,currentCity,searchcontext;
    private double Lat,Lon;
    /**
     * True after an address is picked in SelectAddressActivity; only OnRefresh sets it back to
     * false.
     */
    private boolean isChangeAddress;
    
    private GeoCoder mSearch ;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index);
        // The map SDK must be initialised before GeoCoder.newInstance below is called.
        SDKInitializer.initialize(getApplicationContext());  
        GetScreenSize();//获取屏幕大小
        InitLocation();//初始化定位
        
        timer = new Timer();
        if (null == timerTask)
        {
            timerTask = new MyActivity.FulstTimerTask();
        }
        
        long period = 5 * 1000;
        // The first run comes after 1000 ms and the task then repeats every 5000 ms, until
        // onDestroy cancels the timer.
        timer.schedule(timerTask, 1000, period);
        
        
        try
        {
            // Unregistering a receiver that is not registered throws IllegalArgumentException, and
            // the empty catch absorbs it.
            unregisterReceiver(goShoppingCartBroadcastReceiver);
        } catch (Exception e) {
          
        }
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(GeoCodelistener);
        getDate_remen();
    }
    
    /**
     * Builds the client and listener but does not start it; onResume or OnRefresh calls start. The
     * 60000 ms scan span asks for about one fix per minute while the client runs.
     * setIsNeedAddress(true) makes getCity, getDistrict, getStreet and getStreetNumber carry
     * address parts.
     */
    private void InitLocation()
    {
        mLocationClient = new LocationClient(getApplicationContext());    
        myListener = new MyLocationListener();
        mLocationClient.registerLocationListener( myListener); 
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(tempMode); 
        option.setCoorType(tempcoor); 
        int span=1000 * 60;
        option.setScanSpan(span);
        option.setIsNeedAddress(true);
        mLocationClient.setLocOption(option);
    }
    
    public class MyLocationListener implements BDLocationListener{
        @Override  
        public void onReceiveLocation(BDLocation location) 
        {  
            StringBuffer sb = new StringBuffer(256);
            StringBuffer sb1 = new StringBuffer(256);
            // Only GPS and network fixes fill the two buffers; any other fix type leaves both
            // empty, so the shown address becomes an empty string unless an address was picked.
            if (location.getLocType() == BDLocation.TypeGpsLocation)
            {                
                sb.append(location.getCity() + location.getDistrict() + location.getStreet() + location.getStreetNumber());
                sb1.append(location.getDistrict() + location.getStreet() + location.getStreetNumber() );
            } 
            else if (location.getLocType() == BDLocation.TypeNetWorkLocation)
            {
                sb.append(location.getCity() + location.getDistrict() + location.getStreet() + location.getStreetNumber());
                sb1.append(location.getDistrict() + location.getStreet() + location.getStreetNumber() );
            }
            // The city is stored even when the user has picked an address, so the geocoding city
            // follows the latest fix.
            currentCity = location.getCity();
            getMyApplication().setSelectCity(currentCity);//获取当前城市
            if (!isChangeAddress)
            {
                st_curraddress = sb.toString();
                st_curraddress2 = sb1.toString();
                // Geocoding is asynchronous. When GeoCodelistener later receives a successful
                // result, it overwrites the latitude and longitude stored just below with the
                // geocoded coordinates.
                mSearch.geocode(new GeoCodeOption().city(getMyApplication().getSelectCity()).  
                        address(st_curraddress2));
                Lat = location.getLatitude();
                Lon = location.getLongitude();
                getMyApplication().setLocationaddress(st_curraddress);
                getMyApplication().setLocationLat(Lat);
                getMyApplication().setLocationLon(Lon);
            }
            Log.i(TAG,"Currentaddress()="+getMyApplication().getLocationaddress());
            // When an address was picked, st_curraddress still holds that address from
            // onActivityResult, so the label keeps showing it.
            tv_curraddress.setText(st_curraddress);
        }
    }
    
    /**
     * 获取首页广告
     */
    private void getDate_remen()
    {
        loadingToast.show();
        
        GetDataQueue queue = new GetDataQueue();
        queue.setActionName("/ProudctWebService.asmx/GetAdContentList");
        queue.setCallBack(callBack);
        // The ad list request sends no parameters and sets no what tag, since this callback
        // handles only this one request.
        queue.setParams(null);
        getDataUtil.getData(queue);
    }
    
    private GetServicesDataUtil.IGetServicesDataCallBack callBack = new GetServicesDataUtil.IGetServicesDataCallBack()
    {
        
        @Override
        public void onLoaded(GetServicesDataQueue entity)
        {
            if (entity.isOk())
            {
                //获取集合
                List<JsonMap<String,Object>> data = JsonParseHelper.getJsonMap_List_JsonMap(entity.getInfo(), "Info");
                // An empty Info list is treated like a network error. Otherwise the first
                // element's GetMobileHomeMainActiveList entries fill the gallery and its indicator
                // layout.
                if (data.size() == 0)
                {
                    ShowGetDataError.showNetError(IndexActivity.this);
                } else
                { 
                    flushGuangGao(
                            data.get(0).getList_JsonMap("GetMobileHomeMainActiveList"), 
                            ll_guanggao, 
                            g_guanggao,1);
                }
            } else
            {
                ShowGetDataError.showNetError(IndexActivity.this);
            }
            loadingToast.dismiss();
        }
    };
    
    OnGetGeoCoderResultListener GeoCodelistener = new OnGetGeoCoderResultListener() 
    {  
            @Override  
            public void onGetGeoCodeResult(GeoCodeResult result) 
            {  
                // A null result or any error code shows a re-enter prompt; the coordinates from
                // the location fix stay stored.
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR)
                {  
                    Log.i(TAG, "地址有误，请重新输入");
                    toast.showToast("地址有误，请重新输入");
                } 
                else
                {
                    Log.i(TAG, result.getLocation().latitude+"---"+result.getLocation().longitude);
                    getMyApplication().setLocationLat(result.getLocation().latitude);
                    getMyApplication().setLocationLon(result.getLocation().longitude);
                }
            }  
               
            @Override  
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result)
            {  
                // Reverse geocoding results are received but nothing is done with them.
                if (result == null)
                {  
 
                } else
                {
                    if (result.error == SearchResult.ERRORNO.NO_ERROR)
                    {  
                    }  
                }  
            }  

    };  
    
    /**
     * 重新定位
     * @param v
     */
    public void OnRefresh(View v)
    {
        // Clearing the flag lets the next fix update the shown address again. The chosen
        // coordinates are reset to 0 and the chosen address to null.
        isChangeAddress = false;

        getMyApplication().setCurrentLat(0);
        getMyApplication().setCurrentLon(0);
        getMyApplication().setCurrentaddress(null);
        // Stops the running client, then builds a fresh client and listener before starting, so
        // each refresh uses a new LocationClient.
        if (mLocationClient.isStarted())
        {
            mLocationClient.stop();
        }
        InitLocation();
        mLocationClient.start(); 
    }
    
    /**
     * 选择地址
     * @param v
     */
    public void OnSearchAddress(View v)
    {
        Intent intent = new Intent(IndexActivity.this, SelectAddressActivity.class);
        // Request code 100 is the only one onActivityResult handles.
        startActivityForResult(intent, 100);
    }
    
    /**
     * 选择地址返回
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK together with request code 100 is handled. msg1 carries the address, msg3
        // the latitude and msg2 the longitude. A missing coordinate extra keeps the previous Lat
        // or Lon.
        if(resultCode==RESULT_OK){
                if(requestCode==100){
                    //获取地址
                    st_curraddress = data.getStringExtra("msg1");
                    Lat = data.getDoubleExtra("msg3", Lat);
                    Lon = data.getDoubleExtra("msg2", Lon);
                    getMyApplication().setCurrentLat(Lat);
                    getMyApplication().setCurrentLon(Lon);
                    getMyApplication().setCurrentaddress(st_curraddress);
                    // onPause stops a running location client before the flag is set, so no
                    // further fix replaces the picked address.
                    onPause();
                    isChangeAddress = true;
                    tv_curraddress.setText(st_curraddress);
                }
            }
    }
    
    /**
     * 条形码
     * @param v
     */
    public void OnQrcode(View v)
    {
        Intent intent=new Intent(IndexActivity.this, CaptureActivity.class);
            startActivity(intent);
    }
    
    /**
     * 搜索1
     * @param v
     */
    public void OnSearch1(View v)
    { 
        // Trimming makes input of only spaces count as empty, which shows the hint instead of
        // opening the product list.
        searchcontext = et_search1.getText().toString().trim();
        if (TextUtils.isEmpty(searchcontext))
        {
            toast.showToast(R.string.theproduct_search);     
        } else
        {
            Intent intent = new Intent(this, TheProductListActivity.class);
            intent.putExtra("msg1", searchcontext);
            startActivity(intent);
        }
    }
    
    /**
     * 获取屏幕宽度和高度
     */
    private void GetScreenSize()
    {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Both values are in pixels from the default display. They are stored raw and also
        // converted to dp for other screens to read from the application object.
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        int widthdp = UnitTransformUtil.px2dip(this, width);
        int hightdp = UnitTransformUtil.px2dip(this, height);
        getMyApplication().setWidthdp(widthdp);
        getMyApplication().setHightdp(hightdp);
        getMyApplication().setWidthpx(width);
        getMyApplication().setHightpx(height);
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        // With no picked address, the stored address is shown if the application flag
        // isIschangeother is set; otherwise location starts and fixes arrive in
        // MyLocationListener.
        if (!isChangeAddress)
        {
            if (getMyApplication().isIschangeother())
            {
                tv_curraddress.setText(getMyApplication().getCurrentaddress());
            } else
            {
                mLocationClient.start();
            }
        }
    }
    
    @Override
    protected void onPause()
    {
        // Stops location updates while the screen is hidden; onResume restarts them unless an
        // address was picked.
        if (mLocationClient != null && mLocationClient.isStarted())
        {
            mLocationClient.stop(); 
        }
        super.onPause();
    }
    
    @Override
    protected void onDestroy()
    {
        if (timer!=null)
        {
            timer.cancel();
        }
        // mSearch is created in onCreate, so it exists by the time onDestroy runs; destroy
        // releases the geocoder.
        mSearch.destroy();
        super.onDestroy();
    }
    
}
