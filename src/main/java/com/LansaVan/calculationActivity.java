/*
 * Lists calculator tools: five buttons open remote calculator pages inside webActivity via the
 * WEBURL extra, and one opens a page in an external browser through ACTION_VIEW. The action bar's
 * up button returns through ActivityNavigator.
 */
package com.LansaVan;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import base.BaseActivity;

import navigation.ActivityNavigator;

public class calculationActivity extends BaseActivity implements View.OnClickListener{
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calculation);
		getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_SECURE);
		// Shows the up arrow, whose taps reach onOptionsItemSelected as android.R.id.home.
		getActionBar().setDisplayHomeAsUpEnabled(true);
		
		findViewById(R.id.imgBtnCalculation1).setOnClickListener(this);
		findViewById(R.id.imgBtnCalculation2).setOnClickListener(this);
		findViewById(R.id.imgBtnCalculation3).setOnClickListener(this);
		findViewById(R.id.imgBtnCalculation4).setOnClickListener(this);
		findViewById(R.id.imgBtnCalculation5).setOnClickListener(this);
		findViewById(R.id.imgBtnCalculationMan).setOnClickListener(this);
	}
	/**
	 * Only the home item is handled here and reports the event as consumed; every other item goes
	 * to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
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
		// Each button id maps to a single destination, and ids not listed here are ignored.
		switch(v.getId()){
		case R.id.imgBtnCalculation1:
			it = new Intent(calculationActivity.this, webActivity.class);
			it.putExtra("WEBURL", "http://fund.insurer.example/MobileCalc/cal/cal_Investment.html");
			startActivity(it);
			break;
		case R.id.imgBtnCalculation2:
			it = new Intent(calculationActivity.this, webActivity.class);
			it.putExtra("WEBURL", "http://fund.insurer.example/MobileCalc/cal/cal_Regular.html");
			startActivity(it);
			break;
		case R.id.imgBtnCalculation3:
			it = new Intent(calculationActivity.this, webActivity.class);
			it.putExtra("WEBURL", "http://fund.insurer.example/MobileCalc/cal/cal_Borrow.html");
			startActivity(it);
			break;
		case R.id.imgBtnCalculation4:
			it = new Intent(calculationActivity.this, webActivity.class);
			it.putExtra("WEBURL", "http://fund.insurer.example/MobileCalc/cal/cal_Cycleinterest.html");
			startActivity(it);
			break;
		case R.id.imgBtnCalculation5:
			it = new Intent(calculationActivity.this, webActivity.class);
			it.putExtra("WEBURL", "http://fund.insurer.example/MobileCalc/cal/cal_Retire-s.html");
			startActivity(it);
			break;
		// This entry leaves the app for whatever handler takes the address, rather than loading it
		// in webActivity.
		case R.id.imgBtnCalculationMan:
			it = new Intent(Intent.ACTION_VIEW);
			it.setData(Uri.parse("https://www.insurer.example/eFinger/app/index.html"));
			startActivity(it);
			break;
		}
	}
}
