/*
 * Shows a product's comments filtered by grade, with a list that pages as the user scrolls, and
 * fills three rating bars from a summary request. onCreate reads the product name and id, sets up
 * auto-loading, and fires the first page and the summary together. Both requests share one
 * callback and are told apart by what_list and what_info. Tab clicks in changeSelect change
 * currentType and reload from scratch. loadMore asks for the next page, and setAdapter_CommentList
 * either builds a new adapter or appends rows to the shared data_comment list.
 */
package com.dalveno.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import com.dalveno.AymActivity;
import com.dalveno.R;
import com.dalveno.adapter.ProductCommentAdapter;
import com.dalveno.getdata.GetDataQueue;
import com.dalveno.getdata.ShowGetDataError;
import com.dalveno.view.MyLoadMoreListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

public class ProductInfoCommentListActivity extends AymActivity {
	@ViewInject(id = R.id.p_i_c_tv_comment_okdu)
	private TextView tv_okdu;
	@ViewInject(id = R.id.p_i_c_pb_comment_ok_pb)
	private ProgressBar pb_ok;
	@ViewInject(id = R.id.p_i_c_pb_comment_nook_pb)
	private ProgressBar pb_nook;
	@ViewInject(id = R.id.p_i_c_pb_comment_no_pb)
	private ProgressBar pb_no;
	@ViewInject(id = R.id.p_i_c_lmlv_comment_list)
	private MyLoadMoreListView lmlv_comment;

	@ViewInject(click = "changeSelect", id = R.id.p_i_c_tv_comment_bar_all)
	private TextView tv_bar_all;
	@ViewInject(click = "changeSelect", id = R.id.p_i_c_tv_comment_bar_ok)
	private TextView tv_bar_ok;
	@ViewInject(click = "changeSelect", id = R.id.p_i_c_tv_comment_bar_nook)
	private TextView tv_bar_nook;
	@ViewInject(click = "changeSelect", id = R.id.p_i_c_tv_comment_bar_no)
	private TextView tv_bar_no;

