/*
 * Builds the category list screen from a raw JSON resource whose "entries" array holds category
 * strings. fetchCategory reads and shuffles those strings, and onCreateView turns each one into a
 * MainListItem with a title and a drawable found by name. Entries with no matching drawable are
 * dropped, and the rest are shown in the ListView. A tap logs the choice and checks connectivity.
 * If online, it asks the hosting MainActivity to load that category's photo grid; otherwise it
 * shows the generic connection error.
 */
package com.zenlerel.islamicwallpapers;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class MainFragment extends Fragment {
    /**
     * JSON key whose array fetchCategory reads; a missing or null value gives an empty category
     * list.
     */
    private String kEntries = "entries";

    private ListView mListView;

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only on creation, so the title is set again each time the
        // fragment returns to the foreground.
        getActivity().setTitle(R.string.app_name);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main, container, false);
        mListView = (ListView) rootView.findViewById(R.id.categorylist);

        ArrayList<MainListItem> items
                = new ArrayList<MainListItem>();

        String[] components;
        ArrayList<String> categories;

        // fetchCategory shuffles its result, so the list order changes each time this view is
        // created.
        categories = fetchCategory();

        for (int i = 0; i < categories.size(); i++) {
            // An entry of the form "name~Title" gives two parts and takes the else branch. A bare
            // "name" gives one part, and "a~b~c" gives three, so both keep the whole string as the
            // name.
            components = categories.get(i).split("~");
            if (components.length != 2) {
                String cgyName = categories.get(i);
                String title;
                switch (cgyName) {
                    case "someCategoryName":
                        title = "Inspiring";
                        break;
                    default:
                        // Uppercases only the first character, so "mosques" becomes "Mosques" and
                        // then "Mosques Wallpapers" after the suffix below.
                        title = Character.toUpperCase(cgyName.charAt(0)) + cgyName.substring(1);
                        break;
                }
                title += " Wallpapers";
                // The drawable name is the res_prefix string plus the category name.
                // getResIdFromName returns 0 when no such drawable exists and -1 on error, so the
                // check below keeps only categories that have an icon.
                int cgyResId = Utilities.getResIdFromName(getActivity(), getActivity().getResources().getString(R.string.res_prefix) + cgyName, "drawable");
                if (cgyResId > 0) {
                    items.add(new MainListItem(title, cgyResId, cgyName));
                }
            } else {
                String cgyName = components[0];
                // A title taken from the JSON is used as written and does not get the "
                // Wallpapers" suffix.
                String title = components[1];
                int cgyResId = Utilities.getResIdFromName(getActivity(), getActivity().getResources().getString(R.string.res_prefix) + cgyName, "drawable");
                if (cgyResId > 0) {
                    items.add(new MainListItem(title, cgyResId, cgyName));
                }
            }
        }
        /* Set analytics */

        Utilities.getTracker(getActivity()).viewShowed("Categories", "Length:" + items.size());

        // With no items, no adapter is set and the list stays empty, though the click listener is
        // still attached.
        if (items.size() > 0) {
            ListItemAdapter items_adapter = new ListItemAdapter(getActivity(), items);
            mListView.setAdapter(items_adapter);
        }

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MainListItem category = (MainListItem) parent.getItemAtPosition(position);
                // The tap is logged before the connectivity check, so taps made while offline are
                // recorded too.
                Utilities.getTracker(getActivity()).buttonClicked("Item no:" + position, category.getTitle());
                if (!Utilities.checkInternet(getActivity())) {
                    // A null exception makes manageError show the connection toast instead of the
                    // update dialog.
                    Utilities.manageError(getActivity(), null);
                } else {
                    // The cast requires the hosting activity to be MainActivity; the resource
                    // name, not the title, selects the photos.
                    MainActivity activity = (MainActivity) getActivity();
                    activity.LoadPhotoGrid(category.getResName(), category.getTitle());
                }
            }
        });

        return rootView;
    }

    /**
     * Reads the whole raw resource as UTF-8 in 1024-character chunks into a StringWriter, then
     * parses it with Gson. It returns the trimmed strings from the "entries" array in random
     * order. A read error is printed, and whatever text was read before it is still parsed.
     */
    private ArrayList<String> fetchCategory() {
        ArrayList<String> categories = new ArrayList<String>();
        InputStream is = getActivity().getResources().openRawResource(R.raw.categories);
        Writer writer = new StringWriter();
        char[] buffer = new char[1024];
        try {
            Reader reader = new BufferedReader(
                    new InputStreamReader(is, "UTF-8"));
            int n;
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // Runs in finally, so the stream is closed whether or not reading succeeded.
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        String jsonString = writer.toString();

        JsonElement response = new JsonParser().parse(jsonString);
        JsonObject data = response.getAsJsonObject();
        JsonArray jsonArray;
        if (data.has(kEntries) && !data.get(kEntries).isJsonNull()) {
            jsonArray = data.get(kEntries).getAsJsonArray();
        } else {
            jsonArray = new JsonArray();
        }

        for (JsonElement el : jsonArray) {
            // trim removes only outer whitespace, so " a~b " becomes "a~b" but spaces around the
            // "~" remain.
            categories.add(el.getAsString().trim());
        }

        // Seeding from nanoTime gives a different order on each call.
        long seed = System.nanoTime();
        Collections.shuffle(categories, new Random(seed));
        return categories;
    }
}
