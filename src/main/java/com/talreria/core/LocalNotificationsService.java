/*
 * Watches the device location and raises local notifications for content headers whose map region
 * the device enters or leaves. On creation it loads the app configuration and starts a daily timer
 * that fetches the content list named by the configuration's local-notifications cid into
 * mCategoryContentList. It also connects a Google API client, and once that connects it requests
 * low-power fused location updates. Each fix goes through onLocationChanged to sendNotifications,
 * which checks every header of the first category against its primary and secondary radius. A
 * header either notifies at once on enter or exit, or starts a one-second poller for a delayed
 * notification, and sendNotification pings an optional callback URL, keeps per-cid flags and posts
 * the system notification.
 */
package com.talreria.core;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.talreria.core.model.ApplicationConfiguration;
import com.talreria.core.model.CategoryContentList;
import com.talreria.core.model.ContentHeader;
import com.talreria.core.resources.XmlResourceLoadedCallback;
import com.talreria.core.tools.AppSharedPreferences;
import com.talreria.core.tools.NetworkMonitor;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements the older LocationListener so the fused-location callback can forward fixes to
 * onLocationChanged, and the connection callbacks start updates once the client connects.
 */
public class LocalNotificationsService extends Service implements LocationListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener
{
	/**
	 * Used only for its connection callbacks; the location fixes themselves come through
	 * mFusedLocationClient.
	 */
	private GoogleApiClient  mLocationClient;
    /**
     * Rebuilt on every sendNotification call, so it only ever holds the latest notification.
     */
    private Notification mNotification;
	private FusedLocationProviderClient mFusedLocationClient;
    private NotificationManager mNotificationManager;
    
    
    private static String TAG = "LocalNotificationsService";
    /**
     * Daily content-list timers; emptied and refilled by startNotificationListeners and cancelled
     * in onDestroy.
     */
    private HashSet<Timer> mListeners = new HashSet<Timer>();
    // Cids of the headers whose secondary-radius poller is running
    private Set<String> mPollingCids = Collections.synchronizedSet(new HashSet<String>());
  
    private static String ENTER_EVENT = "Enter";
    private static String EXIT_EVENT = "Exit";
    private static String OS_TYPE_ANDROID = "Android";
    
    /**
     * Tokens replaced literally in a header's callback URL by sendNotification; String.replace is
     * case-sensitive, so [RegionID] and [regionId] are separate tokens that get the same value.
     */
    private static String PARAM_OS_TYPE = "[OSType]";
    private static String PARAM_DEVICE_TYPE = "[deviceType]";
    private static String PARAM_EVENT_TYPE = "[EventType]";
    private static String PARAM_REGION_DESC = "[regionDesc]";
    private static String PARAM_REGION_ID = "[RegionID]";
    private static String PARAM_REGION_ID2 = "[regionId]";
    private static String PARAM_PING_DATE = "[Date]";
    private static String PARAM_DEVICE_LOCATION = "[DeviceLocation]";
    private static String PARAM_INSTANCE_ID = "[InstanceID]";
    private static String PARAM_EVENTS = "[events]";
    private static String PARAM_REGION_DESCRIPTION = "[RegionDescription]";
    private static String PARAM_LATITUDE = "[latitude]";
    private static String PARAM_LONGITUDE = "[longitude]";
    private static String PARAM_RADIUS = "[radius]";
    private static String PARAM_TIMESTAMP = "[TimeStamp]";

    private BaseAppHelper mBaseAppHelper;
    
    private LocationRequest mLocationRequest;
	/**
	 * Written from the daily timer's load callback and read on each fix; while it is null,
	 * sendNotifications does nothing.
	 */
	private CategoryContentList mCategoryContentList;
    
