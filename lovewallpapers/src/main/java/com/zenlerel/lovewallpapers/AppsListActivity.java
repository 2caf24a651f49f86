/*
 * Shows a shuffled list of promoted apps and opens the chosen app's URI with an ACTION_VIEW
 * intent. onCreate fetches the list stored under "newAppsList" through IntentHelper, cuts it to
 * one entry per URI with SortOutUniques and logs the remaining count. onPrepareView then shuffles
 * that list, binds it to AppsImageAdapter and installs a click handler. A click is logged, then
 * opens the URI when Utilities reports connectivity and otherwise goes to manageError.
 */
package com.zenlerel.lovewallpapers;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class AppsListActivity extends BaseActivity 
{
	private ArrayList<AppModel> mMoreApps;
	private AppsImageAdapter mMoreAppsImageAdapter;
	private ListView mListView;
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moreapps_list);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setTitle("More Cool Apps");
		@SuppressWarnings("unchecked")
		ArrayList<AppModel> moreApps = (ArrayList<AppModel>)IntentHelper.getObjectForKey("newAppsList");
		mMoreApps = SortOutUniques(moreApps);
		Utilities.getTracker(this).viewShowed("MoreAppsList", ""+mMoreApps.size());
		onPrepareView();
    }
	
	// Groups apps by URI and keeps one per group, preferring entries that have an icon
	@SuppressWarnings("unchecked")
	private ArrayList<AppModel> SortOutUniques(ArrayList<AppModel> moreApps) 
	{
		// Shallow copy, so the removals below leave the caller's list as it was.
		ArrayList<AppModel> originalAppsList = (ArrayList<AppModel>) moreApps.clone();
		ArrayList<AppModel> uniqueAppsList = new ArrayList<AppModel>();
		// Each pass takes the head plus every entry sharing its appUri, so there is one pass per
		// distinct URI. Example: [A1, B1, A2 with icon, C1] groups A1 and A2 and keeps A2, then
		// keeps B1, then C1, giving [A2, B1, C1] in order of first appearance.
		while (originalAppsList.size() > 0)
		{
			ArrayList<AppModel> sortAppList = new ArrayList<AppModel>();
			ArrayList<AppModel> newOriginalAppsList = new ArrayList<AppModel>();
			ArrayList<AppModel> appsWithBlobs = new ArrayList<AppModel>();
			AppModel uApp = originalAppsList.get(0);
			sortAppList.add(uApp);
			originalAppsList.remove(0);
			String searchKey = uApp.appUri;
			if (originalAppsList.size() > 0)
			{
				for (AppModel app : originalAppsList)
				{
					if (app.appUri.equals(searchKey))
					{
						sortAppList.add(app);
					}
					else 
					{
						newOriginalAppsList.add(app);
					}
				}
				originalAppsList.clear();
				originalAppsList = (ArrayList<AppModel>) newOriginalAppsList.clone();
			}
			for (AppModel sortedApp : sortAppList)
			{
				// An entry counts as having an icon when its icon URI is non-empty.
				if (!sortedApp.getIconUri().equals(""))
				{
					appsWithBlobs.add(sortedApp);
				}
			}
			// A group with no icons yields a random member; otherwise a random member among those
			// with icons is kept.
			if (appsWithBlobs.size() == 0)
			{
				if (sortAppList.size() > 0)
				{
				    Random r = new Random();
				    int index = r.nextInt(sortAppList.size());
					uniqueAppsList.add(sortAppList.get(index));
				}
				else
				{
					uniqueAppsList.add(sortAppList.get(0));
				}
			}
			else
			{
				if (appsWithBlobs.size() > 1)
				{
				    Random r = new Random();
				    int index = r.nextInt(appsWithBlobs.size());
					uniqueAppsList.add(appsWithBlobs.get(index));
				}
				else
				{
					uniqueAppsList.add(appsWithBlobs.get(0));
				}
			}
		}
		return uniqueAppsList;
	}

	public void onPrepareView()
    {
		long seed = System.nanoTime();
		// Shuffles in place; the adapter receives this same list, so the row order stays fixed
		// while the adapter lives.
		Collections.shuffle(mMoreApps, new Random(seed));
        mListView = (ListView)findViewById(R.id.moreappslist);
        mMoreAppsImageAdapter = new AppsImageAdapter(this, mMoreApps);
        mListView.setAdapter(mMoreAppsImageAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) 
			{
				AppModel appSelected = (AppModel)parent.getItemAtPosition(position);
				Utilities.getTracker(AppsListActivity.this).buttonClicked("Item no:" + position, appSelected.appName);
				if (!Utilities.checkInternet(AppsListActivity.this))
				{
					Utilities.manageError(AppsListActivity.this, null);
				}
				else
				{
					LoadAppStorePage(appSelected.appUri);
				}
			}
		});

    }

	public void LoadAppStorePage(String appStorePkgUrl)
	{
		Intent appStoreIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(appStorePkgUrl));
		startActivity(appStoreIntent);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// The action bar's up arrow behaves like back; the item still passes to the superclass.
		if (item.getItemId() == android.R.id.home) 
		{
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}
}
