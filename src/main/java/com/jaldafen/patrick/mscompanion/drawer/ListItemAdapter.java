/*
 * Renders each row of the navigation drawer list from DrawerItem entries, reusing row views
 * through a ViewHolder stored as the view's tag. getView colours the title and icon by whether the
 * parent ListView reports the row as checked. It shows an UNREAD subtitle on the News row while
 * the default shared preference NewsIconUnread is true or absent. NewsFragment writes that flag
 * false when it opens, so the label is gone the next time the row is drawn.
 */
package com.jaldafen.patrick.mscompanion.drawer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldafen.patrick.mscompanion.MainActivity;
import com.jaldafen.patrick.mscompanion.R;

import java.util.List;

/**
 * A list adapter that holds a list of drawer items for the navigation drawer.
 * Handles color changes for checked items and subtitle text for the news item
 */
public class ListItemAdapter extends ArrayAdapter {

    /**
     * Context used to inflate rows and resolve title colours; icon drawables and their tints are
     * resolved through MainActivity.context instead.
     */
    Context adapterContext;

    public ListItemAdapter(Context context, int resourceId,
                           List objects) {
        super(context, resourceId, objects);
        adapterContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Items are cast to DrawerItem, so the backing list must hold only DrawerItem objects or
        // this throws ClassCastException.
        DrawerItem listItem = (DrawerItem) getItem(position);

        LayoutInflater layoutInflater = (LayoutInflater) adapterContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder viewHolder;

        // A row is inflated only when no recycled view is passed in; the child views found here
        // are cached in the tag so later reuses skip findViewById.
        if(convertView == null) {
            convertView = layoutInflater.inflate(R.layout.listlayout, null);
            viewHolder = new ViewHolder(this);
            viewHolder.subtitle = (TextView) convertView.findViewById(R.id.listAdditionalText);
            viewHolder.title = (TextView) convertView.findViewById(R.id.listTitle);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.listIcon);
            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.title.setText(listItem.getTitle());

        // The cast requires the adapter to be attached to a ListView; checked state comes from the
        // list's choice mode, not from the item.
        if(((ListView)parent).isItemChecked(position)) {
            viewHolder.title.setTextColor(adapterContext.getResources().getColor(R.color.app_blue_dark));
            // An icon id of 0 means the item carries a ready Drawable, which is shown as is
            // without tinting.
            if(listItem.getIconId()==0) {
                viewHolder.icon.setImageDrawable(listItem.getIcon());
            }
            else {
                // Wrapping and mutating gives this row its own drawable state, so the blue tint is
                // not shared with other uses of the same resource drawable.
                Drawable checkedDrawable = android.support.v4.graphics.drawable.DrawableCompat.wrap(MainActivity.context.getResources().getDrawable(listItem.getIconId()));
                checkedDrawable.mutate();
                android.support.v4.graphics.drawable.DrawableCompat.setTint(checkedDrawable,MainActivity.context.getResources().getColor(R.color.app_blue_dark));
                viewHolder.icon.setImageDrawable(checkedDrawable);
            }

        }
        else {
            viewHolder.title.setTextColor(adapterContext.getResources().getColor(R.color.material_87_percent_black));
            if(listItem.getIconId()==0) {
                viewHolder.icon.setImageDrawable(listItem.getIcon());
            }
            else {
                // Unchecked rows use the lighter 54 percent black for the icon, while the title
                // uses 87 percent black.
                Drawable unCheckedDrawable = android.support.v4.graphics.drawable.DrawableCompat.wrap(MainActivity.context.getResources().getDrawable(listItem.getIconId()));
                android.support.v4.graphics.drawable.DrawableCompat.setTint(unCheckedDrawable, MainActivity.context.getResources().getColor(R.color.material_54_percent_black));
                viewHolder.icon.setImageDrawable(unCheckedDrawable);
            }
        }

        // The News row is picked by its exact title text, so a renamed item would no longer get
        // the UNREAD label.
        if(listItem.getTitle().equals("News")) {

            // Defaults to true, so the label shows until the preference has been written false.
            boolean unRead = PreferenceManager.getDefaultSharedPreferences(MainActivity.context).getBoolean("NewsIconUnread",true);

            if(unRead) {
                viewHolder.subtitle.setText("UNREAD");
                viewHolder.subtitle.setVisibility(View.VISIBLE);
            }
            else {
                viewHolder.subtitle.setVisibility(View.GONE);
            }
        }
        else {
            // A row view reused from News would otherwise keep its UNREAD label.
            viewHolder.subtitle.setVisibility(View.GONE);
        }


        return convertView;
    }
}
