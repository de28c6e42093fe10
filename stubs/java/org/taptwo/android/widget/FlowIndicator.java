// Stand-in for the viewflow library's FlowIndicator: shows which page a ViewFlow is on.
package org.taptwo.android.widget;

import android.view.View;

public interface FlowIndicator {
	void setViewFlow(ViewFlow view);

	void onSwitched(View view, int position);
}
