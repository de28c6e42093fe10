/*
 * Logs the user in against the web service and records the result. login checks that both fields
 * are non-empty before getData_userLogin sends the account and password. On a good reply, the
 * callback takes the first "Info" row and saves its UserName and Phone into the application object
 * and the sp_userinfo preferences. It then returns RESULT_OK and closes. Register replaces this
 * screen, while forgot-password opens on top of it.
 */
package com.dalveno.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import com.dalveno.AymActivity;
import com.dalveno.R;
import com.dalveno.getdata.GetDataQueue;
import com.dalveno.getdata.ShowGetDataError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

public class UserLoginActivity extends AymActivity {

    private final String TAG = getClass().getSimpleName();

    /**
     * ViewInject binds each field to its view, and each click attribute names the public handler
     * method for that view.
     */
    @ViewInject(id = R.id.u_l_et_uname)
    private EditText et_uname;
    @ViewInject(id = R.id.u_l_et_upwd)
    private EditText et_upwd;
    @ViewInject(id = R.id.u_l_tv_login_forgetpwd, click = "forgetpwd")
    private TextView tv_login_forgetpwd;
    @ViewInject(id = R.id.u_l_ib_login, click = "login")
    private Button bt_login;
    @ViewInject(id = R.id.u_l_ib_reg, click = "reg")
    private Button bt_reg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_login);
        initActivityTitle(R.string.user_login_title, true);
    }

    /**
     * 去注册页面
     * 
     * @param v
     */
    public void reg(View v) {
        Intent intent = new Intent(UserLoginActivity.this,
                UserRegActivity.class);
        startActivity(intent);
        // finish removes the login screen, so backing out of registration does not come back here.
        finish();
    }

    /**
     * 登录事件
     * 
     * @param v
     */
    public void login(View v) {
        // TextUtils.isEmpty rejects only zero-length text, so a value of two spaces passes and is
        // sent as typed.
        if (!TextUtils.isEmpty(et_uname.getText().toString())
                && !TextUtils.isEmpty(et_upwd.getText().toString())) {

            getData_userLogin(et_uname.getText().toString(), et_upwd.getText().toString());

        } else {
            toast.showToast(R.string.user_login_infoisnull);
        }
    }

    /**
     * 忘记密码事件 跳转到UserForgetPwdActivity
     * 
     * @param v
     */
    public void forgetpwd(View v) {
        Intent intent = new Intent(UserLoginActivity.this,
                UserForgetPwdActivity.class);
        // There is no finish here, so pressing back on the forgot-password page returns to login.
        startActivity(intent);
    }
    
    /**
     * 用户登录
     */
    private void getData_userLogin(String uname, String upwd) {
        loadingToast.show();
        Map<String, Object> params = new HashMap<String, Object>();
        // Params_key "userInfo" names the parameter group, and the account and password are sent
        // exactly as entered.
        params.put("Params_key", "userInfo");
        params.put("UserAccount", uname);
        params.put("Password", upwd);
        GetDataQueue queue = new GetDataQueue();
        queue.setActionName("/UserWebService.asmx/CheckLogin");
        queue.setParamsNoJson(params);
        queue.setCallBack(new GetServicesDataUtil.IGetServicesDataCallBack() {

            @Override
            public void onLoaded(GetServicesDataQueue entity) {
                if (entity.isOk()) {
                    // The body is used only when isOkAndCodeIsNot1 returns true; otherwise this
                    // branch does nothing further and the loading indicator is still dismissed
                    // below.
                    if (ShowGetDataError
                            .isOkAndCodeIsNot1(UserLoginActivity.this,
                                    entity.getInfo())) {
                        List<JsonMap<String, Object>> data = JsonParseHelper
                                .getJsonMap_List_JsonMap(entity.getInfo(),
                                        "Info");
                        // An empty Info array is reported with the same network-error message as a
                        // failed request.
                        if (data.size() == 0) {
                            ShowGetDataError.showNetError(UserLoginActivity.this);
                        } else {
                            JsonMap<String, Object> json = data.get(0);
                            Log.i(TAG,
                                    "phone="
                                            + json.getStringNoNull("phone"));
                            // UserName and Phone from the first row become the application-wide
                            // user Id and phone, which other screens read through
                            // getMyApplication.
                            getMyApplication().setUserId(
                                    json.getStringNoNull("UserName"));
                            getMyApplication().setPhone(
                                    json.getStringNoNull("Phone"));
                            // Both values are also written to sp_userinfo, each through its own
                            // edit and synchronous commit.
                            SharedPreferences sp = getSharedPreferences(
                                    "sp_userinfo", MODE_APPEND);
                            sp.edit()
                                    .putString("name",
                                            json.getStringNoNull("UserName"))
                                    .commit();
                            sp.edit()
                                    .putString("phone",
                                            json.getStringNoNull("Phone"))
                                    .commit();

                            toast.showToast(R.string.user_login_tv_loginok);
                            // RESULT_OK tells a caller that started this screen for a result that
                            // the login succeeded, before finish closes it.
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                } else {
                    ShowGetDataError.showNetError(UserLoginActivity.this);
                }
                // This runs on every path, so the loading indicator never stays up after an
                // answer.
                loadingToast.dismiss();
            }
        });
        getDataUtil.getData(queue);
    }
}
