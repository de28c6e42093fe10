/*
 * Security-center screen with a single action, the change-password row, which opens
 * UserUpdatePwdActivity.
 */
package com.dalveno.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TableRow;

import com.dalveno.AymActivity;
import com.dalveno.R;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 安全中心
 */
public class UserSecurityCenter extends AymActivity {

	@ViewInject(id = R.id.u_s_c_tr_uppwd, click = "toUpPwd")
	private TableRow tr_uppwd;// 修改密码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_security_center);
		initActivityTitle(R.string.user_security_center, true);
	}

	/**
	 * Click handler bound through the row's ViewInject click attribute. It starts the password
	 * screen with no extras.
	 */
	public void toUpPwd(View v) {
		Intent intent = new Intent(UserSecurityCenter.this, UserUpdatePwdActivity.class);
		startActivity(intent);
	}
}
