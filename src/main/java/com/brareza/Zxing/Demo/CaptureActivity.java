/*
 * Takes one picture from CameraStandIn.takePicture() when the screen is created and runs it
 * through the ZXing reader. If a code is found, it opens MainActivity with the decoded text under
 * the extra "code"; otherwise it shows a no-code toast. The screen never sets a layout and
 * finishes itself in both cases, so it lives only for this one pass.
 */
package com.brareza.Zxing.Demo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import camera.CameraStandIn;

import com.dalveno.MyActivity;
import com.dalveno.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

/**
 * 扫描条码/二维码：识别相机画面，把结果交给扫描结果界面
 */
public class CaptureActivity extends MyActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bitmap picture = CameraStandIn.takePicture();
		String code = picture == null ? null : decode(picture);
		if (code == null) {
			toast.showToast(R.string.capture_nocode);
		} else {
			Intent intent = new Intent(this, MainActivity.class);
			intent.putExtra("code", code);
			startActivity(intent);
		}
		finish();
	}

	/**
	 * 识别图片中的条码，没有则返回 null
	 */
	private String decode(Bitmap picture) {
		int width = picture.getWidth();
		int height = picture.getHeight();
		// One int per pixel, so a 1920x1080 picture needs 2,073,600 entries.
		int[] pixels = new int[width * height];
		picture.getPixels(pixels, 0, width, 0, 0, width, height);
		try {
			return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
					new RGBLuminanceSource(width, height, pixels)))).getText();
		} catch (NotFoundException e) {
			return null;
		}
	}
}
