/*
 * Receives a parsed resource on the loading thread, only after success.
 */
package com.talreria.core.resources;

public interface XmlResourceLoadedCallback<T>
{
	void xmlResourceLoaded(T result);
}
