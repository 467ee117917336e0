/*
 * Creates HTTP data sources for the player. Every call to createDataSourceInternal builds a fresh
 * StreamDataSource from the same OkHttp call factory, user agent, transfer listener, stream
 * listener and cache control stored at construction. The fields are final, so all sources from one
 * factory share these objects.
 */
package app.stream;

import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

public final class StreamSourceFactory extends HttpDataSource.BaseFactory {

    private final okhttp3.Call.Factory callFactory;
    private final StreamListener listener;
    private final TransferListener transferListener;
    private final String userAgent;
    private final okhttp3.CacheControl cacheControl;


    public StreamSourceFactory(okhttp3.Call.Factory callFactory, String userAgent, TransferListener listener, final StreamListener streamListener) {
        // This is the only public constructor, so cache control is always null here and each
        // created source receives null for it.
        this(callFactory, userAgent, listener, streamListener, null);
    }

    private StreamSourceFactory(okhttp3.Call.Factory callFactory, String userAgent, TransferListener listener, final StreamListener streamListener, okhttp3.CacheControl cacheControl) {
        this.callFactory = callFactory;
        this.userAgent = userAgent;
        this.transferListener = listener;
        this.listener = streamListener;
        this.cacheControl = cacheControl;
    }

    // The given request properties are not passed on to the data source.
    @Override
    protected HttpDataSource createDataSourceInternal(HttpDataSource.RequestProperties properties) {
        // Passes null as the third argument and hands the same stream listener to every new
        // source.
        return new StreamDataSource(callFactory,userAgent,null,transferListener,listener, cacheControl);
    }



}
