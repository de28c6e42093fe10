/*
 * Shows the coupon list layout under its title and does nothing else; no data is loaded or bound
 * here.
 */
package com.dalveno.activity;

import android.os.Bundle;

import com.dalveno.AymActivity;
import com.dalveno.R;

public class ShoppingYouhuiquanActivity extends AymActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopping_youhuiqian_list);
		
		initActivityTitle(R.string.s_y_tv_youhuiquan);
	}
	
	
}
