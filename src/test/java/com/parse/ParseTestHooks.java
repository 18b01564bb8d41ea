package com.parse;

import com.parse.http.ParseHttpRequest;
import com.parse.http.ParseHttpResponse;
import com.parse.http.ParseNetworkInterceptor;

import java.io.IOException;

/**
 * Reaches Parse's package-private state from the tests.
 */
public class ParseTestHooks {

    /**
     * Parse keeps static state while Robolectric makes a new Application for each test: this
     * clears it, so that the next test's Application can initialise Parse again.
     */
    public static void reset() {
        // The queue reference is cleared together with destroy, so no queue from this test carries
        // over into the next one.
        Parse.eventuallyQueue = null;
        Parse.destroy();
    }

    /** Makes the backend refuse the named cloud function, as it refuses one it doesn't have. */
    public static void refuseCloudFunction(final String name) {
        ParsePlugins.get().restClient().addExternalInterceptor(new ParseNetworkInterceptor() {
            public ParseHttpResponse intercept(Chain chain) throws IOException {
                ParseHttpRequest request = chain.getRequest();
                // Only calls to the named function are changed; every other request passes through
                // as it is.
                if (request.getUrl().endsWith("/functions/" + name)) {
                    // The suffix points the call at a function the backend lacks, so it answers
                    // with its invalid-function error.
                    request = new ParseHttpRequest.Builder(request).setUrl(request.getUrl() + "Refused").build();
                }
                return chain.proceed(request);
            }
        });
    }
}
