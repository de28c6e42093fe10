/*
 * Shows a fixed help page for phone top-ups. After the layout and title are set, five injected
 * text views get fixed answer texts, each trimmed before display.
 */
package com.dalveno.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.dalveno.AymActivity;
import com.dalveno.R;

import net.tsz.afinal.annotation.view.ViewInject;

public class MobilePhoneRechargeHelpActivity extends AymActivity {

	@ViewInject(id=R.id._tv_2)
	private TextView tv2;
	@ViewInject(id=R.id._tv_4)
	private TextView tv4;
	@ViewInject(id=R.id._tv_6)
	private TextView tv6;
	@ViewInject(id=R.id._tv_8)
	private TextView tv8;
	@ViewInject(id=R.id._tv_10)
	private TextView tv10;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The five text views below are written only after this call, once the layout holding
		// their ids is in place.
		setContentView(R.layout.activity_mp_rec_help);
		
		initActivityTitle("充值帮助",true);
		
		tv2.setText("付款成功之后，系统会在1-10分钟内完成充值，届时手机会收到运营商发送的短信通知（停机手机收不到短信）。如遇系统繁忙手机也有可能短信延迟。".trim());
		tv4.setText("月末或月初充值高峰时段，用户较多，到账时间有一定延迟；若长时间不到账，请与示例商城联系查询。".trim());
		tv6.setText("如遇充值高峰或运营商系统升级，会有个别订单充值失败，我们会即使为用户办理退款，款项会员原路返还用户支付时所用的银行账户里，一般3-5个工作日到账。遇节假日自动延后，用户需及时查询账户信息，如有问题请与示例商城联系查询。".trim());
		tv8.setText("有效期内的优惠券仅适用于当前帐户绑定手机号码话费充值。优惠券金额可直接抵扣您所选择的充值金额。".trim());
		tv10.setText("示例商城手机充值服务发票由运营商提供。您充值成功之后，可到当地运营商营业厅打印上月的实际消费发票。因各运营商规定不同。充值前请咨询当地营业厅关于发票获取的政策或拨打运营商客服电话咨询。".trim());
	}
}
