/*
 * An OkHttp interceptor that sends the request on unchanged, then swaps the reply body for the
 * text the DecryptionStrategy makes of it, labelled as UTF-8 JSON. The original body is closed
 * once decrypt returns or throws, and a null result becomes an empty body.
 */
package in.quavario.quizathon.india.api;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.io.InputStream;

/**
 * Replies come back encrypted. This interceptor hands each reply body to the strategy and passes
 * on a response whose body is the decrypted JSON, so the Gson converter reads plain JSON.
 */
public class DecryptedPayloadInterceptor implements Interceptor {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final DecryptionStrategy mDecryptionStrategy;

    public DecryptedPayloadInterceptor(DecryptionStrategy decryptionStrategy) {
        mDecryptionStrategy = decryptionStrategy;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        ResponseBody body = response.body();
        if (body == null) {
            return response;
        }
        String decrypted;
        try {
            decrypted = mDecryptionStrategy.decrypt(body.byteStream());
        } finally {
            // Closed in finally, so the reply stream is released even when decrypt throws.
            body.close();
        }
        // Null becomes an empty string so ResponseBody.create always gets text.
        if (decrypted == null) {
            decrypted = "";
        }
        // newBuilder keeps the reply's status code and headers; only the body changes.
        return response.newBuilder()
                .body(ResponseBody.create(JSON, decrypted))
                .build();
    }

    /**
     * Turns the raw reply body into the JSON text.
     */
    public interface DecryptionStrategy {
        /**
         * Gets the open body stream; the interceptor closes it after this returns.
         */
        String decrypt(InputStream body);
    }
}
