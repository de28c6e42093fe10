/*
 * Displays the about page. onCreate makes one request with no parameters and writes the content
 * and phone number of the first "Info" entry into two text views.
 */
package com.dalveno.activity;

import android.os.Bundle;
import android.widget.TextView;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import com.dalveno.AymActivity;
import com.dalveno.R;
import com.dalveno.getdata.GetDataConfing;
import com.dalveno.getdata.GetDataQueue;
import com.dalveno.getdata.ShowGetDataError;

import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 关于我们
 */
public class UserMoreAboutActivity extends AymActivity {

	@ViewInject(id = R.id.u_m_a_tv_content)
	private TextView tv_content;
	@ViewInject(id = R.id.u_m_a_tv_phone)
	private TextView tv_phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_more_about);
		initActivityTitle(R.string.user_more_about, true);
		// Loaded once per creation, not on resume, so returning to the screen keeps the text
		// already shown.
		getData_about();
	}

	private void getData_about() {
		loadingToast.show();
		GetDataQueue queue = new GetDataQueue();
		queue.setActionName(GetDataConfing.Action_userSelectAppAbout);
		queue.setParams(null);
		queue.setCallBack(new GetServicesDataUtil.IGetServicesDataCallBack() {
			@Override
			public void onLoaded(GetServicesDataQueue entity) {
				if (entity.isOk()) {
					if (ShowGetDataError.isOkAndCodeIsNot1(UserMoreAboutActivity.this, entity.getInfo())) {
						List<JsonMap<String, Object>> info = JsonParseHelper.getJsonMap_List_JsonMap(entity.getInfo(), "Info");
						// An empty list leaves both views unchanged and shows no error, unlike the
						// profile screen.
						if (info.size() > 0) {
							tv_content.setText(info.get(0).getStringNoNull("Content"));
							// The phone line is the about_phone string followed directly by the
							// server value, with no separator added.
							tv_phone.setText(getString(R.string.about_phone) + info.get(0).getStringNoNull("Phone"));
						}
					}
				} else {
					ShowGetDataError.showNetError(UserMoreAboutActivity.this);
				}
				loadingToast.dismiss();
			}
		});
		getDataUtil.getData(queue);
	}
}
