/*
 * Builds request URLs by appending a resource path to the configured base, opens each with
 * URL.openStream and feeds the body as UTF-8 to an XmlPullParser that a per-resource Parser turns
 * into a model object. Configuration and content lists go through load, which hands the result to
 * a callback; the session id goes through read and returns or throws.
 */
package com.talreria.core.resources;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.util.Xml;

import com.talreria.core.BaseAppActivityFragmentHelper;
import com.talreria.core.R;
import com.talreria.core.model.ApplicationConfiguration;
import com.talreria.core.model.CategoryContentList;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;

/**
 * Loads the app's XML resources from the content server named by R.string.content_server_url.
 */
public class ResourceManager
{
	private static final String TAG = "ResourceManager";

	private final String mBaseUrl;

	public ResourceManager(Context context)
	{
		// Paths are appended without a separator, so the base string must end with "/" for
		// "configuration" to become its own path segment.
		mBaseUrl = context.getString(R.string.content_server_url);
	}

	public void loadApplicationConfiguration(boolean background, XmlResourceLoadedCallback<ApplicationConfiguration> callback)
	{
		load(Uri.parse(mBaseUrl + "configuration"), background, callback, new Parser<ApplicationConfiguration>()
		{
			@Override
			public ApplicationConfiguration parse(XmlPullParser parser) throws Exception
			{
				return new ApplicationConfiguration(parser);
			}
		});
	}

	/**
	 * Loads the content list cId for the session; the parameters, where given, go with the
	 * request. With background set, it loads on a thread of its own. The context may be null.
	 */
	public void loadCategoryContentList(Context context, String sessionId, String cId, boolean background, Map<String, String> parameters, XmlResourceLoadedCallback<CategoryContentList> callback)
	{
		// With cId "c7", session "s1" and parameters {a=1} the URL is the base plus
		// "content/c7?sessionId=s1&a=1"; Uri.Builder encodes each part, and extra parameters
		// follow the map's iteration order.
		Uri.Builder uri = Uri.parse(mBaseUrl + "content").buildUpon().appendPath(cId).appendQueryParameter("sessionId", sessionId);
		if (parameters != null)
		{
			for (Map.Entry<String, String> parameter : parameters.entrySet())
			{
				uri.appendQueryParameter(parameter.getKey(), parameter.getValue());
			}
		}
		load(uri.build(), background, callback, new Parser<CategoryContentList>()
		{
			@Override
			public CategoryContentList parse(XmlPullParser parser) throws Exception
			{
				return new CategoryContentList(parser);
			}
		});
	}

	/**
	 * A new session id from the content server.
	 */
	public String loadSessionId() throws Exception
	{
		return read(Uri.parse(mBaseUrl + "session"), new Parser<String>()
		{
			@Override
			public String parse(XmlPullParser parser) throws Exception
			{
				parser.nextTag();
				return parser.getAttributeValue(null, "id");
			}
		});
	}

	private <T> T read(Uri uri, Parser<T> parser) throws Exception
	{
		InputStream in = new URL(uri.toString()).openStream();
		try
		{
			XmlPullParser xml = Xml.newPullParser();
			xml.setInput(in, BaseAppActivityFragmentHelper.UTF_8_ENCODING);
			return parser.parse(xml);
		}
		finally
		{
			// Closes the stream even when parsing throws.
			in.close();
		}
	}

	private <T> void load(final Uri uri, boolean background, final XmlResourceLoadedCallback<T> callback, final Parser<T> parser)
	{
		Runnable task = new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					// On success the callback runs on the thread that did the load, a new thread
					// when background is set; BaseAppActivity therefore posts to the UI thread
					// itself.
					callback.xmlResourceLoaded(read(uri, parser));
				}
				catch (Exception e)
				{
					// Failures are only logged: the callback is never called, so a caller waiting
					// on it gets nothing.
					Log.e(TAG, "load " + uri, e);
				}
			}
		};
		if (background)
		{
			new Thread(task).start();
		}
		else
		{
			// Without background the request runs on the calling thread, which must be allowed
			// network access.
			task.run();
		}
	}

	private interface Parser<T>
	{
		T parse(XmlPullParser parser) throws Exception;
	}
}
