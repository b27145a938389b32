/*
 * Builds one list row per BankFundItem from a newly inflated row_bank layout and never reuses
 * convertView. A row whose name equals either bank fund string resource is treated as a heading:
 * it gets green centred text and a yellow background, no icon is set, and tapping it does nothing.
 * Every other row picks its icon and background from its action value. Tapping such a row opens
 * webActivity with a URL taken from the item's mobile URL, or its web URL when that is missing.
 */
package app.list;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.LansaVan.R;
import com.LansaVan.webActivity;

import model.BankFundItem;

import java.util.ArrayList;

public class BankRowAdapter extends BaseAdapter {

    private final Activity activity;
    private final ArrayList<BankFundItem> items;
    /**
     * Reset for each row in getView, so its value describes only the row most recently built.
     */
    private boolean highlighted;

    public BankRowAdapter(Activity activity, ArrayList<BankFundItem> items) {
        super();
        this.activity = activity;
        this.items = items;
    }
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        // Always returns null and getItemId always returns 0, so these adapter lookups carry no
        // row data.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        final String bankFundPre, bankFundValuePre;
        LayoutInflater inflater =
                (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView;

        highlighted = false;
        rowView = inflater.inflate(R.layout.row_bank, viewGroup, false);
        bankFundPre = activity.getResources().getString(R.string.bank_fund_pre);
        bankFundValuePre = activity.getResources().getString(R.string.bank_fv_pre);

        // If the list is empty, the inflated row is returned blank, with no text, colours or click
        // listener.
        if(items.size()>0) {
            String txt = null;
            final String fallbackUrl, primaryUrl;
            TextView txtView;
            txtView = (TextView)rowView.findViewById(R.id.txtViewTitle);
            txt = items.get(i).getName();
            if(txt!=null) {
                // The whole name must equal one of the two resource strings; a name that only
                // contains one does not count.
                if(txt.equals(bankFundPre) || txt.equals(bankFundValuePre)) {
                    highlighted = true;
                }
                txtView.setText(txt);
                if(highlighted) {
                    txtView.setTextColor(Color.parseColor("#117251"));

                    // New wrap-content params replace whatever the layout XML gave the title, so
                    // any rules from the XML are dropped and the title is centred in its parent.
                    RelativeLayout.LayoutParams  params =
                            new RelativeLayout.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    txtView.setLayoutParams(params);
                }
            }

            View imgView ;
            imgView = rowView.findViewById(R.id.rowImage);
            // Action 0 chooses li_1 with background #259267. Any other value, such as 1 or -1,
            // chooses li_2 with #25a07d.
            int color = items.get(i).getAction();
            if(!highlighted) {
                imgView.setBackgroundResource(color==0 ? R.drawable.li_1 : R.drawable.li_2);
            }

            RelativeLayout layout = (RelativeLayout)rowView.findViewById(R.id.layoutContent);
            layout.setBackgroundColor(
                    Color.parseColor(!highlighted ?
                            (color==0 ? "#259267" : "#25a07d") : "#f4d72c"));

            fallbackUrl = items.get(i).getWebUrl();
            primaryUrl = items.get(i).getMobileUrl();
            // heading rows are not clickable; keep this row's state for its listener
            final boolean rowHighlighted = highlighted;
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String urlToLoad = null;
                    if(!rowHighlighted) {
                        // The mobile URL wins whenever it is non-null and non-empty; otherwise the
                        // web URL is used, whatever it holds.
                        if(primaryUrl!=null && !primaryUrl.isEmpty()) {
                            urlToLoad = primaryUrl;
                        } else {
                            urlToLoad = fallbackUrl;
                        }

                        // Both URLs null or empty means the tap opens nothing.
                        if(urlToLoad!=null && !urlToLoad.isEmpty()) {
                            final String WEB_PREFIX = "http://fundinfo.example";
                            // The stored URL is simply appended to the fixed prefix with nothing
                            // added between them, so it must start with its own path separator,
                            // e.g. "/f/12" becomes the prefix followed by "/f/12".
                            urlToLoad = WEB_PREFIX + urlToLoad;
                            Intent nextAct = new Intent(activity, webActivity.class);
                            // webActivity reads the full address under the "WEBURL" extra key.
                            nextAct.putExtra("WEBURL", urlToLoad);
                            activity.startActivity(nextAct);
                        }
                    }
                }
            });
        }
        return rowView;
    }
}
