/*
 * Shows a fixed list of service entries, each built from an icon and a title. A tap on a row opens
 * its page in webActivity, passing the address as the WEBURL extra. The three static arrays are
 * parallel: the list position picks the title, the icon and the address from the same index. The
 * adapter builds a row view once and then refills recycled rows with the data of their new
 * position.
 */
package com.LansaVan;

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

public class customerService_afterMarketActivity extends BaseActivity {
	// title and icon mapping
	private final static int[] titleIds = { R.string.customerService_aftermarket_item1, R.string.customerService_aftermarket_item2,
			R.string.customerService_aftermarket_item3, R.string.customerService_aftermarket_item4, R.string.customerService_aftermarket_item5,
			R.string.customerService_aftermarket_item6, R.string.customerService_aftermarket_item7 };
	private final static int[] iconIds = { R.drawable.customerservice_aftermarket_change, R.drawable.customerservice_aftermarket_change,
			R.drawable.customerservice_aftermarket_loan, R.drawable.customerservice_aftermarket_stop, R.drawable.customerservice_aftermarket_contribute,
			R.drawable.customerservice_aftermarket_qa, R.drawable.customerservice_aftermarket_change };
	/**
	 * Matched to rows by index: position 0 opens the first address and position 6 the last.
	 */
	private final static String[] urls = { "http://demo.agency.example/2013demo/insurer/mWeb/WebContent/service/CS_Service_Changeaddress.html",
			"http://demo.agency.example/2013demo/insurer/mWeb/WebContent/service/CS_Service_NTPartialWithdrawals.html",
			"http://demo.agency.example/2013demo/insurer/mWeb/WebContent/service/CS_Service_LoanRate.html",
			"http://demo.agency.example/2013demo/insurer/mWeb/WebContent/service/CS_Service_Termination.html",
			"http://demo.agency.example/2013demo/insurer/mWeb/WebContent/service/CS_Service_Renewal.html",
			"http://demo.agency.example/2013demo/insurer/mWeb/WebContent/service/CS_Service_QChangeContent.html",
			"http://demo.agency.example/2013demo/insurer/mWeb/WebContent/service/CS_Service_ChangeElectronic.html" };
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customerservice_aftermarket);
		getWindow().addFlags(
				android.view.WindowManager.LayoutParams.FLAG_SECURE);
		// list view
		ListView lv = (ListView) findViewById(R.id.listView);
		lv.setAdapter(new AfterMarketItemAdapter());
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent it = new Intent(customerService_afterMarketActivity.this, webActivity.class);
				// The tapped position indexes urls directly; the adapter's getItem provides no
				// data object.
				it.putExtra("WEBURL", urls[position]);
				startActivity(it);
			}
		});
	}
	class AfterMarketItemAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// The row count comes from titleIds alone.
			return titleIds.length;
		}
		@Override
		public Object getItem(int position) {
			// Returns null because rows are identified only by position, and the click listener
			// reads the address by that same position.
			return null;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		/**
		 * A new row is a horizontal LinearLayout with the icon as child 0 and the title as child
		 * 1. The recycle branch depends on that order, so inserting a child ahead of them breaks
		 * the casts.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused with the icon and title of its new position.
			if (convertView == null) {
				LinearLayout ll = new LinearLayout(customerService_afterMarketActivity.this);
				ll.setBackgroundResource(R.drawable.customerservice_menu_bar);
				// The same LayoutParams object is shared by the icon and the title, so both are
				// centered vertically and get the same 10-pixel side margins.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.gravity = Gravity.CENTER_VERTICAL;
				lp.setMargins(10, 0, 10, 0);
				// icon
				ImageView img = new ImageView(customerService_afterMarketActivity.this);
				img.setLayoutParams(lp);
				img.setImageResource(iconIds[position]);
				// title
				TextView tv = new TextView(customerService_afterMarketActivity.this);
				tv.setLayoutParams(lp);
				tv.setText(titleIds[position]);
				// setTextSize with a bare float is read in scaled pixels (sp).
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
