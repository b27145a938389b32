/*
 * Shows news titles and summaries for one of two categories chosen by the fromWhere extra, and
 * opens a tapped item's url in webActivity. A BannerLoader is built with that category and this
 * activity as listener; each onResume asks it to load news, and onNewsLoaded swaps in the returned
 * list and makes the adapter redraw. The adapter reads the items field directly, so it shows
 * nothing until the first load arrives.
 */
package com.LansaVan;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import base.BaseActivity;

import banner.BannerListener;
import banner.BannerLoader;

import model.BannerItem;
import model.NewsItem;

import java.util.ArrayList;

public class newsListActivity extends BaseActivity implements BannerListener{
    @Override
    public void onBannersLoaded(ArrayList<BannerItem> bannerItems) {

    }

    @Override
    public void onNewsLoaded(ArrayList<NewsItem> newsItems) {
        // Replaces the list reference without copying, so the adapter sees the new data as soon as
        // notifyDataSetChanged runs.
        items = newsItems;
        ((BaseAdapter)((ListView)findViewById(R.id.listView)).getAdapter()).notifyDataSetChanged();
    }

    @Override
    public void onLoadError(String error) {
        System.out.println("getListError : " + error);
    }

    private BannerLoader presenter;
    private ArrayList<NewsItem> items;
    private int fromWhere = 1; // 1:焦點新聞   2:活動資訊
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newslist);
        //防止螢幕截圖
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        // Defaults to 1 when the extra is missing; any value other than 1 selects the event
        // heading below.
        fromWhere = getIntent().getIntExtra("fromWhere",1);
        presenter = new BannerLoader(this, fromWhere);
        presenter.setListener(this);

        ((TextView)findViewById(R.id.fromWhereText)).setText(getString(fromWhere == 1 ? R.string.latestNews_focus : R.string.latestNews_event));
        ListView listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(new NewsAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(newsListActivity.this, webActivity.class);
                // Since getCount is zero while items is null, a click implies items is set;
                // position i indexes that same list.
                if(items!=null) {
                    intent.putExtra("WEBURL", items.get(i).url);
                }
                startActivity(intent);
            }
        });
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate, so returning to this
        // screen reloads the list.
        presenter.loadNews("");
    }

    class NewsAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            // Zero until news has loaded, which keeps getView and getItem from indexing a null
            // list.
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Builds fresh views on every call; the recycled view argument is not reused.
            LinearLayout layout = new LinearLayout(newsListActivity.this);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setPadding(10,10,10,10);
            TextView title = new TextView(newsListActivity.this);
            TextView content = new TextView(newsListActivity.this);
            if(items!= null){
                title.setText(items.get(i).title);
                content.setText(items.get(i).summary);
            }
            layout.addView(title);
            layout.addView(content);
            return layout;
        }
    }
}
