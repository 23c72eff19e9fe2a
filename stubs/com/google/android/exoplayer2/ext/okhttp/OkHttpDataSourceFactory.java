// Stand-in for ExoPlayer r2.4's OkHttp extension: data sources that GET over the given OkHttp client.
package com.google.android.exoplayer2.ext.okhttp;

import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.HttpDataSource;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class OkHttpDataSourceFactory implements HttpDataSource.Factory {
    private final OkHttpClient client;
    private final String userAgent;

    /**
     * The bandwidth meter is ignored here; the extension reports transfers to it.
     */
    public OkHttpDataSourceFactory(OkHttpClient client, String userAgent, BandwidthMeter listener) {
        this.client = client;
        this.userAgent = userAgent;
    }

    @Override
    public HttpDataSource createDataSource() {
        return new HttpDataSource() {
            private volatile Call call;
            private volatile Response response;

            @Override
            public long open(DataSpec dataSpec) throws IOException {
                // Fetches the whole resource: unlike the extension, no Range header is built from
                // dataSpec's position and length.
                call = client.newCall(new Request.Builder().url(dataSpec.uri.toString())
                        .header("User-Agent", userAgent).build());
                response = call.execute();
                if (!response.isSuccessful()) {
                    // A plain IOException here, where the extension throws
                    // InvalidResponseCodeException.
                    throw new IOException("Response code: " + response.code());
                }
                // OkHttp gives -1, which is C.LENGTH_UNSET, when the length is unknown.
                return response.body().contentLength();
            }

            @Override
            public int read(byte[] buffer, int offset, int readLength) throws IOException {
                return response.body().byteStream().read(buffer, offset, readLength);
            }

            @Override
            public void close() {
                if (call != null) {
                    call.cancel();
                }
                if (response != null) {
                    response.close();
                }
            }
        };
    }
}
