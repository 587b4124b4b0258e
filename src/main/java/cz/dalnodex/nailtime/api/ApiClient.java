/*
 * Builds one Retrofit-backed NailTimeService on the first getClient call and returns that same
 * instance afterwards. Its OkHttp client runs an interceptor that puts the stored JWT from
 * PreferencesManager into an Authorization header on every request. Gson turns JSON bodies into
 * the response classes.
 */
package cz.dalnodex.nailtime.api;

import cz.dalnodex.nailtime.MyApp;
import cz.dalnodex.nailtime.helpers.PreferencesManager;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    /**
     * The base URL comes from the nailtime.baseUrl system property when it is set, and from the
     * default otherwise. Retrofit requires it to end in a slash so that relative endpoint paths
     * append to it.
     */
    public static final String BASE_URL = System.getProperty("nailtime.baseUrl", "https://backend.example/");
    private static Retrofit retrofit = null;
    private static NailTimeService service = null;

    public static NailTimeService getClient() {
        if (service == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {

                    Request original = chain.request();
                    // The token is read for each request rather than captured when the client is
                    // built, so a token saved after login is sent without rebuilding the cached
                    // client.
                    String token = PreferencesManager.getInstance(MyApp.getContext()).getString(PreferencesManager.JWT_TOKEN);
                    Request request = original.newBuilder()
                            .addHeader("Authorization", token)
                            .build();

                    return chain.proceed(request);
                }
            });
            OkHttpClient client = builder.build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            service = retrofit.create(NailTimeService.class);
        }
        return service;
    }

}
