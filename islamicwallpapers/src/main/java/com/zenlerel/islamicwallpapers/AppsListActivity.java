/*
 * Shows the list of other promoted apps and opens the store page of the one the user picks.
 * onCreate takes the list handed over through IntentHelper under the key newAppsList and reduces
 * it to one entry per app URI. It then logs how many entries remain, and onPrepareView shuffles
 * the list and binds it to the list view with a click handler. A tap opens the app's URI only when
 * there is internet; otherwise an error is reported.
 */
package com.zenlerel.islamicwallpapers;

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
    private ListView mListView;
    private AppsImageAdapter mMoreAppsImageAdapter;
    private ArrayList<AppModel> mMoreApps;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moreapps_list);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("More Cool Apps");
        ArrayList<AppModel> moreApps;
        moreApps = (ArrayList<AppModel>)IntentHelper.getObjectForKey("newAppsList");
        mMoreApps = SortOutUniques(moreApps);
        Utilities.getTracker(this).viewShowed("MoreAppsList", "" + mMoreApps.size());
        onPrepareView();

    }
    private ArrayList<AppModel> SortOutUniques(ArrayList<AppModel> moreApps)
    {
        // The method works on a shallow copy, so the list passed in is not shrunk.
        ArrayList<AppModel> originalAppsList = (ArrayList<AppModel>) moreApps.clone();
        ArrayList<AppModel> uniqueAppsList = new ArrayList<>();

        // Each pass takes the first remaining app, pulls every app with the same appUri into its
        // group and keeps the rest for later passes. Groups therefore come out in order of first
        // appearance.
        while (originalAppsList.size() > 0)
        {            ArrayList<AppModel> sortAppList = new ArrayList<>();
            ArrayList<AppModel> newOriginalAppsList = new ArrayList<>();
            ArrayList<AppModel> appsWithBlobs = new ArrayList<>();

            AppModel uApp = originalAppsList.get(0);
            sortAppList.add(uApp);
            originalAppsList.remove(0);

            String searchKey = uApp.appUri;
            if(originalAppsList.size() > 0)
            {
                for(AppModel a : originalAppsList)
                {
                    if(a.appUri.equals(searchKey))
                    {
                        sortAppList.add(a);
                    }
                    else
                    {
                        newOriginalAppsList.add(a);
                    }
                }

                originalAppsList.clear();
                originalAppsList = (ArrayList<AppModel>)newOriginalAppsList.clone();
            }

            // Group members with a non-empty icon URI are preferred, so a group keeps an image
            // whenever one of its entries has one.
            for(AppModel b : sortAppList)
            {
                if(!b.getIconUri().equals(""))
                {
                    appsWithBlobs.add(b);
                }
            }

            // Example: given A (uri x, no icon), B (uri y, icon) and C (uri x, icon), group x =
            // {A, C} has only C with an icon, so C is kept, and group y keeps B, giving [C, B].
            // When no member of a group has an icon, any member is picked at random.
            if(appsWithBlobs.size() == 0)
            {
                if(sortAppList.size() > 0)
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
            else if(appsWithBlobs.size() > 1)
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

        return uniqueAppsList;
    }

    public void onPrepareView()
    {
        // Seeding from nanoTime gives a different order each time the list is opened.
        long seed = System.nanoTime();
        Collections.shuffle(mMoreApps, new Random(seed));
        mListView = (ListView)findViewById(R.id.moreappslist);
        mMoreAppsImageAdapter = new AppsImageAdapter(this, mMoreApps);
        mListView.setAdapter(mMoreAppsImageAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                AppModel appSelected = (AppModel)parent.getItemAtPosition(position);
                Utilities.getTracker(AppsListActivity.this).buttonClicked("Item no:" + position, appSelected.appName);
                // The check runs before leaving the app, so a tap while offline reports an error
                // rather than opening the store URI.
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
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appStorePkgUrl)));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The action bar's up arrow behaves like the back button, as enabled in onCreate.
        if( item.getItemId() == android.R.id.home )
        {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }
}
