/*
 * Offers an about page, a feedback page and an app version check. The check asks VersionUpdateUtil
 * to fetch version info. Its isUpdate callback strips an XML wrapper from the reply, then shows
 * either a new-version dialog that can start a download or a dialog giving the current version.
 * util is created in onCreate, which happens before the detection row can be clicked.
 */
package com.dalveno.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TableRow;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;
import aym.util.versionup.IVersionSelectedCallBack;
import aym.util.versionup.VersionUpdateUtil;

import com.dalveno.AymActivity;
import com.dalveno.R;
import com.dalveno.getdata.ShowGetDataError;
import com.dalveno.util.Confing;

import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

public class UserMoreActivity extends AymActivity {

    /**
     * The activity itself is kept here for the intents and dialogs built inside anonymous
     * listeners.
     */
    private Context context;
    private boolean ismain;
    private VersionUpdateUtil util;
    @ViewInject(id = R.id.u_m_tr_about, click = "about")
    private TableRow u_m_tr_about;
    @ViewInject(id = R.id.u_m_tr_idea, click = "idea")
    private TableRow u_m_tr_idea;
    @ViewInject(id = R.id.u_m_tr_detection, click = "detection")
    private TableRow u_m_tr_detection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_user_more);
        // The msg1 extra defaults to false when absent and is passed as the second argument of
        // initActivityTitle.
        ismain = getIntent().getBooleanExtra("msg1", false);
        if (ismain) {
            initActivityTitle(R.string.user_more, true);
        } else {
            initActivityTitle(R.string.user_more, false);
        }

        // The same util instance serves both the version query and the later download in
        // showNewVersion.
        util = VersionUpdateUtil.init(this);
    }

    /**
     * 关于我们页面
     * 
     * @param v
     */
    public void about(View v) {
        startActivity(new Intent(context, UserMoreAboutActivity.class));
    }

    /**
     * 意见反馈页面
     * 
     * @param v
     */
    public void idea(View v) {
        startActivity(new Intent(context, UserFeedBackActivity.class));
    }

    /**
     * 检测版本
     * 
     * @param v
     */
    public void detection(View v) {
        // The server base and the service path are passed separately, and the answer comes back
        // through isUpdate or, on failure, netError.
        util.doSelectVersion("http://appservice.example/",
                "/UserWebService.asmx/SelectAppVersionInfo", null, false,
                new IVersionSelectedCallBack() {

                    @Override
                    public void netError(String error) {
                        ShowGetDataError.showNetError(context);
                    }

                    @Override
                    public boolean isUpdate(String infoStr, String versionName,
                            int versionCode) {
                        // 去掉服务端返回的XML外壳，只保留其中的JSON
                        if (infoStr != null && infoStr.startsWith("<?xml")) {
                            // Each cut keeps the text after the first '>', e.g. "<?xml
                            // ...?><string ...>{...}</string>" loses the declaration here and the
                            // opening string tag next, and the closing tag is removed last,
                            // leaving the JSON object.
                            infoStr = infoStr.substring(
                                    infoStr.indexOf(">") + 1).trim();
                            if (infoStr.startsWith("<string")) {
                                infoStr = infoStr.substring(
                                        infoStr.indexOf(">") + 1).trim();
                                if (infoStr.endsWith("</string>")) {
                                    // The 9 characters removed are exactly the length of
                                    // "</string>".
                                    infoStr = infoStr.substring(0,
                                            infoStr.length() - 9);
                                }
                            }
                        }

                        // If isCodeIsNot1 rejects the body, or Info is empty, the user sees the
                        // current-version dialog instead of an error.
                        if (ShowGetDataError
                                .isCodeIsNot1(context, infoStr)) {
                            List<JsonMap<String, Object>> info = JsonParseHelper
                                    .getJsonMap_List_JsonMap(infoStr, "Info");
                            if (info.size() == 0) {
                                showDialog();
                            } else {
                                JsonMap<String, Object> jsonMap = info.get(0);
                                // An update is offered only when the server's VersionNo differs
                                // from the installed versionName and neither VersionNo nor
                                // VersionPath is an empty string. For example, installed "1.2"
                                // against server "1.3" with a path gives the update dialog, while
                                // server "1.2" gives the current-version dialog.
                                if (!jsonMap.getStringNoNull("VersionNo")
                                        .equals(versionName)
                                        && !"".equals(jsonMap
                                                .getStringNoNull("VersionNo"))
                                        && !"".equals(jsonMap
                                                .getStringNoNull("VersionPath"))) {
                                    showNewVersion(jsonMap, versionName,
                                            versionCode);
                                } else {
                                    showDialog();
                                }
                            }
                        } else {
                            showDialog();
                        }

                        // Every path returns false after showing its own dialog, so this activity
                        // decides what the user sees.
                        return false;
                    }
                });
    }

    private void showNewVersion(final JsonMap<String, Object> info,
            final String versionName, final int versionCode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.app_version_select);
        // The server's Description text is shown as the dialog message.
        builder.setMessage(info.getStringNoNull("Description"));
        builder.setPositiveButton(R.string.app_version_update,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String appName = getString(R.string.app_name);
                        // The APK is downloaded from VersionPath to Confing.productPath plus the
                        // app name and ".apk"; an app named "Shop" gives productPath + "Shop.apk".
                        util.doUpdateVersion(info.getStringNoNull("VersionPath"),
                                Confing.productPath + appName + ".apk", appName,
                                R.drawable.icon, true);
                    }
                });

        builder.setNegativeButton(R.string.app_version_iknow,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        builder.show();// 创建并显示
    }

    /**
     * 当前版本
     */
    public void showDialog() {
        // If getVersionName throws, versionName stays null and the message reads the
        // newest-version text followed by "null".
        String versionName = null;
        try {
            versionName = getMyApplication().getVersionName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.app_version_prompt);
        builder.setMessage(getString(R.string.app_version_newest) + versionName);
        builder.setPositiveButton(R.string.app_version_confirm,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

        builder.show();// 创建并显示
    }
}
