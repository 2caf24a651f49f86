package com.zenlerel.islamicwallpapers;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

/**
 * Info screen that shows the string passed in the "uri" extra; a missing extra leaves the text
 * view empty.
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    Utilities.getTracker(this).viewShowed("Info", "");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info);
		TextView text_link = (TextView) findViewById(R.id.link_text);

		text_link.setText(getIntent().getStringExtra("uri"));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

    @Override
    public void onBackPressed() {
        // Every back exit is logged here, including the action bar up arrow, which routes through
        // this method.
        Utilities.getTracker(this).buttonClicked("Back", "From Info");
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()){
            case android.R.id.home:
                onBackPressed();
                break;
            default:break;
        }

        // Falls through to the base class even after handling home, so the item is not reported as
        // consumed here.
        return super.onOptionsItemSelected(item);
    }
}
