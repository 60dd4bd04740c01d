// Stand-in for the Facebook SDK, whose sign-in and Graph API servers can't be had here. authorize
// signs the user in at once; a photo posted to me/photos is kept in the folder that the system
// property facebook.photos names (by default facebook-photos in the temporary folder) as
// <id>.picture and <id>.message.
package com.facebook.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class Facebook
{
	private static final Set<String> sGrantedTokens = new HashSet<String>();

	private final String mAppId;
	private String mAccessToken;

	public interface DialogListener
	{
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	public Facebook(String appId)
	{
		mAppId = appId;
	}

	public void authorize(Activity activity, String[] permissions, DialogListener listener)
	{
		mAccessToken = mAppId + "-" + UUID.randomUUID();
		synchronized (sGrantedTokens)
		{
			sGrantedTokens.add(mAccessToken);
		}
		Bundle values = new Bundle();
		values.putString("access_token", mAccessToken);
		listener.onComplete(values);
	}

	/**
	 * Ends a sign-in through Facebook's app. No such app is here, so authorize never starts one and
	 * no result is ours to take.
	 */
	public void authorizeCallback(int requestCode, int resultCode, Intent data)
	{
	}

	public String getAccessToken()
	{
		return mAccessToken;
	}

	/**
	 * Takes a POST to me/photos with the parameters picture, message and access_token, and answers
	 * with the new photo's id as JSON.
	 */
	public String request(String graphPath, Bundle params, String httpMethod) throws IOException
	{
		synchronized (sGrantedTokens)
		{
			if (!sGrantedTokens.contains(params.getString("access_token")))
			{
				throw new FacebookError("Invalid OAuth access token.");
			}
		}
		if (!graphPath.equals("me/photos") || !httpMethod.equals("POST"))
		{
			throw new FacebookError("Unsupported request: " + httpMethod + " " + graphPath);
		}
		Path folder = Files.createDirectories(Paths.get(System.getProperty("facebook.photos", System.getProperty("java.io.tmpdir") + "/facebook-photos")));
		String id = UUID.randomUUID().toString();
		Files.write(folder.resolve(id + ".picture"), params.getByteArray("picture"));
		Files.write(folder.resolve(id + ".message"), params.getString("message").getBytes(StandardCharsets.UTF_8));
		return "{\"id\":\"" + id + "\"}";
	}
}
