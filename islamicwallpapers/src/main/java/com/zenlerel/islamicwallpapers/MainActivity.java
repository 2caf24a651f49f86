/*
 * Runs the app's main screen: a navigation drawer, a fragment container that starts with
 * MainFragment and can swap in an ImageGridFragment, a banner ad, and a rotating banner that
 * promotes other apps. onCreate starts a remote config check whose callback may show a moved-app,
 * compulsory-update or optional-update dialog and sets the ad view's visibility. It also starts
 * getApps, whose callback filters out installed apps, fills newApps and starts the promoteApp
 * rotation, while blink flashes the banner text. The newApps list is shared by that callback, the
 * rotation, drawer item 0 and the exit prompt in onBackPressed, and each launch reschedules a
 * weekly alarm.
 */
package com.zenlerel.islamicwallpapers;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

public class MainActivity extends BaseActivity {
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private ActionBarDrawerToggle mDrawerToggle;
	private MenuAdapter mAdapter;
	private FragmentManager mFragmentManager;
	
	/**
	 * Color resource last applied to the promo banner, kept so the next rotation picks a different
	 * one; it starts at 0, which is never a valid resource ID, so the first pick is accepted at
	 * once.
	 */
	private int currentPromoColor;
	public static boolean AD_CURRENTLY_SHOWN = false;
	private TextView mAppTextView;
	private RelativeLayout appLyt;
	private AdView mAdView;
	
	/**
	 * Promoted apps not installed when fetched; empty until the getApps callback succeeds, after
	 * which it refers to the callback's own list.
	 */
	private ArrayList<AppModel> newApps;
	/**
	 * Whether the exit promo dialog has already been shown by this activity instance; once true,
	 * the next back press from the categories screen uses the default behaviour.
	 */
	private boolean backPressed;
	private SessionManager mSessionManager;
	private AlertDialog mAlertDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		backPressed = false;
		
		// The rating and sharing prompts are only started when a connection is available.
		if(Utilities.checkInternet(this)) {
			AppSharer.app_launched(this);			
			AppRater.app_launched(this);
		}
		
		// Any exception thrown while starting the config check is logged so that onCreate still
		// goes on to build the screen.
		try {
			checkAppStatus();
		}catch(Exception ex) {
			ex.printStackTrace();
		}
		
		setContentView(R.layout.activity_main);
		
		backPressed = false;
		
		// The launch type comes from the "type" extra, with "normal" as the default, and is
		// reported to the tracker.
		String launchType = getIntent().getStringExtra("type");
		if(launchType == null)
			launchType = "normal";
		
		mSessionManager = new SessionManager(this);
		
		Utilities.getTracker(this).appLaunched(launchType);
		// The flag is kept in SessionManager, so the email is reported once and skipped on later
		// launches.
		if(!mSessionManager.getEmailSent()) {
			Utilities.getTracker(this).sendEmail(Utilities.getEmail(this));
			mSessionManager.setEmailSent(true);
		}
		
		appLyt = (RelativeLayout)findViewById(R.id.app_lyt);
		mAppTextView = (TextView)findViewById(R.id.download_text);
		mAdView =(AdView)findViewById(R.id.adView);
		
		mDrawerList = (ListView)findViewById(R.id.navList);
		mDrawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
		
		mFragmentManager = getSupportFragmentManager();
		
		// Runs on every launch; setAlarm cancels the matching pending intent before setting it
		// again, so repeated launches leave a single repeating alarm.
		setAlarm();
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		
		addDrawerItems();
		// setupDrawer creates mDrawerToggle, which onPostCreate, onConfigurationChanged and
		// onOptionsItemSelected use later.
		setupDrawer();
		
		loadBannerAd();
		
		// Starting with an empty list means drawer item 0 and onBackPressed take their fallback
		// paths until the fetch succeeds.
		newApps = new ArrayList<>();
		getApps();
		// The blinking starts at once, even though getApps keeps the promo layout hidden until
		// some apps arrive.
		blink();		
				
