/*
 * Shows a product's number, price and a detail web page, and turns two-finger pinches into zoom
 * steps on that page. onCreate fills the labels from intent extras and loads the detail URL for
 * the product id. The touch listener records a two-finger baseline and compares finger spacing on
 * each move. onDestroy releases the view before the activity is torn down.
 */
package com.dalveno.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import aym.util.log.Log;

import com.dalveno.AymActivity;
import com.dalveno.R;
import com.dalveno.view.LayoutProductInfoInfoShowView;

import net.tsz.afinal.annotation.view.ViewInject;

public class ProductInfoInfoActivity extends AymActivity {
	
	@ViewInject(id = R.id.p_i_i_tv_proNO)
	private TextView tv_proNO;
	@ViewInject(id = R.id.p_i_i_tv_proPrice)
	private TextView tv_proPrice;
	
	@ViewInject(id = R.id.p_i_i_sv_info)
	private LayoutProductInfoInfoShowView sv_info;
	
	private String pruductName;
	private String pruductId;
	private String pruductPrice;
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_info_info);
		
		// 获取传入消息
		Intent intent = getIntent();
		pruductName = intent.getStringExtra("msg1");
		pruductId = intent.getStringExtra("msg2");
		pruductPrice = intent.getStringExtra("msg3");
		initActivityTitle(pruductName , true);
		
		tv_proPrice.setText(pruductPrice);
		tv_proNO.setText(getString(R.string.product_info_info_proNO) + pruductId);
		sv_info.setOnTouchListener(wvTouchListener);
		// The detail page URL is built by appending the raw product id as the proId query value.
		sv_info.loadUrl("http://appservice.example//ProductDetail.aspx?proId=" + pruductId);
	}
	
	@Override
	protected void onDestroy() {
		// The view is destroyed before super.onDestroy() runs.
		if(sv_info!=null){
			sv_info.destroy();
		}
		super.onDestroy();
	}
	
	/**
	 * Returns false on every event, so the view still does its own scrolling and touch handling
	 * alongside this pinch detection.
	 */
	View.OnTouchListener wvTouchListener = new View.OnTouchListener() {
		private float OldX2;
		private float OldY2;
		private float NewX2;
		private float NewY2;
		private float OldX1;
		private float OldY1;
		private float NewX1;
		private float NewY1;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				if (event.getPointerCount() < 2) {
					// -1 marks that there is no pinch baseline once fewer than two fingers remain.
					OldX1 = -1;
					OldY1 = -1;
					OldX2 = -1;
					OldY2 = -1;
				}
				break;

			// The baseline is taken when the second finger touches down.
			case MotionEvent.ACTION_POINTER_2_DOWN:
				if (event.getPointerCount() == 2) {
					OldX1 = event.getX(0);
					OldY1 = event.getY(0);
					OldX2 = event.getX(1);
					OldY2 = event.getY(1);
				}
				break;

			case MotionEvent.ACTION_MOVE:
				if (event.getPointerCount() == 2) {
					// Moves are ignored until a baseline exists.
					if (OldX1 != -1 || OldX2 != -1) {
						NewX1 = event.getX(0);
						NewY1 = event.getY(0);
						NewX2 = event.getX(1);
						NewY2 = event.getY(1);
						float disOld = (float) Math.sqrt(Math.pow(OldX2 - OldX1, 2) + Math.pow(OldY2 - OldY1, 2));
						float disNew = (float) Math.sqrt(Math.pow(NewX2 - NewX1, 2) + Math.pow(NewY2 - NewY1, 2));
						Log.i("onTouch", "disOld=" + disOld + "|disNew=" + disNew);
						// The spacing must change by 25 px within one move event. For example, 200
						// to 170 zooms out, 200 to 230 zooms in, and 200 to 190 does nothing.
						if (disOld - disNew >= 25) {
							sv_info.zoomOut();

							Log.i("onTouch", "zoomOut");
						} else if (disNew - disOld >= 25) {
							sv_info.zoomIn();

							Log.i("onTouch", "zoomIn");
						}
						// The baseline moves on every event, so each comparison is against the
						// previous move rather than the gesture start.
						OldX1 = NewX1;
						OldX2 = NewX2;
						OldY1 = NewY1;
						OldY2 = NewY2;
					}
				}
				break;
			}
			return false;
		}
	};
}
