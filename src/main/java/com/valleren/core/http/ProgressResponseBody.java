/*
 * Wraps a response body so that every read from its source reports the running byte count, keyed
 * by url, to an IProgressListener. Content type and length come from the wrapped body. source
 * builds one buffered, counting source on its first call and returns that same one afterwards, so
 * all reads add to a single total.
 */
package com.valleren.core.http;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * 读取响应体时报告进度
 */
public class ProgressResponseBody extends ResponseBody {

    private final String url;
    private final ResponseBody responseBody;
    private final IProgressListener progressListener;
    private BufferedSource bufferedSource;

    public ProgressResponseBody(String url, ResponseBody responseBody, IProgressListener progressListener) {
        this.url = url;
        this.responseBody = responseBody;
        this.progressListener = progressListener;
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return responseBody.contentLength();
    }

    @Override
    public BufferedSource source() throws IOException {
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(progressSource(responseBody.source()));
        }
        return bufferedSource;
    }

    private Source progressSource(Source source) {
        return new ForwardingSource(source) {
            long totalBytesRead = 0L;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                // Reads of 8192 and 1808 bytes followed by -1 report totals of 8192, 10000 and
                // 10000, the last one with done set to true.
                long bytesRead = super.read(sink, byteCount);
                // -1 表示读取完毕
                totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                if (progressListener != null) {
                    // The total passed on is the wrapped body's contentLength, which OkHttp gives
                    // as -1 when the length is unknown.
                    progressListener.update(url, totalBytesRead, responseBody.contentLength(), bytesRead == -1);
                }
                return bytesRead;
            }
        };
    }
}
