/*
 * Shows one page of a paged face grid: newInstance stores the page index in the arguments bundle,
 * and onCreateView reads it back to build a GridView whose adapter is bound to that page.
 */
package com.telvivex.sdk.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.telvivex.sdk.R;

public final class RoomFacePagerFragment extends Fragment {

	private GridView mGridView;
	private RoomFaceViewAdapter mAdapter;
	private int pagerNo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Keeping the index in the arguments rather than a field lets it survive when the framework
	 * re-creates the fragment.
	 */
	public static RoomFacePagerFragment newInstance(int index) {
		RoomFacePagerFragment fragment = new RoomFacePagerFragment();

		Bundle bundle = new Bundle();
		bundle.putInt("pagerNo", index);

		fragment.setArguments(bundle);

		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		pagerNo = getArguments().getInt("pagerNo");

		// Inflated with a null parent, so the GridView itself is the whole returned view.
		mGridView = (GridView) inflater.inflate(R.layout.xiu_frag_room_face_grid,
				null);
		mAdapter = new RoomFaceViewAdapter(getActivity(), pagerNo);
		mGridView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();

		return mGridView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

}
