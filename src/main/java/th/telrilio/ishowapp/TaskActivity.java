/*
 * Shows a task list under a navigation bar that has a back button and a fixed title. The list is a
 * pull-to-refresh widget; its inner ListView is bound to a task list adapter that is created from
 * the activity alone. Nothing in this class loads data or fills the adapter.
 */
package th.telrilio.ishowapp;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telvivex.sdk.TelvivexBaseActivity;
import com.telvivex.sdk.adapter.TaskListAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class TaskActivity extends TelvivexBaseActivity {
    /**
     * Keeps a reference to this activity for the anonymous listeners; it is assigned before any of
     * them can run.
     */
    private TaskActivity instance;
    private LinearLayout navBar;
    private ImageButton leftBtn;
    private PullToRefreshListView pListView;
    private ListView mListView;
    private TaskListAdapter taskListAdapter;
    private LinearLayout loadingView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.xiu_activity_task);
        // Looked up and stored, but not shown or hidden anywhere in this class.
        loadingView = (LinearLayout) findViewById(R.id.loading_view);
        navBar = (LinearLayout) findViewById(R.id.nav_bar);
        leftBtn = (ImageButton) navBar.findViewById(R.id.nav_left_btn);
        leftBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                instance.finish();
            }
        });
        TextView titleView = (TextView) navBar.findViewById(R.id.home_tag_title);
        titleView.setText(R.string.doTaskToGetDquan);

        pListView = (PullToRefreshListView) findViewById(R.id.followList);
        pListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
            }
        });
        // The adapter goes on the wrapped ListView that the pull-to-refresh widget returns, not on
        // the widget itself.
        mListView = pListView.getRefreshableView();
        taskListAdapter = new TaskListAdapter(instance);
        mListView.setAdapter(taskListAdapter);
    }

}
