/*
 * Builds a fixed list of nine life-information entries, each with a label from string resources, a
 * drawable and a web address, and shows them in a ListView through LifeInfoRowAdapter; the action
 * bar's home button navigates up.
 */
package com.LansaVan;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.ListView;

import base.BaseActivity;

import app.list.LifeInfoRowAdapter;

import model.LifeInfoItem;

import java.util.ArrayList;

import navigation.ActivityNavigator;

public class lifeInfoActivity extends BaseActivity {

    private ListView listView;
    private LifeInfoRowAdapter adapter;
    /**
     * Filled only by populateList, which appends without clearing, so a second call would list
     * every entry twice.
     */
    private final ArrayList<LifeInfoItem> items = new ArrayList<LifeInfoItem>();

    private void populateList() {
        // Entries take consecutive indexes 0 through 8 in the order they are added, which is also
        // their order in the list handed to the adapter.
        LifeInfoItem life1 = new LifeInfoItem(0, getResources().getString(R.string.life_info_1), R.drawable.life_01, "https://www.etax.nat.gov.tw/etw-main/web/ETW183W1/");
        items.add(life1);

        LifeInfoItem life2 = new LifeInfoItem(1, getResources().getString(R.string.life_info_2), R.drawable.life_02, "https://www.taoyuan-airport.com/chinese/flight_depart");
        items.add(life2);

        LifeInfoItem life3 = new LifeInfoItem(2, getResources().getString(R.string.life_info_3), R.drawable.life_03, "https://www.railway.gov.tw/tra-tip-web/tip/tip001/tip112/gobytime?lang=ZH_TW");
        items.add(life3);

        LifeInfoItem life4 = new LifeInfoItem(3, getResources().getString(R.string.life_info_4), R.drawable.life_04, "https://www.thsrc.com.tw/ArticleContent/a3b630bb-1066-4352-a1ef-58c7b4e8ef7c");
        items.add(life4);

        LifeInfoItem life5 = new LifeInfoItem(4, getResources().getString(R.string.life_info_5), R.drawable.life_05, "https://cloud.taipei/web_trf_pri_getList?CategoryCode=&sort=distance%20asc&pg=1");
        items.add(life5);

        LifeInfoItem life6 = new LifeInfoItem(5, getResources().getString(R.string.life_info_6), R.drawable.life_06, "http://its.taipei.gov.tw");
        items.add(life6);

        LifeInfoItem life7 = new LifeInfoItem(6, getResources().getString(R.string.life_info_7), R.drawable.life_07, "https://cloud.taipei/web_trf_bus_query");
        items.add(life7);

        LifeInfoItem life8 = new LifeInfoItem(7, getResources().getString(R.string.life_info_8), R.drawable.life_08, "https://cloud.taipei/web_ubk_getList?CategoryCode=&pg=1");
        items.add(life8);

        LifeInfoItem life9 = new LifeInfoItem(8, getResources().getString(R.string.life_info_9), R.drawable.life_09, "https://www.cwb.gov.tw/m/f/taiwan/63.htm");
        items.add(life9);

        // The adapter is created only after all nine entries are in items, so the list view
        // receives the full set at once.
        adapter = new LifeInfoRowAdapter(this, items);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_life_info);
        // FLAG_SECURE keeps the window out of screenshots and off non-secure displays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        // listView must be assigned before populateList runs, because that method sets the adapter
        // on it.
        listView = (ListView) findViewById(R.id.listView);

        populateList();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        switch (item.getItemId()) {
            case android.R.id.home:
                // ActivityNavigator handles the up navigation; returning true marks the home press
                // as consumed so the base class does not handle it too.
                ActivityNavigator.navigateUp(this);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
