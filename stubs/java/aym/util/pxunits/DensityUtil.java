// Stands in for the aym utility library: pixel and dip conversion.
package aym.util.pxunits;

import android.content.Context;

public class DensityUtil {

	public static int px2dip(Context context, int px) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (px / scale + 0.5f);
	}
}
