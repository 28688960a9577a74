/*
 * An ArrayAdapter that recolours every row it hands out. Each call to getView lets the base
 * adapter build or recycle the row, then paints its background and, for TextView rows, its text
 * with the current colours. The colours default to a white background and black text. Changing
 * them through the setters only affects rows produced by later getView calls.
 */
package com.lorlalia.circe.data;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lorlalia.circe.utils.Logger;

import java.util.List;

public class SkinListViewAdapter<T> extends ArrayAdapter<T> {
    private static final Logger     LOGGER          = Logger.getLogger(SkinListViewAdapter.class);

    private int backgroundColor = Color.WHITE;
    private int textColor = Color.BLACK;

    public SkinListViewAdapter(Context context, int resource) {
        super(context, resource);
    }

    public SkinListViewAdapter(Context context, int resource, int textViewResourceId) {
        super(context, resource, textViewResourceId);
    }

    public SkinListViewAdapter(Context context, int resource, int textViewResourceId, List<T> objects) {
        super(context, resource, textViewResourceId, objects);
    }

    public SkinListViewAdapter(Context context, int resource, int textViewResourceId, T[] objects) {
        super(context, resource, textViewResourceId, objects);
    }

    public SkinListViewAdapter(Context context, int resource, List<T> objects) {
        super(context, resource, objects);
    }

    public SkinListViewAdapter(Context context, int resource, T[] objects) {
        super(context, resource, objects);
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getTextColor() {
        return textColor;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        // Colours are applied on every call, not only to new views, because a recycled convertView
        // may still carry colours from an earlier scheme.
        View view = super.getView(position,convertView,parent);
        view.setBackgroundColor(backgroundColor);
        // Rows whose root view is not a TextView keep their own text colour; only their background
        // is changed.
        if(view instanceof TextView){
            ((TextView)view).setTextColor(textColor);
        }

        LOGGER.debug(view);

        return view;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }
}
