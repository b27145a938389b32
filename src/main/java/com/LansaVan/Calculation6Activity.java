/*
 * Shows a screen with two handlers that each open the same bundled calculator page inside
 * webActivity.
 */
package com.LansaVan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import base.BaseActivity;

public class Calculation6Activity extends BaseActivity{

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calculation6activity);
		// FLAG_SECURE blocks screenshots and screen recording of this window, and hides its
		// content in the recent-apps view.
		getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_SECURE);
	}
	/**
	 * Both handlers pass the page address under the WEBURL extra, which is the key webActivity is
	 * given throughout this code.
	 */
	public void onPurchaseHome(View v) {
		Intent it = new Intent(Calculation6Activity.this, webActivity.class);
		it.putExtra("WEBURL", "file:///android_asset/MobileCalc_new/index.html");
		startActivity(it);
	}
	public void onStableHome(View v) {
		Intent it = new Intent(Calculation6Activity.this, webActivity.class);
		it.putExtra("WEBURL", "file:///android_asset/MobileCalc_new/index.html");
		startActivity(it);
	}
}
