/*
 * Drives PostToFacebookActivity under Robolectric with the content server stub supplying the
 * configuration, and checks the files a post writes to a temporary folder, posting with and
 * without a photo, cancelling, and landscape orientation on large screens.
 */
package com.talreria.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import com.talreria.stubs.ContentServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class PostToFacebookActivityTest
{
	/**
	 * A fresh folder per test, deleted afterwards, so file counts start at zero.
	 */
	@Rule
	public TemporaryFolder photos = new TemporaryFolder();

	private PostToFacebookActivity open(Intent intent)
	{
		return Robolectric.buildActivity(PostToFacebookActivity.class, intent).setup().get();
	}

	/** Until the configuration has arrived and initUI has filled the text. */
	static void waitForConfiguration(EditText text) throws InterruptedException
	{
		// Up to fifty rounds of 100 ms, idling the main looper each time so initUI, posted through
		// runOnUiThread, gets to run; the Twitter test shares it.
		for (int i = 0; i < 50 && text.getText().length() == 0; i++)
		{
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void postsTheEditedTextWithThePhoto() throws Exception
	{
		// The test expects posts to land in the folder this property names.
		System.setProperty("facebook.photos", photos.getRoot().getPath());
		ContentServer contentServer = new ContentServer(Paths.get("src/test/resources/content"), 8091);
		Uri photo = Uri.parse("content://photos/1");
		byte[] picture = {(byte) 0x89, 'P', 'N', 'G', 0, 13, 10};
		// Lets the activity read these bytes through the ContentResolver for the photo Uri.
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(picture));
		PostToFacebookActivity activity = open(new Intent().putExtra("body", "A view").putExtra("path", photo));
		EditText text = activity.findViewById(R.id.FacebookText);
		waitForConfiguration(text);
		// Stopped once the configuration is in; nothing after needs the server.
		contentServer.stop();
		assertEquals("A view", text.getText().toString());
		assertEquals(Color.parseColor("#1E5A8C"), ((ColorDrawable) activity.findViewById(R.id.headerContainer).getBackground()).getColor());

		text.setText("A better view");
		activity.findViewById(R.id.post).performClick();
		assertTrue(activity.isFinishing());
		// One post gives one .picture file holding the photo's bytes and a .message file beside it
		// with the edited text.
		File[] pictures = photos.getRoot().listFiles((folder, name) -> name.endsWith(".picture"));
		assertEquals(1, pictures.length);
		assertArrayEquals(picture, Files.readAllBytes(pictures[0].toPath()));
		assertEquals("A better view", Files.readString(Paths.get(pictures[0].getPath().replace(".picture", ".message"))));

		activity = open(new Intent().putExtra("body", "No photo"));
		activity.findViewById(R.id.post).performClick();
		// Without a photo, post neither finishes nor writes: the folder still holds just the first
		// post's two files.
		assertFalse(activity.isFinishing());
		assertEquals(2, photos.getRoot().list().length);
		activity.findViewById(R.id.cancel).performClick();
		assertTrue(activity.isFinishing());

		assertFalse(App.getDeviceFeatures().isTablet());
		// The default screen is not large; with "+large" isTablet is true and a newly opened
		// activity asks for landscape.
		RuntimeEnvironment.setQualifiers("+large");
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, open(new Intent()).getRequestedOrientation());
	}
}
