/*
 * Shows the message centre screen, doing nothing beyond inflating its layout and setting its
 * title.
 */
package com.dalveno.activity;

import android.os.Bundle;

import com.dalveno.AymActivity;
import com.dalveno.R;

public class MyMessageActivity extends AymActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_message);
		
		initActivityTitle("消息中心", true);
	}
}
