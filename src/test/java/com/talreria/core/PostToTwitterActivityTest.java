/*
 * Runs PostToTwitterActivity against a local Twitter stub through the OAuth sign-in: the first
 * open sends the user to the browser, the test follows the approval redirect itself, and the
 * callback intent stores the tokens so that posting text and uploading a picture reach the stub's
 * statuses.
 */
package com.talreria.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.talreria.core.tools.AppSharedPreferences;
import com.talreria.stubs.ContentServer;
import com.talreria.stubs.TwitterServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class PostToTwitterActivityTest
{
	private PostToTwitterActivity open(Intent intent)
	{
		return Robolectric.buildActivity(PostToTwitterActivity.class, intent).setup().get();
	}

	@Test
	public void signsInThenPostsTheText() throws Exception
	{
		TwitterServer twitter = new TwitterServer(0);
		// The stub listens on a free port; its settings go into the system properties, where the
		// twitter4j library reads its configuration.
		System.getProperties().putAll(twitter.twitter4jSettings());

		ContentServer contentServer = new ContentServer(Paths.get("src/test/resources/content"), 8091);
		PostToTwitterActivity activity = open(new Intent().putExtra("body", "On top"));
		PostToFacebookActivityTest.waitForConfiguration(activity.findViewById(R.id.TwitterText));
		contentServer.stop();
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		activity.findViewById(R.id.post).performClick();
		// Before sign-in, post neither finishes nor sends a status.
		assertFalse(activity.isFinishing());
		assertTrue(twitter.statuses.isEmpty());

		HttpURLConnection approval = (HttpURLConnection) new URL(browser.getDataString()).openConnection();
		// Redirects are not followed, so the 302 and its Location header, the app's callback
		// address, can be read.
		approval.setInstanceFollowRedirects(false);
		assertEquals(302, approval.getResponseCode());
		String callback = approval.getHeaderField("Location");
		assertTrue(callback.startsWith("oauth://com.talreria.core?"));
		activity = open(new Intent(Intent.ACTION_VIEW, Uri.parse(callback)));
		assertFalse(AppSharedPreferences.Macroview.getTwitterOAuthToken().isEmpty());
		assertFalse(AppSharedPreferences.Macroview.getTwitterOAuthTokenSecret().isEmpty());
		// With tokens stored, the reopened activity starts no browser.
		assertEquals(null, shadowOf(activity).getNextStartedActivity());

		((EditText) activity.findViewById(R.id.TwitterText)).setText("On top of the mountain");
		activity.findViewById(R.id.post).performClick();
		assertTrue(activity.isFinishing());
		assertEquals("On top of the mountain", twitter.statuses.get(0).text);

		File picture = File.createTempFile("picture", ".png");
		Files.write(picture.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G', 13, 10, 0});
		// uploadPic is called directly on a fresh activity; the test expects the status to carry
		// "On top" and the file's bytes.
		open(new Intent()).uploadPic(picture);
		assertEquals("On top", twitter.statuses.get(1).text);
		assertArrayEquals(Files.readAllBytes(picture.toPath()), twitter.statuses.get(1).picture);

		activity = open(new Intent());
		activity.findViewById(R.id.cancel).performClick();
		assertTrue(activity.isFinishing());
		// Cancel finishes without posting, leaving two statuses.
		assertEquals(2, twitter.statuses.size());
		twitter.stop();
	}
}
