/*
 * Shows the string its arguments hold under "item_id" in the kind_detail text view; the arguments
 * must be set before the view is created.
 */
package com.Lanrelor.dihai;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Shows the item named by the "item_id" argument that KindDetailActivity hands in.
 */
public class KindDetailFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View rootView = inflater.inflate(R.layout.fragment_kind_detail, container, false);
		((TextView) rootView.findViewById(R.id.kind_detail)).setText(getArguments().getString("item_id"));
		return rootView;
	}
}
