/*
 * Binds order evaluation rows. The parent adapter builds each row, and getView sets a star view
 * and a score text from Grade (default 5), a masked user name and the user photo URL. The
 * constructor gives this adapter its own BitmapUtils with the shop placeholder for both loading
 * and failure, RGB_565 bitmaps, and a maximum size of the screen size scaled down by 3.
 */
package com.dalveno.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import aym.util.json.JsonMap;

import com.dalveno.MyActivity;
import com.dalveno.R;
import com.dalveno.view.FaceRoundImageView;
import com.dalveno.view.LayoutProductCommentStartView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapCommonUtils;

import java.util.List;
import java.util.Map;

public class OrderEvaAdapter extends HasClickAdapter {

	MyActivity myActivity = new MyActivity();

	private Context context;
	private List<JsonMap<String, Object>> data;

	private BitmapUtils bitmapUtils;

	public OrderEvaAdapter(Context context,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to, int defaultImgResource) {
		super(context, data, resource, from, to, defaultImgResource);
		// Elements must be JsonMap instances, or reading them in getView throws
		// ClassCastException.
		this.data = (List<JsonMap<String, Object>>) data;
		this.context = context;

		bitmapUtils = new BitmapUtils(context);
		bitmapUtils
				.configDefaultLoadingImage(R.drawable.img_def_shop);
		bitmapUtils
				.configDefaultLoadFailedImage(R.drawable.img_def_shop);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		bitmapUtils.configDefaultBitmapMaxSize(BitmapCommonUtils
				.getScreenSize(context).scaleDown(3));
	}

	@SuppressLint({ "ResourceAsColor", "ViewHolder" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		FaceRoundImageView imgUserPic = (FaceRoundImageView) view
				.findViewById(R.id.imgUserPic);
		LayoutProductCommentStartView startView = (LayoutProductCommentStartView) view
				.findViewById(R.id.startShopInfoEvaList_);
		TextView tv_name = (TextView) view.findViewById(R.id.textUserName);
		TextView tv_score = (TextView) view.findViewById(R.id.textEvaScore);

		String name = data.get(position).getStringNoNull("UserName");

		startView.setStartNum( data.get(position)
				.getInt("Grade", 5));
		// The score text is the grade followed by 分. For example, Grade 4 gives "4分", and a
		// missing Grade gives "5分" to match the five stars above.
		tv_score.setText( data.get(position)
				.getInt("Grade", 5) + "分");
		// 用户名倒数第四个字符打码
		if (name.length() >= 4) {
			// String.replace swaps every occurrence of that character, not only the one at that
			// position. For example, "alice" gives "a*ice", but "abab" gives "*b*b". Names shorter
			// than four characters are shown unmasked.
			tv_name.setText(name.replace(name.charAt(name.length() - 4) + "", "*"));
		} else {
			tv_name.setText(name);
		}
		// 开始加载图片
		if (data.get(position).getStringNoNull(
				"Photo") != null) {
			// The URL is handed to the round image view, which does its own loading.
			imgUserPic.setImgUrl(data.get(position)
					.getStringNoNull("Photo"));
		}

		return view;

	}

}