    public void onCreate()
    {
    	super.onCreate();
    	
    	Utils.disableThreadPolicy();
		mLocationRequest = LocationRequest.create();
    	
    	mBaseAppHelper = BaseAppHelper.getInstance(this);
        
		mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
		
		// Returns a configuration now when one is at hand (possibly null) and may call the handler
		// later, so both paths start the listeners; since startNotificationListeners cancels
		// earlier timers first, a second call replaces the timer rather than adding one.
		ApplicationConfiguration applicationConfiguration = mBaseAppHelper.getApplicationConfiguration(true, new BaseAppHelper.ApplicationConfigurationCallbackHandler()
        {
			@Override
            public void onResult(ApplicationConfiguration applicationConfiguration)
            {
            	startNotificationListeners(applicationConfiguration);
            }
        });
        if (applicationConfiguration != null)
        {
        	startNotificationListeners(applicationConfiguration);
        }
		
		// Configure the LocationRequest object
		mLocationRequest.setInterval(5000);
		// Fixes are asked for every 5000 ms at low-power priority, but are accepted as often as
		// every 1000 ms if they arrive sooner.
		mLocationRequest.setPriority(LocationRequest.PRIORITY_LOW_POWER);
		mLocationRequest.setFastestInterval(1000);
		
		mUpdatesRequested = false;
		// The request must be configured before connect, because a successful connection calls
		// onConnected, which starts updates with mLocationRequest.
		mLocationClient =
		        new GoogleApiClient.Builder(this)
		                .addApi(LocationServices.API)
		                .addConnectionCallbacks(this)
		                .addOnConnectionFailedListener(this)
		                .build();
		
		mLocationClient.connect();
		
		
    }


