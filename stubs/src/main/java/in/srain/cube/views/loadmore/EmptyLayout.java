/* Stand-in for cube-sdk's in.srain.cube.views.loadmore.EmptyLayout, which the served cube-sdk 1.0.44 lacks. */
package in.srain.cube.views.loadmore;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tallanex.driver.R;

/**
 * An empty state for a list: a centred "no data" text that takes the list's place, beside it in
 * the list's parent, while the list's adapter has no rows.
 */
public class EmptyLayout {

    private final ListView listView;
    private final TextView emptyView;

    public EmptyLayout(Context context, ListView listView) {
        this.listView = listView;
        emptyView = new TextView(context);
        emptyView.setText(R.string.empty_layout_no_data);
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setVisibility(View.GONE);
    }

    /** Shows the empty text instead of the list while the list has no rows. */
    public void showEmpty() {
        if (emptyView.getParent() == null && listView.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) listView.getParent();
            parent.addView(emptyView, parent.indexOfChild(listView) + 1,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        listView.setEmptyView(emptyView);
    }
}
