/*
 * Customer service menu: a tap on a row either confirms and opens the dialer, loads a service page
 * in webActivity via the WEBURL extra, or opens the overseas agent screen. The up button in the
 * action bar goes back through ActivityNavigator.
 */
package com.LansaVan;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import base.BaseActivity;

import navigation.ActivityNavigator;

/**
 * 客戶服務 頁面
 */
public class customerServiceActivity extends BaseActivity implements View.OnClickListener {
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customerservice);
		getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_SECURE);
		// Enables the up arrow; its taps are handled in onOptionsItemSelected.
		getActionBar().setDisplayHomeAsUpEnabled(true);
		findViewById(R.id.customerLine).setOnClickListener(this);
		findViewById(R.id.examination).setOnClickListener(this);
		findViewById(R.id.aftermarket).setOnClickListener(this);
		findViewById(R.id.claims).setOnClickListener(this);
		findViewById(R.id.overseaAgent).setOnClickListener(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Up is the only item handled here, returning true to mark it consumed; the rest fall
		// through to the superclass.
		switch (item.getItemId()) {
			// up button in the action bar
			case android.R.id.home:
				ActivityNavigator.navigateUp(this);
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		Intent it;
		switch (v.getId()) {
			// 客戶諮詢專線
			case R.id.customerLine:
				// The number appears in the message and again in the tel: URI, so a change to one
				// must be made in the other.
				new AlertDialog.Builder(this)
				.setMessage(getString(R.string.makeSureDial) + "0800-000-000")
				.setPositiveButton(getString(R.string.makeSureDial_OK), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int i) {
						d.dismiss();
						// ACTION_DIAL only opens the dialer with the number filled in; the user
						// still has to place the call.
						Intent it = new Intent(Intent.ACTION_DIAL);
						it.setData(Uri.parse("tel:0800000000"));
						startActivity(it);
					}
				})
				.setNegativeButton(getString(R.string.makeSureDial_Cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int i) {
						d.dismiss();
					}
				})
				.create().show();
				break;
				// 體檢特約醫院
			case R.id.examination:
				it = new Intent(customerServiceActivity.this, webActivity.class);
				it.putExtra("WEBURL", "https://www.insurer.example/mWeb/Hospital.do");
				startActivity(it);
				break;				
				// 保全服務
			case R.id.aftermarket:
				it = new Intent(customerServiceActivity.this, webActivity.class);
				it.putExtra("WEBURL", "https://www.insurer.example/mWeb/service/CS_Service_Menu.html");
				startActivity(it);
				break;
				// 理賠服務
			case R.id.claims:
				it = new Intent(customerServiceActivity.this, webActivity.class);
				it.putExtra("WEBURL", "https://www.insurer.example/mWeb/service/CS_ClaimsService_Menu.html");
				startActivity(it);
				break;
				// 海外代理人
			case R.id.overseaAgent:
				// This is the last case, so leaving out break has no effect on the other cases.
				it = new Intent(customerServiceActivity.this, oversearServiceActivity.class);
				startActivity(it);
		}
	}
}
