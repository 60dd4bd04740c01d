/*
 * Lets the user edit a text prefilled from the "body" extra and post it with a photo to their
 * Facebook profile. Tapping post starts Facebook sign-in with the listed permissions, and on
 * completion PostListener reads the photo from the "path" extra URI and uploads it with the
 * message to me/photos, closing the screen on success. onActivityResult must forward to
 * authorizeCallback so that sign-ins through the Facebook app reach the listener.
 */
package com.talreria.core;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.talreria.core.model.ApplicationConfiguration;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PostToFacebookActivity extends BaseAppActivity  
{
	/**
	 * Permissions asked for at sign-in in post.
	 */
	private String[] mPermissions = { "publish_stream", "read_stream", "offline_access" };

	/**
	 * Intent extra key for the text that prefills the message box.
	 */
	public static final String BODY = "body";

	
	public Facebook facebook;
	/**
	 * Starts as the resource value and is replaced by the configuration's app id when a
	 * configuration is available.
	 */
	String facebook_app_id;

	private static final String TAG = "PostToFacebookActivity";
 	
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {        
    	
    	super.onCreate(savedInstanceState);
    	// The Facebook request after sign-in runs on this thread
    	Utils.disableThreadPolicy();
        
    	if (App.getDeviceFeatures().isTablet()) {

	    	// set landscape only for tablet
	    	setRequestedOrientation(
		            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	
	    	// Must come before setContentView, or the window feature cannot be requested.
	    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	}
        
        setContentView(R.layout.facebook_view);
		
		findViewById(R.id.post).setOnClickListener(this);
		findViewById(R.id.cancel).setOnClickListener(this);
		
		facebook_app_id = getString(R.string.facebook_app_id);
		ApplicationConfiguration configuration = getApplicationConfiguration();
		if (configuration != null)
		{
			facebook_app_id = configuration.getFacebookAppId();
			initUI(configuration);
		}
		
		// Built after the app id is settled; without a configuration the resource id is used and
		// initUI is not run.
		facebook = new Facebook(facebook_app_id);
		
    }

    @Override
	public void initUI(ApplicationConfiguration configuration)
    {
    	// Any failure here is logged and leaves the screen with its default look and an empty
    	// message box.
    	try
		{
    		findViewById(R.id.headerContainer).setBackgroundDrawable(getNavigationBarDrawable(configuration));
			findViewById(R.id.actionsContainer).setBackgroundDrawable(getBottomNavigationBarDrawable(configuration));
			findViewById(R.id.post).setBackgroundDrawable(getNavigationButtonsDrawable(configuration));
			findViewById(R.id.cancel).setBackgroundDrawable(getNavigationButtonsDrawable(configuration));
			
			String body = getIntent().getStringExtra(BODY);
			EditText editText = findViewById(R.id.FacebookText); // Find the EditText
			editText.setText(body); // Set the Text to previously retrieved text.
			Log.e("facebook text",getResources().getString(R.id.FacebookText));
        }
        catch (Exception e)
        {
            Log.e("bug", "init activity", e);
        }
          			
	}


	@Override
	public void onClick(View clickedView) 
    {
            
            
            // The post and cancel buttons registered in onCreate are told apart by view id.
            if (clickedView.getId() == R.id.post)
            {
            	post();
            }
        	else if (clickedView.getId() == R.id.cancel)
            {
            	finish();
            }
            
   }
    
    
    public void post()
    {
    	facebook.authorize(PostToFacebookActivity.this 
        		,mPermissions
                ,new PostListener()
        );
    	 
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    	super.onActivityResult(requestCode, resultCode, data);
    	// A sign-in through Facebook's app ends here and calls PostListener
    	facebook.authorizeCallback(requestCode, resultCode, data);
    }
    
    public class PostListener implements Facebook.DialogListener 
    {
        @Override
        public void onComplete(Bundle values) 
        {
        	try 
            {
        		
        		String message = ((EditText)findViewById(R.id.FacebookText)).getText().toString();
                // Requires the "path" extra. If it is missing or cannot be opened, the exception
                // is caught, nothing is posted, the user is told and the screen stays open.
                Uri photoUri = (Uri) getIntent().getExtras().get("path");
                ContentResolver cr = getContentResolver();
                InputStream in = cr.openInputStream(photoUri);
            	byte[] data = getBytes(in);
            	in.close();
                Bundle params = new Bundle();
                params.putByteArray("picture", data);
                params.putString("message", message); 
                params.putString("access_token", facebook.getAccessToken());
                
                // Runs synchronously on the calling thread and returns the raw response body.
                String response = facebook.request("me/photos",
                params,
                "POST");
                
                // Blank or "false" responses fail like the request: nothing is shown as shared and
                // the screen stays open.
                if (response == null || response.equals("") ||
            response.equals("false")) {
                  Log.v("Error", "Blank response");
                  throw new IOException("Blank response");
                }
                Toast.makeText(PostToFacebookActivity.this, "The content is shared on your facebook wall.", Toast.LENGTH_LONG).show();
                
                finish();
                
            } 
            catch (Exception e) 
            {
                e.printStackTrace();
                Toast.makeText(PostToFacebookActivity.this, "The content could not be shared on facebook.", Toast.LENGTH_LONG).show();
            }
        }

        /**
         * Sign-in errors are only logged; no message is shown and the screen stays open.
         */
        @Override
        public void onFacebookError(FacebookError e) 
        {
        	e.printStackTrace();
        }

        @Override
        public void onError(DialogError e) 
        {
        	e.printStackTrace();
        }

        @Override
        public void onCancel() 
        {
        }
        
        /**
         * Reads in 1024-byte chunks until read returns -1, keeping the whole stream in memory;
         * closing the stream is left to the caller.
         */
        public byte[] getBytes(InputStream is) throws IOException {

            int len;
            byte[] buf = new byte[1024];
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            while ((len = is.read(buf)) != -1)
            	{
            		bos.write(buf, 0, len);
            	}
            return bos.toByteArray();
        	}
          
    }

}
