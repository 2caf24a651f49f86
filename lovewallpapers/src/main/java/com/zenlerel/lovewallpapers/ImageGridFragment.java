/*
 * Shows one category of photos as a grid. The category's resource name and title arrive as
 * fragment arguments, and the list is fetched asynchronously while a progress dialog is shown.
 * Tapping an item opens FullImageViewActivity. The photo list reaches that activity through
 * IntentHelper under "photos" and the tapped index as the "position" extra, matching what the
 * activity reads.
 */
package com.zenlerel.lovewallpapers;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.ArrayList;

public class ImageGridFragment extends Fragment {


	private String resName;
	private String heading;

	private ImageAdapter mImageAdapter;
	private GridView mGridView;
	private ArrayList<Photo> mPhotos;
	private ProgressDialog progressDialogue;

	/**
	 * Stores the category in the argument bundle, which onCreate reads back under the same keys.
	 */
	static ImageGridFragment newInstance(String cgyResName, String cgyTitleString){
		ImageGridFragment f = new ImageGridFragment();
		Bundle args = new Bundle();
		args.putString("resName", cgyResName);
		args.putString("heading", cgyTitleString);
		f.setArguments(args);

		return f;
	}

	//life cycle
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		resName = getArguments().getString("resName");
		heading = getArguments().getString("heading");

		setTitleBarText();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Sets the title again on every resume, so it is restored whenever this fragment becomes
		// visible again.
		setTitleBarText();
	}

	private void setTitleBarText(){
		//set Title
		getActivity().setTitle(heading);
	}


	
	/**************************** ON CREATE VIEW *******************************/
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		// track the view
		Utilities.getTracker(getActivity()).viewShowed("PhotoGrid", resName);

		final View rootView = inflater.inflate(R.layout.fragment_photo_grid, container, false);
		//get image gridd
		mGridView = (GridView) rootView.findViewById(R.id.photogrid);
		// A fresh empty list on each view creation; the adapter holds this same list, so fetchData
		// fills it in place and then notifies.
		mPhotos = new ArrayList<>();
		mImageAdapter = new ImageAdapter(getActivity(), mPhotos);
		mGridView.setAdapter(mImageAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The click is tracked first; with no internet connection an error is reported
				// instead of opening the full-screen view.
				Photo photoSelected = (Photo)parent.getItemAtPosition(position);
				//track the click
				Utilities.getTracker(getActivity()).buttonClicked("Item no:" + position, photoSelected.FlickrUri());
				//check for connection
				if(!Utilities.checkInternet(getActivity())) Utilities.manageError(getActivity(), null);
				else LoadFullScreen(position);
			}
		});
		fetchData();
		return rootView;
	}


	/**
	 * The resource looked up is the res_prefix string followed by resName, of type "raw".
	 */
	private void fetchData(){
		////////////////////// fetch data from resource file ////////////
		progressDialogue = ProgressDialog.show(
				getActivity(),
				"",
				"Loading...",
				true
			);
		
		//fetch Images
		DataManager.getImage(
				getActivity(),
				getActivity().getResources().getString(R.string.res_prefix) + resName,
				"raw",
				new DataManager.OnGetImageCompleteListener(){
					@Override
					public void OnGetImageComplete(ArrayList<Photo> urls, ServiceException e) {
						// The dialog is dismissed on success and failure alike; on failure nothing
						// is added and the grid stays empty.
						progressDialogue.cancel();
						if(e==null){
							mPhotos.addAll(urls);
							mImageAdapter.notifyDataSetChanged();
						}
					}
				}
		);
		
	}

	//Helpers
	public void LoadFullScreen(int position){
		//add helper
		IntentHelper.addObjectForKey(mPhotos, "photos");
		//load intent
		Intent i = new Intent(getActivity(), FullImageViewActivity.class);
		i.putExtra("position", position);
		startActivity(i);
	}
}