    /**
     * Forwards only the newest fix of each batch; the same instance is later passed to
     * removeLocationUpdates, which matches by identity.
     */
    LocationCallback mLocationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            onLocationChanged(locationResult.getLastLocation());
        }
    };
    
	/**
	 * Read from poller timer threads through distanceFromLastLocation and sendNotification, hence
	 * volatile.
	 */
	private volatile Location mLastLocation;

	boolean mUpdatesRequested = false;
    
    @Override
	public void onConnected(Bundle connectionHint) {
		
		startPeriodicUpdates();
    
	}

 
	/**
	 * Stores the fix before checking headers, so pollers started during this call already measure
	 * from it; any exception ends this fix's checks at the failing header but keeps the service
	 * running.
	 */
	@Override
	public void onLocationChanged(Location location) {
		mLastLocation = location;
        try
        {
        	sendNotifications(location);
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        }
	}

    
    /**
     * True only when Google Play services reports SUCCESS; any other result code gives false
     * without a log.
     */
    private boolean servicesConnected() {
        
    	// Check that Google Play services is available
        int resultCode =
                GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
        
        if (resultCode == ConnectionResult.SUCCESS) {
            
            Log.d("LocationSample", getString(R.string.play_services_available));
            return true;
        } else {
            return false;
        }
    }


    
    /**
     * Updates start only when Play services is available and at least one of fine or coarse
     * location permission is granted; otherwise just a warning is logged and no fixes arrive.
     * Results are delivered on the calling thread's looper.
     */
    private void startPeriodicUpdates() {
    	if(servicesConnected()){
			if ((ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)&&(ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
				Log.w(TAG,"Location Tracking Unavailable");
			} else {
		        mFusedLocationClient.requestLocationUpdates(mLocationRequest,mLocationCallback,Looper.myLooper());
		    	
			}}
    }

	/**
	 * Fetches a client again and removes updates by the shared callback instance.
	 */
	private void stopPeriodicUpdates() {
    	if(servicesConnected()) {
		LocationServices.getFusedLocationProviderClient(this).removeLocationUpdates(mLocationCallback);}
    }

    
    /**
     * Stops updates, drops the API client and cancels every daily timer in mListeners.
     */
    public void onDestroy()
    {
        super.onDestroy();
        stopPeriodicUpdates();
        mLocationClient.disconnect();
        for (Timer timer: mListeners)
        {
        	timer.cancel();
        }
   }

    /**
     * Started rather than bound, so binding yields no interface.
     */
    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    
   
	/**
	 * Synchronized because it can run both from onCreate and from the configuration callback; an
	 * empty cid leaves no timer running.
	 */
	public synchronized void startNotificationListeners(ApplicationConfiguration applicationConfiguration)
    {
		for (Timer timer: mListeners)
		{
			timer.cancel();
		}
		mListeners.clear();
		if (!applicationConfiguration.getLocalNotificationsCID().equals(""))
		{
			scheduleNotificationGroup(applicationConfiguration.getLocalNotificationsCID());
		}
    }
    
    /**
     * First run after 1 s, then every 1000*60*60*24 = 86,400,000 ms (one day). A run with no
     * session id skips loading until the next day; a loaded list replaces mCategoryContentList
     * wholesale.
     */
    private void scheduleNotificationGroup(final String cId)
    {
        TimerTask task = new TimerTask()
        {
			@Override
			public void run()
            {
            	try
            	{
	            	final String sessionId = mBaseAppHelper.getSessionId(true);
	            	if (sessionId == null)
	            	{
	            		return;
	            	}
	            	BaseAppHelper.getResourceManager().loadCategoryContentList(null, sessionId, cId, true, null, new XmlResourceLoadedCallback<CategoryContentList>()
	                {
						@Override
						public void xmlResourceLoaded(CategoryContentList result)
						{
							mCategoryContentList = result;
						}
	                });
            	}
            	catch (Exception e)
            	{
            		Log.e(TAG, "scheduleNotificationGroup", e);
            	}
			}
        };
        Timer timer = new Timer();
        timer.schedule(task, 1000, 1000*60*60*24);
        mListeners.add(timer);
   }

    /**
     * For each header of the first category, measures the current fix against the header point
     * and, when set, its secondary point, then takes the delayed path when the two radii differ
     * and a nonzero interval is set, or the immediate enter/exit path otherwise.
     */
    private void sendNotifications(final Location currentLocation) throws Exception 
    {    	
    	int i= 0;
    	
    	// One copy of the fix serves as the target point, its coordinates overwritten for each
    	// measurement.
    	Location contentLocation = new Location(currentLocation);
    	if (mCategoryContentList != null)
    	{
    		// Kept across headers: only updated when a header has distinct secondary coordinates
    		float lastSecondaryDistance = 0;
    		
	    	for (i = 0; i < mCategoryContentList.getCategoryContent().get(0).getHeaders().size(); i++)
	    	{
	    		final ContentHeader ch = mCategoryContentList.getCategoryContent().get(0).getHeaders().get(i);Log.i(TAG, "LOCAL "+ch.getContentDataType());
	    		// Index copied into a final local so the poller's inner class can capture it.
	    		final int j = i;
	    		
	    		// Both coordinates must differ; with, say, only the latitude different, this
	    		// header reuses the distance left by an earlier header, or 0 for the first.
	    		if (ch.getSecondaryLatitude() != ch.getLatitude()  && ch.getSecondaryLongitude() != ch.getLongitude() ) 
	    		{
		    		contentLocation.setLatitude(ch.getSecondaryLatitude());
		    		contentLocation.setLongitude(ch.getSecondaryLongitude());
		    		lastSecondaryDistance = currentLocation.distanceTo(contentLocation);
		    	}
		    	final float secondaryDistance = lastSecondaryDistance;
		    	
		    	contentLocation.setLatitude(ch.getLatitude());
		    	contentLocation.setLongitude(ch.getLongitude());
		    	final float distance = currentLocation.distanceTo(contentLocation);
		    	
		    	
		    	Log.i(TAG, "SECONDARY LAT="+ch.getSecondaryLatitude());
		    	Log.i(TAG, "SECONDARY LONG="+ch.getSecondaryLongitude());
		    	Log.i(TAG, "SECONDARY secondaryDistance="+secondaryDistance);
		    	
		    	// Radii are parsed from strings; a non-numeric value throws, and the exception is
		    	// caught in onLocationChanged.
		    	final float zoomRadius = Float.parseFloat(ch.getZoomRadius());
		    	final float secondaryZoomRadiusInMeters = Float.parseFloat(ch.getSecondaryZoomRadius());
		    	// Equal radii keep the interval at 0, which sends the header down the immediate
		    	// path whatever getIntervalToSecondaryRadius holds.
		    	int intervalInMinutes = 0;
		    	if (secondaryZoomRadiusInMeters != zoomRadius)
		    	{
		    		intervalInMinutes = ch.getIntervalToSecondaryRadius();
		    	}
		    	
		    	// Minutes to milliseconds, e.g. 5 → 5*1000*60 = 300,000.
		    	final int intervalInMilliseconds = intervalInMinutes*1000*60;
		    		
		    	Log.i(TAG, "SECONDARY intervalInMilliseconds="+intervalInMilliseconds);
		    	// Delayed path. A 1 s poller is started only while inside the primary radius. Once
		    	// the interval has elapsed and the distance from the latest fix exceeds the
		    	// secondary radius, it notifies with an empty event and cancels itself.
		    	if (intervalInMilliseconds != 0)
	    		{Log.i(TAG, "LOCAL ONE");
	    			// A timer is created on every fix, even when it ends up unscheduled.
	    			final Timer intervalTimer = new Timer();
	    			final long start = System.currentTimeMillis();
	    			
	    			TimerTask task = new TimerTask()
	    			{ 
	    				@Override 
	    				public void run() 
	    				{
	    					try
	    					{
	    						// Elapsed time is counted from this fix. The distances checked
	    						// below are measured again from the latest fix on each run.
	    						final long diff = System.currentTimeMillis()-start;
	    						// A secondary distance of 0 means no secondary point was measured,
	    						// so the primary point is checked against the secondary radius
	    						// instead.
	    						if (secondaryDistance != 0)
	    			    		{
	    			    			// Example: interval 5 min, secondary radius 200 m: after
	    			    			// 300,000 ms have passed and once the newest fix is over 200 m
	    			    			// from the secondary point, with the push date reached and the
	    			    			// enter flag unset, it notifies once.
	    			    			if(distanceFromLastLocation(ch.getSecondaryLatitude(), ch.getSecondaryLongitude()) > secondaryZoomRadiusInMeters && diff > intervalInMilliseconds && ch.getPushDate().getTime() <= System.currentTimeMillis() && !AppSharedPreferences.Location.getContentIdFlag(ch.getCid()))
					    			{
				    					sendNotification(ch, j, "",mLastLocation);
				    					// Releasing the cid lets a later qualifying fix start a
				    					// new poller for this header.
				    					mPollingCids.remove(ch.getCid());
				    					intervalTimer.purge();
				    					intervalTimer.cancel(); 
					    			
					    			} 
	    			    		}
	    						else
	    						{
	    							if(distanceFromLastLocation(ch.getLatitude(), ch.getLongitude()) > secondaryZoomRadiusInMeters && diff > intervalInMilliseconds && ch.getPushDate().getTime() <= System.currentTimeMillis() && !AppSharedPreferences.Location.getContentIdFlag(ch.getCid()))
					    			{
				    					sendNotification(ch, j, "",mLastLocation);
				    					mPollingCids.remove(ch.getCid());
				    					intervalTimer.purge();
				    					intervalTimer.cancel();
					    			}
	    							
	    						}
	    					}
	    					catch (Exception e)
			            	{
	    						Log.e(TAG, "scheduleNotificationGroup", e);
			            	}
	    				}
	    			};
	    			
					// A qualifying fix schedules a poller unless one already runs for this header.
					// Otherwise the timer is cancelled, which ends its thread.
					if(distance <= zoomRadius && ch.getPushDate().getTime() <= System.currentTimeMillis() && !AppSharedPreferences.Location.getContentIdFlag(ch.getCid()) && mPollingCids.add(ch.getCid()))
		    		{
						// First check after 1 s, then every second until it notifies.
						intervalTimer.schedule(task,  1000,  1000);
		    		}
					else
					{
						// Cancelling ends the thread of the timer that was never scheduled.
						intervalTimer.cancel();
					}
					
	    			
	    		}
	    		
	    		else
	    		{
					// The enter flag alternates: entering sets it true, so further fixes inside
					// the radius stay quiet; leaving with the flag set sends Exit, which sets it
					// false again.
					if(distance <= zoomRadius && ch.getPushDate().getTime() <= System.currentTimeMillis() && !AppSharedPreferences.Location.getContentIdFlag(ch.getCid()))
		    		{
						Log.i(TAG, "LOCAL TWO");
						sendNotification(ch, j, ENTER_EVENT,currentLocation);
		    		}
					else if(distance > zoomRadius && ch.getPushDate().getTime() <= System.currentTimeMillis()&& AppSharedPreferences.Location.getContentIdFlag(ch.getCid()))
		    		{
						Log.i(TAG, "LOCAL THREE");
		    			sendNotification(ch, j, EXIT_EVENT,currentLocation);
			    	}
	    		}
	    		
	    		
	    		
	    	}	
    	}
    }
    
    
    /**
     * Takes one snapshot of mLastLocation so both uses see the same fix; the copy keeps its
     * provider, and the result is in meters.
     */
    private float distanceFromLastLocation(double latitude, double longitude)
    {
    	Location lastLocation = mLastLocation;
    	Location point = new Location(lastLocation);
    	point.setLatitude(latitude);
    	point.setLongitude(longitude);
    	return lastLocation.distanceTo(point);
    }

    /**
     * Sets the cid's enter flag true only for the Enter event (Exit and the empty event clear it),
     * pings the callback URL for HTMLCallbackURL headers, then posts a notification that opens
     * RedirectActivity.
     */
    @SuppressLint("SimpleDateFormat")
	private void sendNotification(ContentHeader ch, int position, String event,final Location location)
    {
    	try
    	{	
    		// Pattern gives date and time plus a numeric zone offset, in the device's default time
    		// zone.
    		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");
    		dateFormat.setTimeZone(TimeZone.getDefault());
	    	
	    	AppSharedPreferences.Location.setContentIdFlag(ch.getCid(), event.equals(ENTER_EVENT));
	    	
	    	String timestamp = dateFormat.format(new Date());
	    	if (ch.getContentDataType().equals("HTMLCallbackURL"))
            {
	    		try
                {
	    			String callbackUrl = ch.getExternalReference();
	    			callbackUrl = callbackUrl.replace(PARAM_OS_TYPE, OS_TYPE_ANDROID);
	    			callbackUrl = callbackUrl.replace(PARAM_DEVICE_TYPE, OS_TYPE_ANDROID);
	    			callbackUrl = callbackUrl.replace(PARAM_EVENT_TYPE, event);
	    			callbackUrl = callbackUrl.replace(PARAM_REGION_DESC,ch.getLatitude()+","+ch.getLongitude() );
	    			callbackUrl = callbackUrl.replace(PARAM_REGION_ID,ch.getLatitude()+","+ch.getLongitude()+","+ch.getZoomRadius() );
	    			callbackUrl = callbackUrl.replace(PARAM_REGION_ID2,ch.getLatitude()+","+ch.getLongitude()+","+ch.getZoomRadius() );
	    			// Only the timestamp is wrapped in single quotes and URL-encoded; the other
	    			// values go in as plain text.
	    			callbackUrl = callbackUrl.replace(PARAM_PING_DATE, URLEncoder.encode("'"+ timestamp +"'",BaseAppActivityFragmentHelper.UTF_8_ENCODING));
	    			callbackUrl = callbackUrl.replace(PARAM_DEVICE_LOCATION, location.getLatitude()+","+location.getLongitude());
	    			callbackUrl = callbackUrl.replace(PARAM_INSTANCE_ID, mBaseAppHelper.getInstanceId());
	    			callbackUrl = callbackUrl.replace(PARAM_EVENTS, event);
	    			callbackUrl = callbackUrl.replace(PARAM_REGION_DESCRIPTION, ch.getLatitude()+","+ch.getLongitude());
	    			callbackUrl = callbackUrl.replace(PARAM_LATITUDE, "" + ch.getLatitude());
	    			callbackUrl = callbackUrl.replace(PARAM_LONGITUDE, "" +  ch.getLongitude());
	    			callbackUrl = callbackUrl.replace(PARAM_RADIUS, ch.getZoomRadius() );
	    			callbackUrl = callbackUrl.replace(PARAM_TIMESTAMP, URLEncoder.encode("'"+ timestamp +"'",BaseAppActivityFragmentHelper.UTF_8_ENCODING));
	    			
        			NetworkMonitor.getInstance().ping(callbackUrl);
                    
                    
                    // Returning here skips the system notification, so a callback-only header just
                    // pings its URL.
                    if(!ch.isHasContent())
                    {
                        return;
                    }
        		}
        		catch (Exception e)
                {
        			e.printStackTrace();
        		}
            }
    		
    		Log.i(TAG, "monitorPlayerRegion After");
    	
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        }
    	
    	
    	Intent intent ;
    	try
    	{
	    	// Below HONEYCOMB_MR2 the older entry activity is the target.
	    	if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB_MR2)
	    	{
				intent = new Intent(this, EntryViewActivity.class);
	    	}
	    	else
	    	{
				intent = new Intent(this, EntryViewFragmentActivity.class);
	    	}
    	}
    	catch (Exception e)
    	{
			intent = new Intent(this, EntryViewActivity.class);
    	}
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The component is replaced by RedirectActivity, so the class chosen above matters only
        // through the CLASS_NAME extra.
        intent.setClass(getBaseContext(),RedirectActivity.class);
		try
    	{		
	        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB_MR2)
	    	{
	        	intent.putExtra(RedirectActivity.CLASS_NAME, RedirectActivity.ENTRY_VIEW_ACTIVITY);
	    	}
	    	else
	    	{
	        	intent.putExtra(RedirectActivity.CLASS_NAME, RedirectActivity.ENTRY_VIEW_FRAGMENT_ACTIVITY);
	    	}
    	}
    	catch (Exception e)
    	{
    		intent.putExtra(RedirectActivity.CLASS_NAME, RedirectActivity.ENTRY_VIEW_ACTIVITY);
    	}
        
  	  	// Request code and notification id in 0–99; a repeat of the same code replaces the earlier
  	  	// notification and, by FLAG_UPDATE_CURRENT, the earlier PendingIntent's extras.
  	  	int code = (int) (Math.random() * 100.0);
        intent.putExtra("entryId", ch.getCid());
        intent.setAction(Intent.ACTION_MAIN);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, code, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        

        mNotification = new Notification.Builder(this)
        .setSmallIcon(R.drawable.icon)
        .setTicker(ch.getSummary())
        .setWhen(System.currentTimeMillis())
        .setContentTitle(ch.getTitle())
        .setContentText(ch.getSummary())
        .setContentIntent(pendingIntent).getNotification();

        
        
        mNotification.icon = R.drawable.icon;
        // Auto-cancel removes it on tap, while the ongoing and no-clear flags keep it from being
        // swiped away.
        mNotification.flags |= Notification.FLAG_ONGOING_EVENT | Notification.FLAG_AUTO_CANCEL | Notification.FLAG_NO_CLEAR;
        
        ch.setViewed(true);
        
        // This flag is only ever set here, so each cid gets one saved record and system
        // notification; later enters still ping the callback URL and flip the enter flag.
        if (!AppSharedPreferences.Location.getContentIdFlag(ch.getCid()+"_Notify"))
        {
        	AppSharedPreferences.Location.setContentIdFlag(ch.getCid()+"_Notify", true);
        	
	        com.talreria.core.model.Notification notification = new com.talreria.core.model.Notification();
			notification.setId(ch.getCid());
			// Title and timestamp both hold the current Date's toString text.
			notification.setTitle(""+ new Date());
			notification.setTimestamp("" + new Date());
			notification.setSummary(ch.getSummary());
			notification.setRead(false);
			com.talreria.core.resources.NotificationManager.getInstance().saveNotification(notification);
	        
        	mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	        if (mNotificationManager != null)
	        {
	            mNotificationManager.notify(code, mNotification);
	        }
        }
    }


	/**
	 * Connection loss and failure are ignored, so no location updates start in those cases.
	 */
	@Override
	public void onConnectionSuspended(int cause) {}


	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		
	}

}
