/*
 * Lets the user edit a message and post it as a Twitter status through twitter4j, signing in with
 * OAuth in the browser when no access token is stored. onCreate loads the consumer key and secret
 * and builds the callback URL. If the activity was opened through that callback, it trades the
 * verifier for an access token and saves it in shared preferences. Otherwise, with no token saved,
 * askOAuth opens the authorization page. onResume then builds a signed-in client from the saved
 * token, and the post button or a dismissed dialog sends the text and closes the activity.
 */
package com.talreria.core;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.facebook.AppEventsLogger;
import com.talreria.core.model.ApplicationConfiguration;
import com.talreria.core.tools.AppSharedPreferences;

import java.io.File;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class PostToTwitterActivity extends BaseAppActivity implements DialogInterface.OnDismissListener {	
	private final static String TAG = "PostToTwitterActivity";
	/**
	 * Name of the query parameter that carries the verifier on the callback URI.
	 */
	static final String IEXTRA_OAUTH_VERIFIER = "oauth_verifier";
	
    private String twitter_consumer_key;
	private String twitter_consumer_secret;
	private String twitter_callback_url;
	
	/**
	 * Static, so text from an earlier launch is shown again when a later intent has no BODY extra.
	 */
	private static String twitterText = "";
    /**
     * These two are static because the callback branch in onCreate reads the client and request
     * token that askOAuth stored, possibly in another instance of this activity.
     */
    private static Twitter twitter;
    private static RequestToken requestToken;
    
    public static final String BODY = "body";
    
	public PostToTwitterActivity(){
		twitter_callback_url = "oauth://";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The Twitter calls below and on the post button run on this thread
		Utils.disableThreadPolicy();
		
		// requestWindowFeature has to run before setContentView below, or the window feature
		// request fails.
		if (App.getDeviceFeatures().isTablet()){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		
		setContentView(R.layout.twitter_view);
		
		findViewById(R.id.post).setOnClickListener(this);
		findViewById(R.id.cancel).setOnClickListener(this);
		
		// String resources give the defaults, which the application configuration replaces when it
		// is present.
		twitter_consumer_key = getString(R.string.twitter_consumer_key);
		twitter_consumer_secret = getString(R.string.twitter_consumer_secret);
		twitter_callback_url = twitter_callback_url + getPackageName();
				
	    final ApplicationConfiguration appConf = this.getApplicationConfiguration();
	    if (appConf != null) {
			twitter_consumer_key = appConf.getTwitterConsumerKey();
			twitter_consumer_secret = appConf.getTwitterConsumerSecret();
			this.initUI(appConf);
		}
	    
		// Returning from the Twitter authorization page: exchange the verifier for an access token
		Uri uriResponse = getIntent().getData();
		// The prefix check makes sure only URIs aimed at this callback are treated as an
		// authorization reply.
		if (uriResponse != null
				&& uriResponse.toString().startsWith(twitter_callback_url)) {
			String oauthVerifier = uriResponse.getQueryParameter(IEXTRA_OAUTH_VERIFIER);
			try {
				// If this exchange throws, nothing is stored, so isConnected stays false and
				// authorization is asked for again below.
				AccessToken accessToken = twitter.getOAuthAccessToken(requestToken, oauthVerifier);
				AppSharedPreferences.Macroview.setTwitterOAuthToken(accessToken.getToken());
				AppSharedPreferences.Macroview.setTwitterOAuthTokenSecret(accessToken.getTokenSecret());
			} catch (Exception e) {
			}

		}

	    if(!this.isConnected()){
			this.askOAuth();
	    }
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (ApplicationConfiguration.facebookAppId != null)
			AppEventsLogger.activateApp(this, ApplicationConfiguration.facebookAppId);
		
		// Each resume rebuilds the client with the saved access token, replacing the consumer-only
		// client from askOAuth once a token exists.
		if (this.isConnected()) {
			String oauthAccessToken = AppSharedPreferences.Macroview.getTwitterOAuthToken();
			String oAuthAccessSecret = AppSharedPreferences.Macroview.getTwitterOAuthTokenSecret();

			ConfigurationBuilder confbuilder = new ConfigurationBuilder()
					.setOAuthConsumerKey(twitter_consumer_key)
					.setOAuthConsumerSecret(twitter_consumer_secret)
					.setOAuthAccessToken(oauthAccessToken)
					.setOAuthAccessTokenSecret(oAuthAccessSecret);
			Configuration conf = confbuilder.build();
			twitter = new TwitterFactory(conf).getInstance();

		}
	}
	
	private boolean isConnected() {
		// Only the token is checked, not its secret.
		return !AppSharedPreferences.Macroview.getTwitterOAuthToken().isEmpty();
	}

	/**
	 * Builds a client with consumer credentials only, asks for a request token bound to the
	 * callback URL, and opens the returned authentication URL in a browser. Approval then comes
	 * back to onCreate as a callback URI.
	 */
	private void askOAuth() {
		ConfigurationBuilder confbuilder = new ConfigurationBuilder();
		confbuilder.setOAuthConsumerKey(twitter_consumer_key);
		confbuilder.setOAuthConsumerSecret(twitter_consumer_secret);
		Configuration conf = confbuilder.build();
		twitter = new TwitterFactory(conf).getInstance();

		try {
			requestToken = twitter.getOAuthRequestToken(twitter_callback_url);
			Toast.makeText(this, "Please authorize this app!", Toast.LENGTH_LONG).show();
			this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(requestToken.getAuthenticationURL())));
		} catch (TwitterException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void initUI(ApplicationConfiguration appConf) {
	    EditText uiText;
	    try {
		    View header = findViewById(R.id.headerContainer);
		    header.setBackgroundDrawable(getNavigationBarDrawable(appConf));
	
		    View bottomView = findViewById(R.id.actionsContainer);
		    bottomView.setBackgroundDrawable(getBottomNavigationBarDrawable(appConf));
		    
		    View btnpost = findViewById(R.id.post);
		    btnpost.setBackgroundDrawable(getNavigationButtonsDrawable(appConf));
		    View btncancel = findViewById(R.id.cancel);
		    btncancel.setBackgroundDrawable(getNavigationButtonsDrawable(appConf));
		    
		    Intent intent = getIntent();
		    // The saved text is replaced only when the intent carries a body. Otherwise the static
		    // text from before is kept.
		    if(intent.getStringExtra(BODY) != null) {
		    	twitterText = intent.getStringExtra(BODY);
		    }
		    uiText = findViewById(R.id.TwitterText);
		    uiText.setText(twitterText);
		    
	    } catch (Exception e) {
	      Log.e("bug","init activity",e);
	    }
	  }

	@Override
	public void onClick(View v) {
		// Posting runs on the UI thread, which is why onCreate disables the thread policy.
		if (v.getId() == R.id.post) {
			try {
				updateMessage();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else if (v.getId() == R.id.cancel) {
			finish();
		}
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		if (this.isConnected()) {
			try {
				updateMessage();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Does the same as updateMessage but attaches the given file as media to the status.
	 */
	public void uploadPic(File file) throws Exception {
		
		StatusUpdate st = new StatusUpdate(((EditText) findViewById(R.id.TwitterText)).getText().toString());
		st.setMedia(file);
		twitter.updateStatus(st);
		Toast.makeText(this, "Message successfully posted on Twitter.",
				Toast.LENGTH_LONG).show();
		
		finish();
	}

	/**
	 * Posts whatever is in the edit box at call time. On success it shows a toast and finishes.
	 * Any failure is thrown to the caller before the toast, and the activity stays open.
	 */
	public void updateMessage() throws Exception {
		StatusUpdate st = new StatusUpdate(((EditText) findViewById(R.id.TwitterText)).getText().toString());
		twitter.updateStatus(st);
		Toast.makeText(this, "Message successfully posted on Twitter.",
				Toast.LENGTH_LONG).show();
		
		finish();
	}
}