	/**
	 * Also sent as the "Grade" request parameter. It stays -1 only until onCreate sets it to 0, so
	 * the first tab click on "all" does not reload.
	 */
	private int currentType = -1;// 0：所有，1：差评，2：中评，3：好评
	private String pruductId;
	private String pruductName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_info_commentlist);
		Intent intent = getIntent();
		pruductName = intent.getStringExtra("msg1");
		pruductId = intent.getStringExtra("msg2");
		initActivityTitle(pruductName, true);

		// init view
		lmlv_comment.setAutoLoadMore(true);
		lmlv_comment.openAutoCorrectCurrentPage(10);
		lmlv_comment.setLoadMoreDataListener(loadMoreDataListener);

		// The good-rating bar starts full until flushCommentInfo overwrites it with the server
		// value.
		pb_ok.setProgress(100);
		// getdata
		currentType = 0;
		// Both requests are in flight at once. Each shows loadingToast and each reply dismisses
		// it.
		getData_CommentList(true);
		getData_CommentInfo();
	}

	private void flushCommentInfo(JsonMap<String, Object> jm) {
		pb_ok.setMax(100);
		pb_nook.setMax(100);
		pb_no.setMax(100);
		// The label defaults to 1.0 and the bars to 0.0, so a missing ProductGood shows "100.0%"
		// with an empty bar. For example, 0.5 gives "50.0%" and progress 50; the int cast
		// truncates, so 0.999 gives 99.
		tv_okdu.setText(jm.getDouble("ProductGood", 1.0) * 100 + "%");
		pb_ok.setProgress((int) (jm.getDouble("ProductGood", 0.0) * 100));
		pb_nook.setProgress((int) (jm.getDouble("ProductZP", 0.0) * 100));
		pb_no.setProgress((int) (jm.getDouble("ProductCP", 0.0) * 100));
	}

	/**
	 * 栏切换点击监听
	 * 
	 * @param v
	 */
	public void changeSelect(View v) {
		// Every tab is reset first and the clicked one is highlighted last. A reload happens only
		// when the grade changes, so tapping the current tab again just re-highlights it.
		tv_bar_all.setBackgroundResource(R.drawable.product_info_comment_unselect);
		tv_bar_ok.setBackgroundResource(R.drawable.product_info_comment_unselect);
		tv_bar_nook.setBackgroundResource(R.drawable.product_info_comment_unselect);
		tv_bar_no.setBackgroundResource(R.drawable.product_info_comment_unselect);
		if (v.equals(tv_bar_all)) {
			if (currentType != 0) {
				currentType = 0;
				getData_CommentList(true);
			}
			tv_bar_all.setBackgroundResource(R.drawable.product_info_comment_select);
		} else if (v.equals(tv_bar_no)) {
			if (currentType != 1) {
				currentType = 1;
				getData_CommentList(true);
			}
			tv_bar_no.setBackgroundResource(R.drawable.product_info_comment_select);
		} else if (v.equals(tv_bar_nook)) {
			if (currentType != 2) {
				currentType = 2;
				getData_CommentList(true);
			}
			tv_bar_nook.setBackgroundResource(R.drawable.product_info_comment_select);
		} else if (v.equals(tv_bar_ok)) {
			if (currentType != 3) {
				currentType = 3;
				getData_CommentList(true);
			}
			tv_bar_ok.setBackgroundResource(R.drawable.product_info_comment_select);
		}
	}

	private List<JsonMap<String, Object>> data_comment;
	private BaseAdapter adapter_comment;

	private void setAdapter_CommentList(List<JsonMap<String, Object>> jml) {
		// On page 0 the incoming rows become data_comment and get a fresh adapter. On later pages
		// they are appended to the same list the adapter holds, so notifyDataSetChanged picks them
		// up.
		if (lmlv_comment.getCurrentPage() == 0) {// 第一页：重新创建适配器
			data_comment = jml;
			// The empty key is paired with the time view.
			adapter_comment = new ProductCommentAdapter(this, data_comment,
					R.layout.item_product_info_comment, new String[] { "Account_User", "CommentInfo", "" },
					new int[] { R.id.i_p_i_c_tv_uname, R.id.i_p_i_c_tv_content, R.id.i_p_i_c_tv_time });
			lmlv_comment.setAdapter(adapter_comment);
		} else {// 追加数据
			// Relies on data_comment having been set by an earlier page-0 result.
			data_comment.addAll(jml);
			adapter_comment.notifyDataSetChanged();
		}
	}

	/***
	 * 获取评论列表
	 * 
	 * @param isRefresh 是否清空已有数据
	 */
	private void getData_CommentList(boolean isRefresh) {
		loadingToast.show();
		if (isRefresh) {// 刷新数据
			// Detaching the adapter and emptying its list removes the previous grade's rows before
			// the new page arrives.
			lmlv_comment.setAdapter(null);
			if (data_comment != null) {
				data_comment.clear();
			}
		}
		Map<String, Object> params = new HashMap<>();
		params.put("Params_key", "productId");
		params.put("proId", pruductId);
		// The page number and size come from the list view, so paging state lives there rather
		// than in this activity.
		params.put("currentPage", lmlv_comment.getNextPage());
		params.put("pageSize", lmlv_comment.getPageSize());
		params.put("Grade", currentType);

		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/ProudctWebService.asmx/GetProductCommentList");
		queue.setParamsNoJson(params);
		queue.setCallBack(callBack);
		queue.setWhat(what_list);
		getDataUtil.getData(queue);
	}

	/***
	 * 获取评论信息(需显示的数据保存到View中)
	 * 
	 */
	private void getData_CommentInfo() {
		loadingToast.show();

		Map<String, Object> params = new HashMap<>();
		params.put("Params_key", "productId");
		params.put("proId", pruductId);

		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/ProudctWebService.asmx/GetProCommentByProId");
		queue.setParamsNoJson(params);
		queue.setCallBack(callBack);
		queue.setWhat(what_info);
		getDataUtil.getData(queue);
	}

	/**
	 * Request tags checked in onLoaded to route each reply.
	 */
	private final int what_info = 1;
	private final int what_list = 2;

	private GetServicesDataUtil.IGetServicesDataCallBack callBack = new GetServicesDataUtil.IGetServicesDataCallBack() {

		@Override
		public void onLoaded(GetServicesDataQueue entity) {
			if (entity.isOk()) {
				if (entity.what == what_list) {
					if (ShowGetDataError.isOK(ProductInfoCommentListActivity.this, entity.getInfo())) {
						List<JsonMap<String, Object>> jl = JsonParseHelper.getJsonMap_List_JsonMap(entity.getInfo(),
								"Info");
						setAdapter_CommentList(jl);
					} else {
						// Server-side rejection of a list page is reported to the list view as a
						// load error.
						lmlv_comment.loadDataError();
					}
				} else if (entity.what == what_info) {
					// Only the first "Info" entry is used for the summary. If the list is empty,
					// the bars keep their current values.
					if (ShowGetDataError.isOkAndCodeIsNot1(ProductInfoCommentListActivity.this, entity.getInfo())) {
						List<JsonMap<String, Object>> jml = JsonParseHelper.getJsonMap_List_JsonMap(entity.getInfo(),
								"Info");
						if (jml.size() > 0) {
							flushCommentInfo(jml.get(0));
						}
					}
				}
			} else {
				// A transport failure marks the list as errored whichever request failed.
				lmlv_comment.loadDataError();
				ShowGetDataError.showNetError(ProductInfoCommentListActivity.this);
			}
			loadingToast.dismiss();
		}
	};

	private MyLoadMoreListView.LoadMoreDataListener loadMoreDataListener = new MyLoadMoreListView.LoadMoreDataListener() {

		@Override
		public void loadMore() {
			// false keeps the rows already shown, so the next page is appended.
			getData_CommentList(false);
		}
	};
}
