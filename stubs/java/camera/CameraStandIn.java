// Stand-in for the device camera behind the scan screen: it "sees" the picture file named by the system property camera.picture.
package camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class CameraStandIn {
	private CameraStandIn() {
	}

	/** the picture in front of the camera; null when none is set or the file is no picture */
	public static Bitmap takePicture() {
		String path = System.getProperty("camera.picture");
		return path == null ? null : BitmapFactory.decodeFile(path);
	}
}
