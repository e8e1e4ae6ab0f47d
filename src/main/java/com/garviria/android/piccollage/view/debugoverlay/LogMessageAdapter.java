/*
 * Feeds String log messages to a list, inflating one debug row per item and setting its text to
 * the message at that position.
 */
package com.garviria.android.piccollage.view.debugoverlay;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garviria.piccollage.picola.R;

public class LogMessageAdapter extends BaseArrayAdapter<String> {

    public LogMessageAdapter(Context context) {
        super(context);
    }

    @Override
    public View createView(int position, ViewGroup parent) {
        return inflater.inflate(R.layout.debug_item_logmsg, parent, false);
    }

    /**
     * The row is cast to TextView, so the row layout's root must be a TextView.
     */
    @Override
    public void bindView(int position, int viewType, View convertView) {
        ((TextView) convertView).setText(items.get(position));
    }

}
