/*
 * Empty abstract base that subclasses extend to implement the response callbacks.
 */
package com.valleren.core.http;

public abstract class HttpResponseListener implements IHttpResponseListener{
}
