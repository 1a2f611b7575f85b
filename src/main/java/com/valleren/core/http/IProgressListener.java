/*
 * Callback that receives byte progress for a transfer, keyed by its ustr.
 */
package com.valleren.core.http;

public interface IProgressListener {
	void update(String ustr, long bytesRead, long contentLength, boolean done);
}
