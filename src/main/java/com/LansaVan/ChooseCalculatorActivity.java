/*
 * Offers a choice between two calculator entries; each tap opens a different bundled web page in
 * webActivity, passing its address through the WEBURL extra.
 */
package com.LansaVan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import base.BaseActivity;

public class ChooseCalculatorActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_calculator);
		// FLAG_SECURE keeps this window out of screenshots, screen recordings and recent-app
		// previews.
		getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_SECURE);
		
		//首次安保險
		findViewById(R.id.llPerfectHome).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Anonymous listeners capture the activity through ChooseCalculatorActivity.this,
				// so the Intent is built against the activity rather than the listener.
				Intent it = new Intent(ChooseCalculatorActivity.this, webActivity.class);
				it.putExtra("WEBURL", "file:///android_asset/MobileCalc_new/firstLife.html");
				startActivity(it);
			}
		});
		
		//完善家庭保障
		findViewById(R.id.llCompleteHome).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent it = new Intent(ChooseCalculatorActivity.this, webActivity.class);
				it.putExtra("WEBURL", "file:///android_asset/MobileCalc_new/index.html");
				startActivity(it);
			}
		});
	}
}
