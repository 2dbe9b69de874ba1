/*
 * Binds a list of CustomData rows to views inflated from custom_layout, one row per item, showing
 * its icon, flag, label, country name and developer name. Rows are recycled through convertView,
 * so each field of the row view is set on every call.
 */
package jp.welnerio.apkdeveloperscheck;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class CustomAdapter extends ArrayAdapter<CustomData> {
    private LayoutInflater layoutInflater_;
    public CustomAdapter(Context context, int textViewResourceId, List<CustomData> objects) {
        super(context, textViewResourceId, objects);
        // The inflater is fetched once here and reused for every row this adapter creates.
        layoutInflater_ = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    /**
     * The list calls this for each visible position; getItem reads from the list given to the
     * constructor.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        CustomData item = getItem(position);
        if (null == convertView) {
            // A row is inflated only when the list has no recycled view to hand back.
            convertView = layoutInflater_.inflate(R.layout.custom_layout, null);
        }
        ImageView imageView = convertView.findViewById(R.id.image);
        // The icon is set even when it is null, which clears any icon a recycled row still showed.
        imageView.setImageDrawable(item.getImageData());

        ImageView flagView = convertView.findViewById(R.id.flag);
        if (item.getFlag() != null) {
            flagView.setImageBitmap(item.getFlag());
        } else {
            // A recycled row would otherwise keep the flag of the row it showed before.
            flagView.setImageDrawable(null);
        }
        TextView textViewName = convertView.findViewById(R.id.applicationName);
        textViewName.setText(item.getApplicationName());

        TextView countryName = convertView.findViewById(R.id.countryName);
        countryName.setText(item.getCountryName());

        TextView developerName = convertView.findViewById(R.id.developerName);
        developerName.setText(item.getDeveloperName());

        return convertView;
    }
}
