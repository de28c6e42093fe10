/*
 * Lists the current user's evaluations. onCreate sets the title and calls getMyEvaluation, which
 * shows the loading toast and queues a UserComment request with the stored user id. The shared
 * callBack gets the reply. For a successful reply tagged what_pingjia that passes
 * ShowGetDataError.isOK, the "Info" list is parsed and passed to setEvaluationadpter, which
 * attaches a new adapter to the load-more list. A failed request shows a network error instead,
 * and the toast is dismissed in every case.
 */
package com.dalveno.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.BaseAdapter;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import com.dalveno.AymActivity;
import com.dalveno.R;
import com.dalveno.adapter.EvaluationListAdapter;
import com.dalveno.getdata.GetDataQueue;
import com.dalveno.getdata.ShowGetDataError;
import com.dalveno.view.MyLoadMoreListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 我的评价
 */
public class UserEvaluation extends AymActivity {
	/**
	 * Tag set on the request queue and matched in callBack to route the reply to the evaluation
	 * list.
	 */
	public static final int what_pingjia = 1;
	private final String TAG = getClass().getSimpleName();

	@ViewInject(id = R.id.u_l_p_l_lmlv_evaluation)
	private MyLoadMoreListView my_evaluationlist;

	private BaseAdapter my_Evaluation_List_ad;
	private List<JsonMap<String, Object>> data_evaluation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_evaluation);

		initActivityTitle("我的评价", true);
		getMyEvaluation();
	}

	/**
	 * Built as a field initializer, so it already exists when onCreate calls getMyEvaluation and
	 * attaches it to the queue.
	 */
	private GetServicesDataUtil.IGetServicesDataCallBack callBack = new GetServicesDataUtil.IGetServicesDataCallBack() {

		@Override
		public void onLoaded(GetServicesDataQueue entity) {
			if (entity.isOk()) {
				// A reply with any other what value falls through the switch untouched but still
				// reaches the toast dismissal below.
				switch (entity.what) {
				case what_pingjia:
					// If isOK rejects the reply, the list keeps its previous adapter, or none on
					// first load.
					if (ShowGetDataError.isOK(UserEvaluation.this,
							entity.getInfo())) {
						setEvaluationadpter(JsonParseHelper
								.getJsonMap_List_JsonMap(entity.getInfo(),
										"Info"));
						Log.i(TAG, entity.getInfo());
					}
					break;
				}
			} else {
				ShowGetDataError.showNetError(UserEvaluation.this);
			}
			loadingToast.dismiss();
		}
	};

	// 获取我的评价list
	private void getMyEvaluation() {
		loadingToast.show();
		// The log-in stores the user under "name"; without it an empty UserId is sent instead of
		// skipping the request.
		SharedPreferences sp = getSharedPreferences("sp_userinfo",
				MODE_APPEND);

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "StrText");
		params.put("UserId", sp.getString("name", ""));

		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/KLShopOrProduct.asmx/UserComment");
		queue.setParamsNoJson(params);
		queue.setCallBack(callBack);
		queue.setWhat(what_pingjia);
		getDataUtil.getData(queue);
		Log.i(TAG, "params=" + params);
	}

	/**
	 * Replaces both the list reference and the adapter on each call instead of updating the old
	 * adapter. The from array holds only an empty key, and EvaluationListAdapter.getView fills the
	 * row texts itself.
	 */
	private void setEvaluationadpter(List<JsonMap<String, Object>> data) {
		data_evaluation = data;

		my_Evaluation_List_ad = new EvaluationListAdapter(
				this,
				data_evaluation,
				R.layout.item_user_ecaluation,
				new String[] { "" },
				new int[] { R.id.tv_shop_name },
				R.drawable.img_def_shop,
				1,
				null);
		my_evaluationlist.setAdapter(my_Evaluation_List_ad);
	}
}
