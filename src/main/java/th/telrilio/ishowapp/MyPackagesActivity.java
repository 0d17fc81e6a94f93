/*
 * Shows the user's packages in a grid, with a nav bar whose left button closes the screen. The
 * list is read once in onCreate from the shared Utility.packageBoList.
 */
package th.telrilio.ishowapp;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvivex.sdk.TelvivexBaseActivity;
import com.telvivex.sdk.adapter.PackageGridViewAdapter;
import com.telvivex.sdk.bo.PackageBo;
import com.telvivex.sdk.util.Utility;

import java.util.ArrayList;
import java.util.List;

public class MyPackagesActivity extends TelvivexBaseActivity {

	private MyPackagesActivity instance;

	private PackageGridViewAdapter mAdapter;

	private LinearLayout navBar;

	private ImageButton leftBtn;

	private List<PackageBo> packageBoList = new ArrayList<PackageBo>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.activity_mypackages);
		navBar = (LinearLayout) findViewById(R.id.nav_bar);
		leftBtn = (ImageButton) navBar.findViewById(R.id.nav_left_btn);
		leftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				instance.finish();
			}
		});
		TextView title = (TextView) navBar.findViewById(R.id.home_tag_title);
		title.setText(R.string.myPackages);
		GridView mGridView = (GridView) this.findViewById(R.id.packageGridView);
		mAdapter = new PackageGridViewAdapter(instance);
		// When the shared list is null or empty, setPackageBoList is never called and the adapter
		// is set without a list.
		if (Utility.packageBoList != null && Utility.packageBoList.size() > 0) {
			// Assigns the shared list itself, so this field and Utility refer to the same list
			// object.
			packageBoList = Utility.packageBoList;
			mAdapter.setPackageBoList(packageBoList);
		}

		mGridView.setAdapter(mAdapter);

	}
}