		prepareView();
	}
	
	/**
	 * The main fragment replaces the container without joining the back stack, so back from it
	 * reaches the categories branch of onBackPressed.
	 */
	private void prepareView() {
		mFragmentManager.beginTransaction().replace(R.id.container, new MainFragment()).commit();
	}
	
	/**
	 * The "PHOTO_GRID_FRAGMENT" tag must match the lookup in onBackPressed; adding to the back
	 * stack lets super.onBackPressed return to the previous fragment.
	 */
	public void LoadPhotoGrid(String cgyResName, String cgyTitle) {
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		transaction.replace(R.id.container, ImageGridFragment.newInstance(cgyResName, cgyTitle), "PHOTO_GRID_FRAGMENT").addToBackStack(null).commit();
	}
	
	/**
	 * Only one dialog can appear, in this order: a moved app, then a version below appVerMin, then
	 * a version below appVerCurr. With app_ver 5, appVerMin 6 gives the compulsory dialog;
	 * appVerMin 3 with appVerCurr 7 gives the optional one; appVerCurr 5 gives none.
	 */
	private void checkAppStatus() {
		DataManager.checkAppStatus(MainActivity.this, new DataManager.OnAppStatusCheckCompleteListener() {
			
			@Override
			public void OnAppStatusCheckComplete(Config appConfig, ServiceException ex) {
				if(ex == null) {
					if(appConfig != null) {
						// The app's own version is read from the app_ver string resource and
						// compared as a number with the remote values.
						int appVer = Integer.parseInt(getResources().getString(R.string.app_ver));
						if(appConfig.appMoved.boolValue && appConfig.movedUri.stringValue != null && !appConfig.movedUri.stringValue.equals("")) {
							final Uri newUri = Uri.parse(appConfig.movedUri.stringValue);
							final String appCode = newUri.getQueryParameter("id");
							
							// Returning leaves the whole callback, so no dialog appears and the
							// banner ad visibility below is not applied either.
							if(appCode == null) {
								return;
							}

							final boolean isAppInstalled = Utilities.checkAppInstallation(MainActivity.this, appCode);
							
							// The default wording depends on whether the new app is installed;
							// non-empty remote title and message replace the defaults.
							String message = "The app is permanently moved. " + (isAppInstalled ? "Do you want to open our new app?" : "Do you want to install our new app?");
							String title = "New App Available";
							
							if(appConfig.movedAlertTitle.stringValue != null && !appConfig.movedAlertTitle.stringValue.equals("")) {
								title = appConfig.movedAlertTitle.stringValue;
							}
							if(appConfig.movedAlertMessage.stringValue != null && !appConfig.movedAlertMessage.stringValue.equals("")) {
								message = appConfig.movedAlertMessage.stringValue;
							}
							
							new AlertDialog.Builder(MainActivity.this)
						    .setTitle(title)
						    .setMessage(message)
						    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
						        public void onClick(DialogInterface dialog, int which) { 
						        	// open the new app if present, otherwise go to its store page
						        	if(isAppInstalled) {
						        		Intent launchIntent = getPackageManager().getLaunchIntentForPackage(appCode);
						        		startActivity(launchIntent);
						        	}
						        	else {
						        		Intent intent = new Intent(Intent.ACTION_VIEW, newUri);
						        		startActivity(intent);
						        	}
						        	
						        	// finish followed by System.exit ends this process after the
						        	// new app or its page has been started; the dialog cannot be
						        	// cancelled, so every choice ends the app.
						        	finish();
						    		System.exit(0);
						        }
						     })
						    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
						        public void onClick(DialogInterface dialog, int which) { 
						            finish();
						    		System.exit(0);
						        }
						     })
						     .setCancelable(false)
						    .show();
						}
						else if(appVer < appConfig.appVerMin.longValue) {
							String title = "Please Update";
							String message = "You are on an older version. Please update this app.";
							
							if(appConfig.compulsoryUpdateAlertTitle.stringValue != null && !appConfig.compulsoryUpdateAlertTitle.stringValue.equals("")) {
								title = appConfig.compulsoryUpdateAlertTitle.stringValue;
							}
							if(appConfig.compulsoryUpdateAlertMessage.stringValue != null && !appConfig.compulsoryUpdateAlertMessage.stringValue.equals("")) {
								message = appConfig.compulsoryUpdateAlertMessage.stringValue;
							}
							
							new AlertDialog.Builder(MainActivity.this)
						    .setTitle(title)
						    .setMessage(message)
						    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						        public void onClick(DialogInterface dialog, int which) { 
						        	String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
						        	// Opens this app's own store page so the user can update.
						        	startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
						        	
						        	finish();
						    		System.exit(0);
						        }
						     })
						    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
						        public void onClick(DialogInterface dialog, int which) { 
						        	finish();
						    		System.exit(0);
						        }
						     })
						     .setCancelable(false)
						    .show();
						}
						else if(appVer < appConfig.appVerCurr.longValue) {
							String title = "Update Available";
							String message = "New update for the app is available. Would you like to update?";
							
							if(appConfig.optionalUpdateAlertTitle.stringValue != null && !appConfig.optionalUpdateAlertTitle.stringValue.equals("")) {
								title = appConfig.optionalUpdateAlertTitle.stringValue;
							}
							if(appConfig.optionalUpdateAlertMessage.stringValue != null && !appConfig.optionalUpdateAlertMessage.stringValue.equals("")) {
								message = appConfig.optionalUpdateAlertMessage.stringValue;
							}
							
							// Yes opens the store page but keeps this activity running.
							new AlertDialog.Builder(MainActivity.this)
						    .setTitle(title)
						    .setMessage(message)
						    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
						        public void onClick(DialogInterface dialog, int which) { 
						            // continue with install
						        	String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
						        	startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
						        }
						     })
						    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
						        public void onClick(DialogInterface dialog, int which) { 
						            // do nothing
						        }
						     })
						     .setCancelable(true)
						    .show();
						}
						
						// Ad visibility follows the remote flag whenever a config arrives,
						// whichever dialog was shown; loadBannerAd runs again here after
						// onCreate's own call.
						if(appConfig.bannerAdShow.boolValue) {
							mAdView.setVisibility(View.VISIBLE);
							loadBannerAd();
						}
						else {
							mAdView.setVisibility(View.GONE);
						}
					}
				}
			}
		});
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Syncing after state restore makes the drawer indicator match whether the drawer is open.
		mDrawerToggle.syncState();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mDrawerToggle.onConfigurationChanged(newConfig);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// The toggle consumes home button taps to open or close the drawer; other items go to the
		// default handling.
		if(mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	private void addDrawerItems() {
		mAdapter = new MenuAdapter(this);
		mDrawerList.setAdapter(mAdapter);
		mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent;
				
				// The item title is only used for tracking; the switch below relies on the order
				// of the MenuAdapter items.
				String iconText = ((MenuAdapter.Menu)mAdapter.getItem(position)).title;
				Utilities.getTracker(MainActivity.this).buttonClicked(iconText, "Drawer Menu");
				
				switch(position) {
					case 0:
						// With promoted apps loaded, the list is handed to AppsListActivity
						// through IntentHelper under the key "newAppsList"; otherwise the
						// more_apps_uri resource is opened.
						if(newApps.size() > 0) {
							IntentHelper.addObjectForKey(newApps, "newAppsList");
							intent = new Intent(MainActivity.this, AppsListActivity.class);
							startActivity(intent);
						}
						else {
							intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.more_apps_uri)));
			                startActivity(intent);
						}
						break;
					case 1:
						AppRater.showRateAlert(MainActivity.this, false);
						break;
					case 2:
						String playUrl = getResources().getString(R.string.share_app_uri);
						// The shared text is share_body, a blank line, the share_app_uri link,
						// another blank line and a final ".".
						String shareBody = getResources().getString(R.string.share_body) + "\n\n" + playUrl + "\n\n.";
						
						Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
						sharingIntent.setType("text/plain");
						sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
						startActivity(Intent.createChooser(sharingIntent, "Share via"));
						break;
					case 3:
						intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.fb_uri)));
		                startActivity(intent);
						break;
					case 4:
						intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.twitter_uri)));
		                startActivity(intent);
						break;
					case 5:					
						Intent acceptIntent = new Intent(MainActivity.this, AcceptActivity.class);
						startActivity(acceptIntent);
						break;
				}
				// The drawer closes after every tap, including positions that match no case.
				mDrawerLayout.closeDrawer(Gravity.LEFT);
			}
			
		});
	}
	
	private void setupDrawer() {
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.drawer_open, R.string.drawer_close) {
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				// The options menu is rebuilt whenever the drawer opens or closes.
				supportInvalidateOptionsMenu();
			}
			
			public void onDrawerClosed(View view) {
				super.onDrawerClosed(view);
				supportInvalidateOptionsMenu();
			}
		};
		mDrawerToggle.setDrawerIndicatorEnabled(true);
		mDrawerLayout.setDrawerListener(mDrawerToggle);
	}
	
	/**
	 * Finds the next Sunday at 07:00 with DAY_OF_WEEK running from Sunday=1 to Saturday=7: on
	 * Wednesday (4) it adds 8-4=4 days, and on Saturday (7) it adds 1. On Sunday before 07:00 it
	 * stays on today, and from 07:00 on it moves a week ahead.
	 */
	private void setAlarm() {		
	    Calendar day = Calendar.getInstance();
		int weekDay = day.get(Calendar.DAY_OF_WEEK);
		
		if (weekDay == Calendar.SUNDAY) {
			if(day.get(Calendar.HOUR_OF_DAY) > 6) { // 7am or later on Sunday
				day.add(Calendar.DAY_OF_WEEK, 7);
			}
		} else
			day.add(Calendar.DAY_OF_WEEK, (8 - day.get(Calendar.DAY_OF_WEEK)));

		day.set(Calendar.HOUR_OF_DAY, 7);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);

		// The same request code and intent always match the same PendingIntent, so the cancel
		// below removes any alarm set by an earlier launch.
		PendingIntent pi = PendingIntent.getBroadcast(this, 0, new Intent(this, AlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);

		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		am.cancel(pi);

		// Repeats weekly, so the alarm keeps falling on Sunday at 07:00.
		am.setRepeating(AlarmManager.RTC_WAKEUP, day.getTimeInMillis(), AlarmManager.INTERVAL_DAY * 7, pi);
	}
	
	private void getApps() {
		// The banner stays hidden until the fetch returns some uninstalled apps; on an error it
		// stays hidden and newApps is left as it was.
		appLyt.setVisibility(View.GONE);
		DataManager.getMoreApps(this, new DataManager.OnGetMoreAppsCompleteListener() {
			
			@Override
			public void OnGetMoreAppsComplete(ArrayList<AppModel> urls, ServiceException e) {
				if(e == null) {
					newApps.clear();
					//drop apps that are already installed
					for(int i=0;i<urls.size();i++) {
						AppModel pick = urls.get(i);
						String appCode  = Uri.parse(pick.appUri).getQueryParameter("id");
						if(Utilities.checkAppInstallation(MainActivity.this, appCode)) {
							// After removing an entry the index steps back so that the element
							// shifted into slot i is checked too: with [A installed, B], A is
							// removed, i returns to 0 and B is checked next.
							urls.remove(i);
							i--;
						}
					}
					
					// If every fetched app is installed, newApps stays cleared and the banner
					// stays hidden.
					if(urls.size() > 0) {
						newApps = urls;
						appLyt.setVisibility(View.VISIBLE);
						// A delay of 0 shows the first promoted app at once.
						promoteApp(0);
						
						// One random promoted app is passed to AppCrosser per successful fetch.
						Random r = new Random();
	            		int index = r.nextInt(newApps.size());
						AppModel myApp = newApps.get(index);
						AppCrosser.app_launched(MainActivity.this, myApp);
					}
				}
			}
		});
	}
	
	/**
	 * Waits for time milliseconds on a new thread, then posts the banner update to the looper of
	 * the thread that made the Handler; later rounds are scheduled from inside that posted
	 * runnable.
	 */
	private void promoteApp(final int time) {
		final Handler handler = new Handler();		
		new Thread(new Runnable() {
			  public void run() {
                  try {
                      // An interrupted sleep is ignored and the update is still posted.
                      Thread.sleep(time);
                  }
                  catch (Exception e) {
                  }

                  handler.post(new Runnable()
                  {
                      public void run()
                      {
                          // The rotation ends with the screen.
                          if(mFragmentManager.isDestroyed()) {
                        	  return;
                          }
                          // A new random color is drawn until it differs from the current one;
                          // with four colors, each draw repeats the old color with a chance of one
                          // in four.
                          int colors[] = {R.color.banner_promo_bg_1, R.color.banner_promo_bg_2, R.color.banner_promo_bg_3, R.color.banner_promo_bg_4};
                          int count = newApps.size();
                          
                          //get a random promo color
                          int newColor;
                          Random r = new Random();
                          int idx = r.nextInt(colors.length);
                          newColor = colors[idx];
                          
                          //if the color is same as the last, change it
                          while(newColor == currentPromoColor) {
                        	  idx = r.nextInt(colors.length);
                        	  newColor = colors[idx];
                          }
                          
                          appLyt.setBackgroundColor(getResources().getColor(newColor));
                          currentPromoColor = newColor;
                          
                          // Reuses count, which still holds newApps.size() from the top of this
                          // runnable; the list is non-empty here because getApps only starts the
                          // rotation when at least one app survives the filter, so nextInt never
                          // receives 0.
                          Random r1 = new Random();
                          idx = r1.nextInt(count);
                          
                          final AppModel app = newApps.get(idx);
                          
                          final String appCode = Uri.parse(app.appUri).getQueryParameter("id");
                          
                          // Installation is checked again on every rotation, because the user may
                          // have installed the app after the fetch; the installed flag is set on
                          // the shared AppModel and is never cleared here.
                          if(Utilities.checkAppInstallation(MainActivity.this, appCode)) {
                        	  mAppTextView.setText(Html.fromHtml("Click here to open <b><i>" + app.appName + "</i></b>"));
                        	  
                        	  app.installed = true;
                          }
                          else {
                        	  mAppTextView.setText(Html.fromHtml("Click here to install <b><i>" + app.appName + "</i></b> for <b>FREE</b>"));
                          }

                          Utilities.getTracker(MainActivity.this).adViewed(appCode, app.appName, "banner");
                          // The click listener is replaced on every rotation, so a tap always
                          // targets the app currently shown.
                          appLyt.setOnClickListener(new View.OnClickListener() {

                              @Override
                              public void onClick(View v)
                              {
                            	  if(app.installed) {
                            		  // If launching the installed app throws, the click is
                            		  // tracked and the app's store URI is opened instead; a
                            		  // successful launch is not tracked as a click.
                            		  try {
                                		  Intent launchIntent = getPackageManager().getLaunchIntentForPackage(appCode);
                                		  startActivity(launchIntent);			              			  
                            		  }
                            		  catch(Exception e) {
                            			  e.printStackTrace();
                            			  
                            			  Utilities.getTracker(MainActivity.this).adClicked(appCode, app.appName, "banner");
                                          Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(app.appUri));
                                          startActivity(intent);
                            		  }
                            	  }
                            	  else {
                                	  Utilities.getTracker(MainActivity.this).adClicked(appCode, app.appName, "banner");
                                      Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(app.appUri));
                                      startActivity(intent);
                            	  }
                              }
                          });
                          
                          
                          // Schedules the next rotation one minute later (1*60*1000 = 60000 ms).
                          // Each call starts a new thread that sleeps and then posts back here, so
                          // the banner keeps rotating for as long as the screen lives.
                          promoteApp(1*60*1000);
                      }
                  });
			  };
		}).start();
	}
	
	/**
	 * The text stays visible for 2000 ms and hidden for 500 ms: each round reads the current
	 * visibility to choose its delay, then toggles it on the looper thread.
	 */
	private void blink() {
	    final Handler handler = new Handler();
	    
	    new Thread(new Runnable() {
	        @Override
	        public void run() {	        		
	            int timeToBlink;
	            if (mAppTextView.getVisibility() == View.VISIBLE) { // the view that blinks is visible and we will soon have to hide it
	            	timeToBlink = 2000;
               }
	            else { // the view that blinks is hidden and we will soon have to make it visible
	            	timeToBlink = 500;  
	            }
	            try {
	            	Thread.sleep(timeToBlink);
	            }catch (Exception e) {}
	            
	            handler.post(new Runnable() {
	                @Override
	                public void run() {
	                	if(mFragmentManager.isDestroyed()) {
	                		return;
	                	}
	                	if(mAppTextView.getVisibility() == View.VISIBLE) {
	                		mAppTextView.setVisibility(View.INVISIBLE);
		            	}
	                	else {
		            		mAppTextView.setVisibility(View.VISIBLE);
	                	}
	                	
	                	// Restarts the cycle after each toggle; like promoteApp, it stops once the
	                	// screen is destroyed.
	                	blink();
	                }
	            });
	        }
	    }).start();	   
	}  
	
	/**
	 * Back closes an open drawer first, then pops a visible photo grid. On the categories screen,
	 * the first press with promoted apps loaded shows an install dialog, and every other case uses
	 * the default behaviour.
	 */
	@Override
	public void onBackPressed() {
		ImageGridFragment photoGrid = (ImageGridFragment)mFragmentManager.findFragmentByTag("PHOTO_GRID_FRAGMENT");
		if(mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
			Utilities.getTracker(this).buttonClicked("Back", "From Drawer");
			mDrawerLayout.closeDrawer(Gravity.LEFT);
		}
		else if(photoGrid != null && photoGrid.isVisible()) {
			Utilities.getTracker(this).buttonClicked("Back", "From PhotoGrid");
			super.onBackPressed();
		}
		else {
			Utilities.getTracker(this).buttonClicked("Back", "From Categories");
			if(newApps != null && newApps.size() != 0) {	
				if (!backPressed) {
					// The back press count in SessionManager is reset to 0 each time the promo
					// dialog is about to be shown.
					mSessionManager.setBackPressCount(0);
					backPressed = true;
					
					Random r = new Random();
					int index = r.nextInt(newApps.size());
					final AppModel app = newApps.get(index);
					
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
					
					alertDialogBuilder.setTitle(app.appName);
					
					final String appCode = Uri.parse(app.appUri).getQueryParameter("id");
					
					// Install opens the store page and keeps the activity; Exit finishes it.
					alertDialogBuilder.setMessage("Install " + app.appName + " for FREE!")
					        .setCancelable(true)
					        .setPositiveButton("Install", new DialogInterface.OnClickListener() {
					            public void onClick(DialogInterface dialog, int id) {
					            	dialog.dismiss();
					            	Utilities.getTracker(MainActivity.this).adClicked(appCode, app.appName, "back");
					    			
					    			Intent intent = new Intent(Intent.ACTION_VIEW);
	
					    			intent.setData(Uri.parse(app.appUri));
					    			startActivity(intent);
					            }
					          })
					        .setNegativeButton("Exit", new DialogInterface.OnClickListener() {
					              public void onClick(DialogInterface dialog, int id) {
					                    dialog.dismiss();
					                    finish();
					              }
					         })
					         .setOnKeyListener(new DialogInterface.OnKeyListener() {
					        	 
					             // Back inside the dialog finishes the activity; returning true
					             // consumes every key event the dialog receives, not only back.
					             public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					
					                 if (keyCode == KeyEvent.KEYCODE_BACK) {
					                	 dialog.dismiss();
					                	 finish();
					                 }
									 return true;
					             }
					         });
					
					mAlertDialog = alertDialogBuilder.create();
					mAlertDialog.show();
					
					// The impression is tracked after the dialog is shown, with "back" as the
					// placement.
					Utilities.getTracker(this).adViewed(appCode, app.appName, "back");
				}
				else {
	                // Once the dialog has been shown, a later back press falls through to the
	                // default behaviour.
	                super.onBackPressed();
				}
			}
			else {
				super.onBackPressed();
			}
		}
	}
}
