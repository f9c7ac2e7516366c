/*
 * Builds Retrofit content clients whose endpoint is only a scheme, so each call carries the host
 * and path in one unencoded path value. Every client built here adds HeaderInterceptor headers,
 * sends requests through an OkHttp 3 client from AppConfig2, and logs in full only when debug
 * logging is on.
 */
package garritor.goodbox.api;

import retrofit.RestAdapter;
import retrofit.client.Response;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.http.Streaming;

import garritor.goodbox.application.AppConfig2;
import garritor.goodbox.utility.Logger;

public class RestClientFactory {

	// The endpoint is only the scheme; host and path come in through the unencoded path parameter.
	public static ContentService createService (
			String scheme
			)
	{
    RestAdapter adapter = new RestAdapter.Builder()
    .setEndpoint(scheme + "://")
    .setLogLevel(Logger.isDebugEnabled() ? RestAdapter.LogLevel.FULL : RestAdapter.LogLevel.NONE)
    .setRequestInterceptor(new HeaderInterceptor())
    .setClient(new com.jakewharton.retrofit.Ok3Client(AppConfig2.createDefaultHttpClient()))
    .build();

    return adapter.create(ContentService.class);
	}

	public interface ContentService {
    /**
     * Both calls stream their bodies rather than buffering them, and return the raw Response
     * wrapped in an Observable.
     */
    @GET("/{path}")
    @Streaming
    public rx.Observable<Response> fetchPath(@Path(value="path", encode=false) String path);

    /**
     * Same raw path as fetchPath, with key, q, source and target added as query parameters.
     */
    @GET("/{path}")
    @Streaming
    public rx.Observable<Response> fetchTranslation(@Path(value="path", encode=false) String path, @Query("key") String key, @Query("q") String q, @Query("source") String source, @Query("target") String target);
	}
}
