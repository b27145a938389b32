/*
 * Presents two tappable entries, each opening newsListActivity with an integer fromWhere extra of
 * 1 or 2 that names the tapped entry. The action bar's home button returns to the parent screen.
 */
package com.LansaVan;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import base.BaseActivity;

import navigation.ActivityNavigator;

public class latestNewsActivity extends BaseActivity implements View.OnClickListener {

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(this, newsListActivity.class);
		// Only the two entries registered in onCreate reach this listener, so the switch covers
		// every click it receives; any other view id would start the list without the extra.
		switch (view.getId()) {
		case R.id.focusNews:
			intent.putExtra("fromWhere", 1);
			break;
		case R.id.activityNews:
			intent.putExtra("fromWhere", 2);
			break;
		}
		startActivity(intent);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_latestnews);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		getActionBar().setDisplayHomeAsUpEnabled(true);

		findViewById(R.id.focusNews).setOnClickListener(this);
		findViewById(R.id.activityNews).setOnClickListener(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		switch (item.getItemId()) {
		case android.R.id.home:
			ActivityNavigator.navigateUp(this);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
