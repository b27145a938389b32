/*
 * Builds one list row per LifeInfoItem from a newly inflated row_life_info layout. The item's icon
 * resource becomes the row image's background, and the parity of its colour index chooses one of
 * two greens. Tapping the row opens webActivity with the item's URL passed on unchanged.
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

import model.LifeInfoItem;

import java.util.ArrayList;

public class LifeInfoRowAdapter extends BaseAdapter {
    private final Activity activity;
    private final ArrayList<LifeInfoItem> items;

    public LifeInfoRowAdapter(Activity activity, ArrayList<LifeInfoItem> items) {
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
    public View getView(int j, View convertView, ViewGroup viewGroup) {
        LayoutInflater inflater =
                (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView;
        String txt = null;
        final String url;
        int color, imgId;

        rowView = inflater.inflate(R.layout.row_life_info, viewGroup, false);

        color = items.get(j).getColorIndex();
        imgId = items.get(j).getIconResId();
        View imgView;
        imgView = rowView.findViewById(R.id.imgViewIcon);
        // The item's value is passed straight to setBackgroundResource, so it must be a drawable
        // resource id.
        imgView.setBackgroundResource(imgId);

        RelativeLayout layout;
        layout = (RelativeLayout)rowView.findViewById(R.id.layoutContent);
        // Even indexes get #0E7653 and odd ones #12986B, e.g. 3 % 2 = 1. A negative odd index
        // gives -1 in Java, falls to default and keeps the layout's own background.
        switch (color%2) {
            case 0 :
                layout.setBackgroundColor(Color.parseColor("#0E7653"));
                break;
            case 1 :
                layout.setBackgroundColor(Color.parseColor("#12986B"));
                break;
            default:
                break;
        }


        TextView txtView;
        txtView = (TextView)rowView.findViewById(R.id.txtViewTitle);
        txt = items.get(j).getTitle();
        // A null title leaves whatever text the layout defines.
        if(txt!=null) {
            txtView.setText(txt);
        }
        url = items.get(j).getUrl();
        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only null stops the launch; an empty string still opens webActivity, with no
                // prefix added, unlike the bank rows.
                if(url!=null) {
                    Intent nextAct = new Intent(activity,webActivity.class);
                    nextAct.putExtra("WEBURL", url);
                    activity.startActivity(nextAct);
                }
            }
        });
        return rowView;
    }
}
