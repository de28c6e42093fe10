// Stand-in for the Umeng share SDK's WeChat callback activity: a plain Activity base.
package com.umeng.socialize.weixin.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
