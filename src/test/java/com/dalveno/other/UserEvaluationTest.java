/*
 * Logs a user in, opens the screen listing that user's own comments and checks the one row the
 * server returns: shop name, comment text and the time formatted to the minute.
 */
package com.dalveno.other;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalveno.R;
import com.dalveno.TestSupport;
import com.dalveno.activity.UserEvaluation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserEvaluationTest {

	@Before
	public void setUp() {
		TestSupport.startServer();
	}

	@Test
	public void listsTheLoggedInUsersComments() {
		TestSupport.logIn("lisi", "13800138002");
		UserEvaluation u = Robolectric.buildActivity(UserEvaluation.class).setup().get();
		ListView list = u.findViewById(R.id.u_l_p_l_lmlv_evaluation);
		// The list fills after a server reply, so the wait requires exactly one row before any is
		// read.
		TestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("川味小馆", ((TextView) row.findViewById(R.id.tv_shop_name)).getText().toString());
		assertEquals("味道正宗，送餐很快。", ((TextView) row.findViewById(R.id.tv_info)).getText().toString());
		assertEquals("2024-05-01 13:10", ((TextView) row.findViewById(R.id.tv_time)).getText().toString());
	}
}
