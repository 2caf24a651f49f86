/*
 * Shows one category of photos in a grid and opens the tapped one full screen. newInstance stores
 * the resource name and heading as fragment arguments, which onCreate reads back. The heading
 * becomes the activity title in onCreate and again in onResume, so it is restored when the
 * fragment returns. onCreateView binds an empty list to the adapter and starts fetchData, whose
 * callback appends the loaded photos. A tap checks connectivity, then passes the whole list
 * through IntentHelper to FullImageViewActivity with the tapped position.
 */
package com.zenlerel.islamicwallpapers;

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

    private ImageAdapter mImageAdapter;
    private GridView mGridView;
    private ArrayList<Photo> mPhotos;
    private ProgressDialog progressDialogue;
    private String resName;
    private String heading;

    /**
     * Values go into the arguments Bundle rather than fields, so Android restores them when it
     * recreates the fragment.
     */
    static ImageGridFragment newInstance(String cgyResName,String cgyTitleString )
    {
        ImageGridFragment f = new ImageGridFragment();

        Bundle args = new Bundle();
        args.putString("resName", cgyResName);
        args.putString("heading", cgyTitleString);
        f.setArguments(args);

        return f;
    }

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
        setTitleBarText();
    }

    private void setTitleBarText()
    {
        //set toolbar title
        getActivity().setTitle(heading);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Tracked per category, using the resource name.
        Utilities.getTracker(getActivity()).viewShowed("PhotoGrid",resName);

        View rootView = inflater.inflate(R.layout.fragment_photo_grid, container, false);

        mGridView =(GridView)rootView.findViewById(R.id.photogrid);
        // The adapter holds this same list instance, so fetchData only has to add to it and
        // notify.
        mPhotos =new ArrayList<Photo>();
        mImageAdapter=new ImageAdapter(getActivity(),mPhotos);

        mGridView.setAdapter(mImageAdapter);

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Photo photoSelected=(Photo)parent.getItemAtPosition(position);
                Utilities.getTracker(getActivity()).buttonClicked("Item no:" + position, photoSelected.FlickrUri());
                if(!Utilities.checkInternet(getActivity()))
                {
                    Utilities.manageError(getActivity(),null);
                    return;
                }
                LoadFullScreen(position);

            }
        });

        fetchData();

        return rootView;
    }

    private void fetchData()
    {
        progressDialogue = ProgressDialog.show(getActivity(), "", "Loading...", true);
        // The resource name is the res_prefix string followed by the category name, looked up as
        // type "raw".
        DataManager.getImage(getActivity(), getActivity().getResources().getString(R.string.res_prefix) + resName, "raw", new DataManager.OnGetImageCompleteListener() {
            @Override
            public void OnGetImageComplete(ArrayList<Photo> urls, ServiceException e) {
                progressDialogue.cancel();
                // On error the dialog is still dismissed, but the grid stays empty and nothing is
                // shown to the user.
                if (e == null) {
                    mPhotos.addAll(urls);
                    mImageAdapter.notifyDataSetChanged();
                }
            }
        });



    }

    public void LoadFullScreen(int position)
    {
        // Stored under "photos", the key FullImageViewActivity reads in onCreate; the position
        // extra picks the first page shown.
        IntentHelper.addObjectForKey(mPhotos, "photos");
        Intent fullscreen = new Intent(getActivity(), FullImageViewActivity.class);
        fullscreen.putExtra("position", position);
        startActivity(fullscreen);
    };

}
