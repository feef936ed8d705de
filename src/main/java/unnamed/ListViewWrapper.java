/*
 * Passes the ListView to ScrollHelperBase and also keeps it in a ListView-typed field.
 */
package unnamed;

import android.widget.ListView;

public class ListViewWrapper extends ScrollHelperBase {
    public final ListView listView;

    public ListViewWrapper(ListView widget) {
        super(widget);
        this.listView = widget;
    }
}
