/*
 * Builds the category list screen. It reads a JSON list of category entries from a raw resource,
 * shuffles them, turns each one into a list item with a title and a drawable found by name, and
 * shows the items in a ListView. onCreateView drives the work: fetchCategory supplies the strings,
 * the loop resolves titles and images and drops entries with no drawable, and the click listener
 * passes the chosen category to the hosting MainActivity if an internet check passes. onResume
 * puts back the activity title each time the fragment becomes active.
 */
package com.zenlerel.lovewallpapers;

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

public class MainFragment extends Fragment
{
    private ListView mListView;
    /**
     * Key of the JSON array in the raw categories file that fetchCategory reads. A missing or null
     * value gives no categories.
     */
    private String kEntries="entries";
    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, not only on creation, so the app name comes back whenever
        // this fragment is active again.
        getActivity().setTitle(R.string.app_name);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main, container, false);

        // Get ListView object from xml
        mListView = (ListView) rootView.findViewById(R.id.categorylist);

        ArrayList<MainListItem> items = new ArrayList<MainListItem>();
        ArrayList<String> categories=fetchCategory();

        for(int i=0;i<categories.size();i++)
        {
            // Entries are either "name" or "name~title"
            String[] components=categories.get(i).split("~");

            // Only an entry that splits into exactly two parts uses an explicit title. A plain
            // "love", or an entry with two tildes such as "a~b~c", keeps the whole string as the
            // name.
            if(components.length!=2) {
                String cgyName = categories.get(i);
                String title;
                switch (cgyName) {
                    case "someCategoryName":
                        title = "Inspiring";
                        break;
                    default:
                        // Only the first letter is capitalised, so "love" becomes "Love" and, with
                        // the suffix below, "Love Wallpapers".
                        title = Character.toUpperCase(cgyName.charAt(0)) + cgyName.substring(1);
                        break;
                }
                title += " Wallpapers";
                // The drawable name is the res_prefix string followed by the category name, so
                // each image is matched to its category by naming convention.
                int cgyResId = Utilities.getResIdFromName(getActivity(), getActivity().getResources().getString(R.string.res_prefix) + cgyName, "drawable");
                // getIdentifier returns 0 when nothing matches and a thrown lookup gives -1; both
                // are filtered out.
                if (cgyResId > 0)
                    items.add(new MainListItem(title, cgyResId, cgyName));

            }
            else
            {
                String cgyName=components[0];
                String title=components[1];
                int cgyResId = Utilities.getResIdFromName(getActivity(), getActivity().getResources().getString(R.string.res_prefix) + cgyName, "drawable");
                if (cgyResId > 0)
                    items.add(new MainListItem(title, cgyResId, cgyName));
            }
        }

        Utilities.getTracker(getActivity()).viewShowed("Categories","Length:"+items.size());

        // With no items, the list gets no adapter and stays empty, but the click listener is still
        // attached.
        if (items.size() > 0) {
            ListItemAdapter items_adapter = new ListItemAdapter(getActivity(), items);
            mListView.setAdapter(items_adapter);
        }

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Get the item that was clicked
                MainListItem category = (MainListItem) parent.getItemAtPosition(position);
                Utilities.getTracker(getActivity()).buttonClicked("Item no:" + position, category.getTitle());
                
                // Opening a category needs network access. Without it, only the error handler runs
                // and this list stays on screen.
                if (!Utilities.checkInternet(getActivity())){
                    Utilities.manageError(getActivity(), null);
                }
                else{
                    // This assumes the fragment is hosted by MainActivity. Any other host makes
                    // the cast throw.
                    MainActivity activity = (MainActivity) getActivity();
                    // Passes the resource name used for the drawable lookup together with the
                    // display title.
                    activity.LoadPhotoGrid(category.getResName(), category.getTitle());
                }
            }
        });

        return rootView;
    }


    private ArrayList<String> fetchCategory() {
        ArrayList<String> categories=new ArrayList<>();

        InputStream is = getActivity().getResources().openRawResource(R.raw.categories);

        Writer writer = new StringWriter();
        char[] buffer = new char[1024];
        // Copies the resource in 1024-char chunks. If reading fails, the error is only printed and
        // parsing goes on with whatever text was collected.
        try {
            Reader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            int n;
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                // Closing in finally releases the stream whether or not the read succeeded.
                is.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        String jsonString = writer.toString();

        JsonElement response=new JsonParser().parse(jsonString);
        // The file must hold a JSON object at its top level, or this call throws.
        JsonObject data=response.getAsJsonObject();
        JsonArray jsonArray;

        if (data.has(kEntries) && !data.get(kEntries).isJsonNull())
            jsonArray=data.get(kEntries).getAsJsonArray();
        else
            jsonArray=new JsonArray();

        for(JsonElement el : jsonArray)
        {
            // Each element must be a JSON string. Surrounding whitespace is trimmed before the
            // name is used for title and drawable lookup.
            categories.add(el.getAsString().trim());
        }

        long seed = System.nanoTime();
        // Seeding from nanoTime gives a new order each time the view is built, so the categories
        // appear in a different order on each visit.
        Collections.shuffle(categories, new Random(seed));

        return categories;
    }
}
