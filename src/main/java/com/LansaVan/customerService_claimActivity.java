/*
 * Lists claim-service entries, each with an icon and a title. A tap on a row opens the matching
 * page in webActivity, passing it under the WEBURL extra. Title, icon and address come from three
 * parallel arrays indexed by list position. Row views are created once and refilled when the
 * ListView recycles them.
 */
package com.LansaVan;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import base.BaseActivity;

public class customerService_claimActivity extends BaseActivity {

	// title and icon mapping
	private final static int[] titleIds = { R.string.customerService_claim_item1, R.string.customerService_claim_item2,
			R.string.customerService_claim_item3, R.string.customerService_claim_item4, R.string.customerService_claim_item5 };
	private final static int[] iconIds = { R.drawable.customerservice_claim_process, R.drawable.customerservice_claim_note,
			R.drawable.customerservice_claim_attachment, R.drawable.customerservice_claim_explanation, R.drawable.customerservice_aftermarket_change };
	private final static String[] urls = { "http://demo.agency.example/2013demo/insurer/mWeb/WebContent/service/CS_Service_ClaimsProcess2.html",
			"http://demo.agency.example/2013demo/insurer/mWeb/WebContent/service/CS_Service_ClaimsNotes.html",
			"http://demo.agency.example/2013demo/insurer/mWeb/WebContent/service/CS_Service_ClaimsFile.html",
			"http://demo.agency.example/2013demo/insurer/mWeb/WebContent/service/CS_Service_ClaimsFillOut.html",
			"http://demo.agency.example/2013demo/insurer/mWeb/WebContent/service/CS_Service_ClaimsQ.html" };

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customerservice_claim);
		getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_SECURE);
		// list view
		ListView lv = (ListView) findViewById(R.id.listView);
		lv.setAdapter(new ClaimItemAdapter());
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent it = new Intent(customerService_claimActivity.this, webActivity.class);
				// The row position is used directly as the urls index, matching the order of
				// titleIds.
				it.putExtra("WEBURL", urls[position]);
				startActivity(it);
			}
		});
	}

	class ClaimItemAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// The number of rows follows titleIds.length, which is 5 here.
			return titleIds.length;
		}
		@Override
		public Object getItem(int position) {
			// No data object is returned; rows are resolved by position alone.
			return null;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are built once and reused, taking the icon and title of their new position.
			if (convertView == null) {
				LinearLayout ll = new LinearLayout(customerService_claimActivity.this);
				ll.setBackgroundResource(R.drawable.customerservice_menu_bar);
				// Both children share these params: wrap-content size, vertical centering and
				// 10-pixel left and right margins.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.gravity = Gravity.CENTER_VERTICAL;
				lp.setMargins(10, 0, 10, 0);
				// icon
				ImageView img = new ImageView(customerService_claimActivity.this);
				img.setLayoutParams(lp);
				img.setImageResource(iconIds[position]);
				// title
				TextView tv = new TextView(customerService_claimActivity.this);
				tv.setLayoutParams(lp);
				tv.setText(titleIds[position]);
				// The size 16 is taken in sp because setTextSize(float) uses scaled pixels.
				tv.setTextSize(16);
				// add to linear layout
				ll.addView(img);
				ll.addView(tv);
				convertView = ll;
			} else {
				((ImageView) ((ViewGroup) convertView).getChildAt(0)).setImageResource(iconIds[position]);
				((TextView) ((ViewGroup) convertView).getChildAt(1)).setText(titleIds[position]);
			}
			return convertView;
		}
	}
}
