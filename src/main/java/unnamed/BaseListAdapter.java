/*
 * List adapter over a shared list. The count and the items come straight from the list, and each
 * row's id is its position. Row and drop-down views are left to subclasses through getItemView and
 * getSecondaryView.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * A list adapter over items; subclasses give the row (getItemView) and the drop-down row
 * (getSecondaryView).
 */
public abstract class BaseListAdapter extends BaseAdapter {
    public final Activity context;
    /**
     * The list is held, not copied, so the owner's changes show once the adapter is notified.
     */
    public final ArrayList<?> items;

    public BaseListAdapter(Activity context, ArrayList<?> items) {
        this.context = context;
        this.items = items;
    }

    public abstract View getItemView(int position, View view, ViewGroup parent);

    public abstract View getSecondaryView(int position, View view, ViewGroup parent);

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so a row's id changes when items are inserted or removed before it.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        return getItemView(position, view, parent);
    }

    @Override
    public View getDropDownView(int position, View view, ViewGroup parent) {
        return getSecondaryView(position, view, parent);
    }
}
