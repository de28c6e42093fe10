/*
 * Lets the user pick an image, crop it to a square through the content picker, show it, and upload
 * it as Base64 PNG text to the header-picture service. selectPhoto launches the picker.
 * onActivityResult takes the returned bitmap, displays it, encodes it and hands it to
 * upLoadUserPic, whose callback toasts the server's Msg. A picture URL passed as "msg1" is shown
 * when the screen opens.
 */
package com.dalveno.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonParseHelper;
import aym.util.log.Log;
import aym.view.asyimgview.AsyImgView;

import com.dalveno.AymActivity;
import com.dalveno.R;
import com.dalveno.getdata.GetDataQueue;
import com.dalveno.getdata.ShowGetDataError;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

public class UserUpdatePhotoActivity extends AymActivity {

	@ViewInject(id = R.id.u_p_u_aiv_uphoto)
	private AsyImgView aiv_uphoto;
	@ViewInject(id = R.id.u_p_u_bt_select_photo, click = "selectPhoto")
	private Button bt_select_photo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_photo_up);
		initActivityTitle(R.string.user_updata_pic, true);
		String userPic = getIntent().getStringExtra("msg1");
		if (userPic != null) {
			aiv_uphoto.setImgUrl(userPic);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any RESULT_OK is treated as the crop result, whatever the request code; a missing "data"
		// extra makes bitmap null, and the NullPointerException from compress lands in the catch,
		// which shows the error toast.
		if (resultCode == RESULT_OK) {
			try {
				Bitmap bitmap = data.getParcelableExtra("data");
				aiv_uphoto.setImageBitmap(bitmap);
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// PNG is lossless, so the quality value of 100 has no effect on the output.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
				// Base64.DEFAULT inserts line breaks into the encoded text, and the string is sent
				// with them.
				String filetext = new String(Base64.encode(baos.toByteArray(),
						Base64.DEFAULT));
				System.out.println("filetext" + filetext);
				String fileType = "png";

				upLoadUserPic(filetext, fileType);
			} catch (Exception e) {
				toast.showToast(R.string.user_updata_pic_error);
				Log.e(Exception.class.getSimpleName(), e.getMessage(), e);
			}
		}

	}

	/**
	 * Bound by name through the click attribute of the ViewInject annotation on the button.
	 */
	public void selectPhoto(View v) {
		Intent intent = getImageClipIntent();
		startActivityForResult(intent, 1);
	}

	/**
	 * The crop extras ask the picker to return a 200 by 200 square bitmap inline under "data",
	 * which is the extra onActivityResult reads.
	 */
	public static Intent getImageClipIntent() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1); // x:y=1:1
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200); // cropped size in pixels
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true); // return the cropped bitmap in the result
		return intent;
	}

	private void upLoadUserPic(String fileText, String fileType) {
		loadingToast.show();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "userHeaderPic");
		params.put("userName", getMyApplication().getUserId_2());
		params.put("headerPicContent", fileText);
		params.put("headerPicType", fileType);
		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/UserWebService.asmx/UpdateUserHeaderPic");
		queue.setParamsNoJson(params);
		queue.setCallBack(new GetServicesDataUtil.IGetServicesDataCallBack() {
			@Override
			public void onLoaded(GetServicesDataQueue entity) {
				if (entity.isOk()) {
					// The Msg toast appears only when isOkAndCodeIsNot1 returns true; other
					// replies are left to that helper.
					if (ShowGetDataError.isOkAndCodeIsNot1(
							UserUpdatePhotoActivity.this, entity.getInfo())) {
						toast.showToast(JsonParseHelper.getAttribute(
								entity.getInfo(), new String[]{"Msg"}));
					}
				} else {
					ShowGetDataError.showNetError(UserUpdatePhotoActivity.this);
				}
				// Dismissed on both paths, pairing with the show() at the start of the upload.
				loadingToast.dismiss();
			}
		});
		getDataUtil.getData(queue);
	}
}
