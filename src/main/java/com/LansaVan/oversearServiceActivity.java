/*
 * Screen of four buttons that each open a fixed overseas-service web page in webActivity. One
 * click handler picks the page from the clicked view's id and passes it as the WEBURL extra. The
 * Up button goes through ActivityNavigator.navigateUp instead of calling finish.
 */
package com.LansaVan;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import base.BaseActivity;

import navigation.ActivityNavigator;

public class oversearServiceActivity extends BaseActivity implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this, webActivity.class);
        // Each id registered in onCreate has a case here; the intent is started after the switch
        // whatever the id.
        switch (view.getId()){
            case R.id.overseaAid:
                intent.putExtra("WEBURL", "https://www.insurer.example/mWeb/oversea/Overseas_OverseasNotes.html");
                break;
            case R.id.emergencyMedical: // 緊急醫療協助
                intent.putExtra("WEBURL", "https://www.insurer.example/mWeb/oversea/Overseas_OverseasEmergency.html ");
                break;
            case R.id.allDayhourService: // 24小時服務
                intent.putExtra("WEBURL", "https://www.insurer.example/mWeb/oversea/Overseas_Overseas24hours.html");
                break;
            case R.id.exclusion: // 免責事項
                intent.putExtra("WEBURL", "https://www.insurer.example/mWeb/oversea/Overseas_OverseasExclusions.html");
                break;
        }
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_overseaservice);
        //防止螢幕截圖
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        // This activity is the single shared listener, so these ids must match the cases in
        // onClick.
        findViewById(R.id.overseaAid).setOnClickListener(this);
        findViewById(R.id.emergencyMedical).setOnClickListener(this);
        findViewById(R.id.allDayhourService).setOnClickListener(this);
        findViewById(R.id.exclusion).setOnClickListener(this);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                ActivityNavigator.navigateUp(this);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
