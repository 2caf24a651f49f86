/*
 * Info screen that shows the string passed in the launching intent's "uri" extra and reports its
 * display and back navigation to the tracker.
 */
package com.zenlerel.lovewallpapers;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

public class AboutActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Utilities.getTracker(this).viewShowed("Info", "");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        TextView linkText = (TextView) findViewById(R.id.link_text);
        linkText.setText(getIntent().getStringExtra("uri"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onBackPressed(){
        Utilities.getTracker(this).buttonClicked("Back","From Info");
        super.onBackPressed();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch(item.getItemId())
        {
            case android.R.id.home:
                // The toolbar up arrow goes through onBackPressed, so it logs the same Back event
                // as the hardware button before the activity closes.
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
