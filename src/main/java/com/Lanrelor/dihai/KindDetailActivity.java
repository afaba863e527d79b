package com.Lanrelor.dihai;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NavUtils;
import android.view.MenuItem;

/**
 * An activity representing a single Kind detail screen.
 * <p>
 * This activity is mostly just a 'shell' activity containing nothing more than
 * a {@link KindDetailFragment}.
 */
public class KindDetailActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kind_detail);

		// savedInstanceState is non-null when there is fragment state
		// saved from previous configurations of this activity
		// (e.g. when rotating the screen from portrait to landscape).
		// In this case, the fragment will automatically be re-added
		// to its container so we don't need to manually add it.
		if (savedInstanceState == null) {
			// Create the detail fragment and add it to the activity
			// using a fragment transaction.
			Bundle arguments = new Bundle();
			// The id is passed from the launching intent to the fragment unchanged. If the extra
			// is missing, null is stored.
			arguments.putString("item_id", getIntent()
					.getStringExtra("item_id"));
			KindDetailFragment fragment = new KindDetailFragment();
			fragment.setArguments(arguments);
			getSupportFragmentManager().beginTransaction()
					.add(R.id.kind_detail_container, fragment).commit();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// This ID represents the Home or Up button.
			NavUtils.navigateUpTo(this, new Intent(this, DiHaiActivity.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
