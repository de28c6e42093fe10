/*
 * Form for a new delivery address or for editing one, depending on whether the "msg1" extra
 * carries an id. Province, city and district are picked in a cascade: each pick button requests
 * its list. One shared callback shows a choice dialog for that list or, for save, reports the
 * result and returns RESULT_OK. The request kind travels in the queue's what value: 1 to 3 for the
 * area lists and 4 for save.
 */
package com.dalveno.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.dalveno.getdata.GetDataConfing;
import com.dalveno.getdata.GetDataQueue;
import com.dalveno.getdata.ShowGetDataError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 新增或编辑收货地址（编辑时 msg1 为地址ID，msg2 为区，msg3 为城市）
 */
public class ShoppingNewRecipientAddressActivity extends AymActivity {
	@ViewInject(id = R.id.s_n_r_a_et_consignee)
	private EditText et_consignee;
	@ViewInject(id = R.id.s_n_r_a_et_phone)
	private EditText et_phone;
	@ViewInject(id = R.id.s_n_r_a_tv_province, click = "selectProvince")
	private TextView tv_province;
	@ViewInject(id = R.id.s_n_r_a_tv_city, click = "selectCity")
	private TextView tv_city;
	@ViewInject(id = R.id.s_n_r_a_tv_district, click = "selectDistrict")
	private TextView tv_district;
	@ViewInject(id = R.id.s_n_r_a_et_address)
	private EditText et_address;
	@ViewInject(id = R.id.s_n_r_a_bt_save, click = "save")
	private Button bt_save;

	/**
	 * These values let the shared callback tell the four requests apart, and showAreaDialog
	 * chooses its JSON field names from them.
	 */
	private final int what_province = 1;
	private final int what_city = 2;
	private final int what_district = 3;
	private final int what_save = 4;
	/** 编辑的地址ID，新增时为空 */
	private String addressId;
	/**
	 * Null until picked on this screen; in edit mode the old area appears only as text, and no id
	 * is filled from the extras.
	 */
	private String provinceId;
	private String cityId;
	private String districtId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopping_new_recipient_address);
		addressId = getIntent().getStringExtra("msg1");
		if (TextUtils.isEmpty(addressId)) {
			initActivityTitle(R.string.s_n_r_a_title_new, true);
		} else {
			initActivityTitle(R.string.s_n_r_a_title_edit, true);
			// 编辑时不重新选择则沿用原来的城市和区
			tv_district.setText(getIntent().getStringExtra("msg2"));
			tv_city.setText(getIntent().getStringExtra("msg3"));
		}
	}

	public void selectProvince(View v) {
		// The province list takes no id, so with an empty key the only parameter is Params_key set
		// to the empty string.
		getData_area(GetDataConfing.Action_userGetProvince, "", null, what_province);
	}

	public void selectCity(View v) {
		// City needs a province picked on this screen, so editing the city means picking the
		// province first, which also clears the old city and district text.
		if (provinceId == null) {
			toast.showToast(getString(R.string.s_n_r_a_toast_province));
			return;
		}
		getData_area(GetDataConfing.Action_userGetCityByProvinceID,
				GetDataConfing.Key_userGetCityByProvinceID, provinceId, what_city);
	}

	public void selectDistrict(View v) {
		if (cityId == null) {
			toast.showToast(getString(R.string.s_n_r_a_toast_city));
			return;
		}
		getData_area(GetDataConfing.Action_userGetDistrictByCityID,
				GetDataConfing.Key_userGetDistrictByCityID, cityId, what_district);
	}

	public void save(View v) {
		String consignee = et_consignee.getText().toString().trim();
		String phone = et_phone.getText().toString().trim();
		String address = et_address.getText().toString().trim();
		if (TextUtils.isEmpty(consignee)) {
			toast.showToast(getString(R.string.s_n_r_a_toast_consignee));
			return;
		}
		if (TextUtils.isEmpty(phone)) {
			toast.showToast(getString(R.string.s_n_r_a_toast_phone));
			return;
		}
		// 新增须选到区；编辑时重新选了省份也须选到区
		if (districtId == null && (TextUtils.isEmpty(addressId) || provinceId != null)) {
			// Example: editing with no new picks leaves provinceId and districtId null and skips
			// this; picking a province but stopping at the city lands here.
			toast.showToast(getString(R.string.s_n_r_a_toast_area));
			return;
		}
		if (TextUtils.isEmpty(address)) {
			toast.showToast(getString(R.string.s_n_r_a_toast_address));
			return;
		}
		loadingToast.show();
		Map<String, Object> params = new HashMap<String, Object>();
		GetDataQueue queue = new GetDataQueue();
		if (TextUtils.isEmpty(addressId)) {
			params.put("Params_key", GetDataConfing.Key_userInserAddress);
			queue.setActionName(GetDataConfing.Action_userInserAddress);
		} else {
			params.put("Params_key", GetDataConfing.Key_userUpdateAddressById);
			params.put("Id", addressId);
			queue.setActionName(GetDataConfing.Action_userUpdateAddressById);
		}
		params.put("userName", getMyApplication().getUserId_2());
		params.put("consignee", consignee);
		params.put("phone", phone);
		params.put("address", address);
		// Each pick clears the levels below it, so a non-null districtId means cityId and
		// provinceId are set too; an edit without new picks sends no area ids.
		if (districtId != null) {
			params.put("ProvinceID", provinceId);
			params.put("CityID", cityId);
			params.put("DistrictID", districtId);
		}
		queue.setParamsNoJson(params);
		queue.setCallBack(callBack);
		queue.setWhat(what_save);
		getDataUtil.getData(queue);
	}

	/**
	 * 获取省、市或区的列表，key 为空时不带参数
	 */
	private void getData_area(String action, String key, String id, int what) {
		loadingToast.show();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", key);
		// The id is sent under the same name as Params_key; for example, a city request puts
		// provinceId under Key_userGetCityByProvinceID.
		if (id != null) {
			params.put(key, id);
		}
		GetDataQueue queue = new GetDataQueue();
		queue.setActionName(action);
		queue.setParamsNoJson(params);
		queue.setCallBack(callBack);
		queue.setWhat(what);
		getDataUtil.getData(queue);
	}

	/**
	 * 选择省、市或区；选了上一级就清空下一级
	 */
	private void showAreaDialog(final int what, final List<JsonMap<String, Object>> data) {
		// Field names follow the level: what_city reads "CityID" and "CityName" from each row, and
		// any value other than 1 or 2 is treated as a district.
		final String idKey = what == what_province ? "ProvinceID" : what == what_city ? "CityID" : "DistrictID";
		String nameKey = what == what_province ? "ProvinceName" : what == what_city ? "CityName" : "DistrictName";
		final String[] names = new String[data.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = data.get(i).getStringNoNull(nameKey);
		}
		new AlertDialog.Builder(this).setItems(names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which is the tapped row index, valid for both names and data because names was
				// built in data order.
				String id = data.get(which).getStringNoNull(idKey);
				if (what == what_province) {
					provinceId = id;
					tv_province.setText(names[which]);
					// A new province invalidates the city, so both the id and the shown text are
					// cleared.
					cityId = null;
					tv_city.setText("");
				} else if (what == what_city) {
					cityId = id;
					tv_city.setText(names[which]);
				}
				if (what == what_district) {
					districtId = id;
					tv_district.setText(names[which]);
				} else {
					// A province or city pick also drops the district.
					districtId = null;
					tv_district.setText("");
				}
			}
		}).show();
	}

	private GetServicesDataUtil.IGetServicesDataCallBack callBack = new GetServicesDataUtil.IGetServicesDataCallBack() {
		@Override
		public void onLoaded(GetServicesDataQueue entity) {
			if (entity.isOk()) {
				if (ShowGetDataError.isOkAndCodeIsNot1(ShoppingNewRecipientAddressActivity.this, entity.getInfo())) {
					// entity.what carries the value given to setWhat, which is how save is told
					// apart from the three area lists.
					if (entity.what == what_save) {
						toast.showToast(JsonParseHelper.getAttribute(entity.getInfo(), new String[] { "Msg" }));
						setResult(RESULT_OK);
						finish();
					} else {
						showAreaDialog(entity.what, JsonParseHelper.getJsonMap_List_JsonMap(entity.getInfo(), "Info"));
					}
				}
			} else {
				ShowGetDataError.showNetError(ShoppingNewRecipientAddressActivity.this);
			}
			// Runs after every response, including failed checks where no dialog is shown.
			loadingToast.dismiss();
		}
	};
}
