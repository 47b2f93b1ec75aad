/*
 * Sends each user action of a quiz app to one server URL as an HTTP POST and hands back the reply
 * in a WebResponseClass. A request method first puts its inputs into name/value pairs, led by a
 * "tag" pair that names the action. It flattens them with getStringFromNameValuePair, encrypts
 * that text with getEncryptData and posts the result as the single form field "query". The reply
 * body goes through convertInputStreamToString, which joins its lines and calls getDecryptData.
 * The decrypted text and the HttpResponse are stored, and a parsed Jsonloginset is added only for
 * status 200; calls on one instance share the result field, so they are meant to run one at a
 * time.
 */
package in.quavario.quizathon.india.uttils;

import android.net.Uri;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;

/**
 * Carries no per-request state of its own beyond the last result holder and, for one method, the
 * last client; the other request methods build a fresh DefaultHttpClient on every call.
 */
public class Post_Connection {

    /**
     * Read once, when the class is loaded, from the system property api.base.url, with the
     * built-in default as fallback. Setting the property after this class has loaded changes
     * neither this value nor the two URLs built from it below.
     */
    public static final String BASE_URL = System.getProperty("api.base.url", "https://trivia-service.example/api/");
    /**
     * Every request method posts to this one address, so the server can tell the actions apart
     * only by the tag inside the encrypted query, not by path. With a base that ends in a slash,
     * the result is that base followed by Beta/.
     */
    private static final String Main_url = BASE_URL + "Beta/";
    /**
     * A public prefix fixed at class load from the same base; appending an image file name to it
     * gives a path under admin/uploads/affair_quizz/.
     */
    public static final String CURRENT_AFFAIRS_IMAGE_URL = BASE_URL + "admin/uploads/affair_quizz/";

    /**
     * Result holder of the most recent call. Each request method assigns a new WebResponseClass
     * here near its start and returns this field. If an exception is thrown after that point, the
     * caller still gets the new object, with only the setters reached so far applied.
     */
    private WebResponseClass connection_respones_String;
    /**
     * Assigned only by post_mobile_verfication, which keeps the client it used in this field;
     * every other request method uses a local client instead.
     */
    private DefaultHttpClient defaultHttpClient;
    String stringresponse;

    /**
     * Turns the pairs into one query-style string in list order. Each value goes through
     * Uri.encode, names are appended as given, and a '&' follows every pair until the last one is
     * cut off at the end. A null or empty list returns the empty string without the builder ever
     * being created.
     */
    public static String getStringFromNameValuePair(List<NameValuePair> params) {

        String modifiedParam = "";
        if (params != null && params.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (NameValuePair nameValuePair : params) {
                sb.append(nameValuePair.getName() + "=" + Uri.encode(nameValuePair.getValue()));
                sb.append("&");
            }
            String val = sb.toString();
            // Drops the trailing '&'. The size check guarantees at least one pair was written, so
            // val is at least two characters long here and the cut cannot go negative. In the
            // example above the result is "tag=login&email=a%40b.c".
            modifiedParam = val.substring(0, val.length() - 1);
        }
        return modifiedParam;
    }


    /**
     * Reads the whole reply body with the platform default charset, joins its lines with no
     * separator and returns getDecryptData of that text. Callers therefore receive decrypted,
     * URL-decoded text, not what came over the wire. The pieces are added to a String one line at
     * a time, so each append copies all the text gathered so far.
     */
    public String convertInputStreamToString(InputStream stream)
            throws IOException {
        BufferedReader bufferReader = new BufferedReader(new InputStreamReader(
                stream));
        String line;
        String result = "";
        try {
            // readLine strips "\n", "\r" or "\r\n", so a body of "ab", a line break, then "cd" is
            // collected as "abcd". A body with no data gives "", which still goes on to
            // decryption.
            while ((line = bufferReader.readLine()) != null)
                result += line;
            // The stream is closed only when reading finishes. If readLine throws, the catch
            // prints the trace, and the lines read before the failure are still passed on for
            // decryption.
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Decryption happens here, inside the reader, so every request method stores plaintext
        // through setStrData with no separate decrypt step of its own.
        return getDecryptData(result);
    }


    /**
     * Posts tag "login" with the email and password and returns the filled holder. No token pair
     * is sent. Before encryption the text is "tag=login&email=<encoded email>&password=<encoded
     * password>".
     */
    public WebResponseClass Log_In_Task(String email, String password) {
        String URL_CONNECT = Main_url;
        try {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            // A fresh holder per call keeps values from an earlier request, such as data from a
            // previous reply, out of this result.
            connection_respones_String = new WebResponseClass();
            // Only the connect timeout is set, to 30000 ms (30 s); how long the client then waits
            // for the reply is left to its own default.
            HttpConnectionParams.setConnectionTimeout(httpClient.getParams(),
                    30000);
            HttpPost httpPost = new HttpPost(URL_CONNECT);
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("tag", "login"));
            nameValuePairs.add(new BasicNameValuePair("email", email));
            nameValuePairs.add(new BasicNameValuePair("password", password));
            // Flatten, then encrypt. The server gets the pairs only inside the encrypted string,
            // so the order built above, tag first, is the order it sees after decrypting.
            String params = getStringFromNameValuePair(nameValuePairs);
            params = getEncryptData(params);
            // The same list is reused for the outer form. Clearing it drops the plaintext pairs,
            // so that "query" is the one field posted.
            nameValuePairs.clear();

            nameValuePairs.add(new BasicNameValuePair("query", params));

            UrlEncodedFormEntity requestentity = null;
            try {
                // The encrypted text is form-encoded again here, giving a body of "query="
                // followed by that text; characters outside letters and digits would be
                // percent-escaped. An empty string from a failed encryption is sent as "query=".
                requestentity = new UrlEncodedFormEntity(nameValuePairs);
            } catch (UnsupportedEncodingException e) {
                // UrlEncodedFormEntity without a charset uses ISO-8859-1, a charset every Java
                // runtime must support, so this branch is not expected to run. AssertionError is
                // an Error, not an Exception, so the outer catch would not swallow it and it would
                // reach the caller.
                throw new java.lang.AssertionError(e);
            }
            httpPost.setEntity(requestentity);
            // Accept asks for JSON, and the Content-type header matches the form body set just
            // above.
            httpPost.setHeader("Accept", "application/json");
            httpPost.setHeader("Content-type", "application/x-www-form-urlencoded");

            // Blocks the calling thread until the server answers or the connection fails. Android
            // refuses network calls on the main thread, so callers must run this elsewhere.
            HttpResponse httpResponse = httpClient.execute(httpPost);

            InputStream inputStream = httpResponse.getEntity().getContent();

            if (inputStream != null) {
                // Body text and response are stored before the status is checked. A caller can
                // therefore read both for error statuses such as 401 or 500, even though data
                // stays unset.
                connection_respones_String.setStrData(convertInputStreamToString(inputStream));
                connection_respones_String.setResponse(httpResponse);
                // Only a 200 reply is parsed. Any other status, including other 2xx codes such as
                // 201, leaves data unset.
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    // The same parser serves every action in this class, so the parsed object is a
                    // Jsonloginset whatever tag was sent.
                    Jsonloginset result = Utill.getAuthenticationFromJson(connection_respones_String.getStrData());
                    connection_respones_String.setData(result);
                }

            }
        } catch (Exception e) {
            // Any Exception from connecting, reading or parsing is logged under the tag
            // "InputStream" and not rethrown. The caller learns of a failure only from fields left
            // unset in the returned holder.
            Log.d("InputStream", e.getLocalizedMessage());
        }

        // Returned even after an exception. It is the object made at the start of this call,
        // unless the failure came earlier, in the client constructor, before the field was
        // replaced.
        return connection_respones_String;
    }


    /**
     * Posts tag "forgot_password" with the email only; no password and no token are sent. Before
     * encryption the text is "tag=forgot_password&email=<encoded email>". A 200 reply is still
     * parsed with getAuthenticationFromJson, like every other action here.
     */
    public WebResponseClass forgot_password(String email) {
        String URL_CONNECT = Main_url;
        try {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            // Replaced before the pairs are built, so even a failure while encrypting or sending
            // returns a holder for this call, not the one from the previous request.
            connection_respones_String = new WebResponseClass();
            HttpConnectionParams.setConnectionTimeout(httpClient.getParams(),
                    30000);
            HttpPost httpPost = new HttpPost(URL_CONNECT);
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("tag", "forgot_password"));
            nameValuePairs.add(new BasicNameValuePair("email", email));
            String params = getStringFromNameValuePair(nameValuePairs);
            params = getEncryptData(params);
            nameValuePairs.clear();

            nameValuePairs.add(new BasicNameValuePair("query", params));

            UrlEncodedFormEntity requestentity = null;
            try {
                requestentity = new UrlEncodedFormEntity(nameValuePairs);
            } catch (UnsupportedEncodingException e) {
                throw new java.lang.AssertionError(e);
            }
            httpPost.setEntity(requestentity);
            httpPost.setHeader("Accept", "application/json");
            httpPost.setHeader("Content-type", "application/x-www-form-urlencoded");

            // Goes to the same Beta/ address as login; only the tag and fields inside the
            // encrypted query differ.
            HttpResponse httpResponse = httpClient.execute(httpPost);

            InputStream inputStream = httpResponse.getEntity().getContent();

            if (inputStream != null) {
                // Stores the decrypted text, so getStrData never returns the encrypted body.
                connection_respones_String.setStrData(convertInputStreamToString(inputStream));
                connection_respones_String.setResponse(httpResponse);
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    Jsonloginset result = Utill.getAuthenticationFromJson(connection_respones_String.getStrData());
                    connection_respones_String.setData(result);
                }

            }
        } catch (Exception e) {
            Log.d("InputStream", e.getLocalizedMessage());
        }

        return connection_respones_String;
    }


    /**
     * Posts tag "register" with nine user fields in a fixed order: email, password, contact, name,
     * age, device_id, device_type, image, refferal_code. No token is sent. All values are Strings,
     * so age is whatever text the caller passes, such as "25".
     */
    public WebResponseClass Signup_Task(String email, String password,
                                        String contact, String name, String age, String device_id,
                                        String device_type, String image, String refferal_code) {
        // The same URL as every other request; "register" inside the encrypted text is what
        // separates sign-up from login.
        String URL_CONNECT = Main_url;

        try {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            connection_respones_String = new WebResponseClass();
            HttpConnectionParams.setConnectionTimeout(httpClient.getParams(),
                    30000);
            HttpPost httpPost = new HttpPost(URL_CONNECT);
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("tag", "register"));
            nameValuePairs.add(new BasicNameValuePair("email", email));
            nameValuePairs.add(new BasicNameValuePair("password", password));
            nameValuePairs.add(new BasicNameValuePair("contact", contact));
            nameValuePairs.add(new BasicNameValuePair("name", name));
            nameValuePairs.add(new BasicNameValuePair("age", age));
            nameValuePairs.add(new BasicNameValuePair("device_id", device_id));
            nameValuePairs.add(new BasicNameValuePair("device_type", device_type));
            // The image value is URI-encoded like the others, so characters such as '/' or '+' in
            // it become %2F and %2B inside the plaintext.
            nameValuePairs.add(new BasicNameValuePair("image", image));
            // The key is spelled refferal_code, and that spelling is what the request carries.
            // Changing it here would change the field name the server receives.
            nameValuePairs.add(new BasicNameValuePair("refferal_code", refferal_code));
            String params = getStringFromNameValuePair(nameValuePairs);
            params = getEncryptData(params);
            nameValuePairs.clear();

            nameValuePairs.add(new BasicNameValuePair("query", params));

            UrlEncodedFormEntity requestentity = null;
            try {
                requestentity = new UrlEncodedFormEntity(nameValuePairs);
            } catch (UnsupportedEncodingException e) {
                throw new java.lang.AssertionError(e);
            }
            httpPost.setEntity(requestentity);
            httpPost.setHeader("Accept", "application/json");
            httpPost.setHeader("Content-type",
                    "application/x-www-form-urlencoded");

            HttpResponse httpResponse = httpClient.execute(httpPost);

            InputStream inputStream = httpResponse.getEntity().getContent();

            if (inputStream != null) {
                // setStrData receives the decrypted, URL-decoded text rather than the body as it
                // arrived.
                connection_respones_String
                        .setStrData(convertInputStreamToString(inputStream));
                connection_respones_String.setResponse(httpResponse);
                // A sign-up that the server answers with a non-200 status still leaves the
                // decrypted body in strData for the caller to inspect.
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    Jsonloginset result = Utill
                            .getAuthenticationFromJson(connection_respones_String
                                    .getStrData());
                    connection_respones_String.setData(result);
                }

            }
        } catch (Exception e) {
            Log.d("InputStream", e.getLocalizedMessage());
        }

        return connection_respones_String;
    }


    /**
     * Posts tag "fb" with email, name, key, image, device_id, device_type, refferal_code and
     * accessToken, and no token pair. The signature order differs from the order sent: key is the
     * first argument but the third pair after tag.
     */
    public WebResponseClass Signup_fb(String key, String name, String email,
                                      String image, String device_id, String device_type,
                                      String refferal_code, String accessToken) {
        String URL_CONNECT = Main_url;
        try {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            connection_respones_String = new WebResponseClass();
            HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 30000);
            HttpPost httpPost = new HttpPost(URL_CONNECT);
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            nameValuePairs.add(new BasicNameValuePair("tag", "fb"));
            nameValuePairs.add(new BasicNameValuePair("email", email));
            nameValuePairs.add(new BasicNameValuePair("name", name));
            nameValuePairs.add(new BasicNameValuePair("key", key));
            nameValuePairs.add(new BasicNameValuePair("image", image));
            nameValuePairs.add(new BasicNameValuePair("device_id", device_id));
            nameValuePairs.add(new BasicNameValuePair("device_type", device_type));
            nameValuePairs.add(new BasicNameValuePair("refferal_code", refferal_code));
            // accessToken is sent under its own name, and like the other values it travels only
            // inside the encrypted query.
            nameValuePairs.add(new BasicNameValuePair("accessToken", accessToken));
            String params = getStringFromNameValuePair(nameValuePairs);
            // Encrypted before the list is cleared; clearing first would leave nothing to encrypt
            // but the outer form pair.
            params = getEncryptData(params);

            nameValuePairs.clear();
            nameValuePairs.add(new BasicNameValuePair("query", params));

            UrlEncodedFormEntity requestentity = null;
            try {
                requestentity = new UrlEncodedFormEntity(nameValuePairs);
            } catch (UnsupportedEncodingException e) {
                throw new java.lang.AssertionError(e);
            }
            httpPost.setEntity(requestentity);
            httpPost.setHeader("Accept", "application/json");
            httpPost.setHeader("Content-type",
                    "application/x-www-form-urlencoded");

            // One request per call; the local client goes out of scope when the method returns.
            HttpResponse httpResponse = httpClient.execute(httpPost);

            InputStream inputStream = httpResponse.getEntity().getContent();

            if (inputStream != null) {
                connection_respones_String
                        .setStrData(convertInputStreamToString(inputStream));
                connection_respones_String.setResponse(httpResponse);
                // Only on 200 is the text turned into a Jsonloginset; otherwise getData on the
                // returned holder yields whatever the holder starts with.
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    Jsonloginset result = Utill
                            .getAuthenticationFromJson(connection_respones_String
                                    .getStrData());
                    connection_respones_String.setData(result);
                }

            }
        } catch (Exception e) {
            Log.d("InputStream", e.getLocalizedMessage());
        }

        return connection_respones_String;
    }


    /**
     * Posts tag "add_mobile". The number argument goes out under the name "mobile" and apikey
     * under "token". With user 7, number 9876543210 and key k, the plaintext is
     * "tag=add_mobile&user_id=7&mobile=9876543210&token=k".
     */
    public WebResponseClass add_Mobile_no(String user_id, String number, String apikey) {
        String URL_CONNECT = Main_url;
        try {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            connection_respones_String = new WebResponseClass();
            HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 30000);
            HttpPost httpPost = new HttpPost(URL_CONNECT);

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            nameValuePairs.add(new BasicNameValuePair("tag", "add_mobile"));
            nameValuePairs.add(new BasicNameValuePair("user_id", user_id));
            // A leading '+' in the number is sent as %2B inside the plaintext, since Uri.encode
            // escapes it.
            nameValuePairs.add(new BasicNameValuePair("mobile", number));
            nameValuePairs.add(new BasicNameValuePair("token", apikey));

            String params = getStringFromNameValuePair(nameValuePairs);
            // From here on, the three user values exist only in encrypted form in the request.
            params = getEncryptData(params);

            nameValuePairs.clear();
            nameValuePairs.add(new BasicNameValuePair("query", params));

            UrlEncodedFormEntity requestentity = null;
            try {
                requestentity = new UrlEncodedFormEntity(nameValuePairs);
            } catch (UnsupportedEncodingException e) {
                throw new java.lang.AssertionError(e);
            }
            httpPost.setEntity(requestentity);
            httpPost.setHeader("Accept", "application/json");
            httpPost.setHeader("Content-type",
                    "application/x-www-form-urlencoded");

            // Sent to Beta/ with both headers set, as in the other methods apart from
            // post_mobile_verfication.
            HttpResponse httpResponse = httpClient.execute(httpPost);

            InputStream inputStream = httpResponse.getEntity().getContent();

            if (inputStream != null) {
                connection_respones_String
                        .setStrData(convertInputStreamToString(inputStream));
                connection_respones_String.setResponse(httpResponse);
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    Jsonloginset result = Utill
                            .getAuthenticationFromJson(connection_respones_String
                                    .getStrData());
                    connection_respones_String.setData(result);
                }

            }
        } catch (Exception e) {
            Log.d("InputStream", e.getLocalizedMessage());
        }

        return connection_respones_String;
    }


    /**
     * Posts tag "fb_refferal" with user_id, refferal_code and token, and returns the holder.
     * Whatever the server sends, the body is parsed only on status 200.
     */
    public WebResponseClass add_Referral_code(String user_id, String refferal_code, String apikey) {
        String URL_CONNECT = Main_url;
        try {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            connection_respones_String = new WebResponseClass();
            HttpConnectionParams.setConnectionTimeout(httpClient.getParams(),
                    30000);
            HttpPost httpPost = new HttpPost(URL_CONNECT);

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            // The tag here is "fb_refferal", while Get_referral_data_task sends "refferal"; the
            // two requests differ only by that text and their fields.
            nameValuePairs.add(new BasicNameValuePair("tag", "fb_refferal"));
            nameValuePairs.add(new BasicNameValuePair("user_id", user_id));
            // The code is sent as given, apart from Uri.encode escaping any character outside the
            // unreserved set.
            nameValuePairs.add(new BasicNameValuePair("refferal_code", refferal_code));
            nameValuePairs.add(new BasicNameValuePair("token", apikey));
            String params = getStringFromNameValuePair(nameValuePairs);
            params = getEncryptData(params);

            nameValuePairs.clear();
            nameValuePairs.add(new BasicNameValuePair("query", params));

            UrlEncodedFormEntity requestentity = null;
            try {
                requestentity = new UrlEncodedFormEntity(nameValuePairs);
            } catch (UnsupportedEncodingException e) {
                throw new java.lang.AssertionError(e);
            }
            httpPost.setEntity(requestentity);
            httpPost.setHeader("Accept", "application/json");
            httpPost.setHeader("Content-type",
                    "application/x-www-form-urlencoded");

            // Runs on the caller's thread, like every request method here.
            HttpResponse httpResponse = httpClient.execute(httpPost);

            InputStream inputStream = httpResponse.getEntity().getContent();

            if (inputStream != null) {
                connection_respones_String
                        .setStrData(convertInputStreamToString(inputStream));
                connection_respones_String.setResponse(httpResponse);
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    Jsonloginset result = Utill
                            .getAuthenticationFromJson(connection_respones_String
                                    .getStrData());
                    connection_respones_String.setData(result);
                }

            }
        } catch (Exception e) {
            Log.d("InputStream", e.getLocalizedMessage());
        }

        return connection_respones_String;
    }


    /**
     * Posts tag "otp" with otp_code, user_id and token. It keeps its client in the
     * defaultHttpClient field rather than a local, and sets no Accept or Content-type header.
     */
    public WebResponseClass post_mobile_verfication(String smsCode, String userId, String apikey) {

        String URL_CONNECT = Main_url;
        try {
            // Replaces the client kept from any earlier call of this method on the same instance.
            defaultHttpClient = new DefaultHttpClient();
            connection_respones_String = new WebResponseClass();
            HttpConnectionParams.setConnectionTimeout(defaultHttpClient.getParams(),
                    30000);
            HttpPost httpPost = new HttpPost(URL_CONNECT);
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("tag", "otp"));
            // smsCode is sent under the name otp_code. A code like "0123" stays text, so its
            // leading zero is kept.
            nameValuePairs.add(new BasicNameValuePair("otp_code", smsCode));
            nameValuePairs.add(new BasicNameValuePair("user_id", userId));
            nameValuePairs.add(new BasicNameValuePair("token", apikey));
            String params = getStringFromNameValuePair(nameValuePairs);
            params = getEncryptData(params);

            nameValuePairs.clear();
            nameValuePairs.add(new BasicNameValuePair("query", params));
            UrlEncodedFormEntity requestentity = null;
            try {
                requestentity = new UrlEncodedFormEntity(nameValuePairs);
            } catch (UnsupportedEncodingException e) {
                throw new java.lang.AssertionError(e);
            }
            // With no explicit headers, the request carries the form entity's own content type,
            // application/x-www-form-urlencoded with an ISO-8859-1 charset, and no Accept header
            // is added here.
            httpPost.setEntity(requestentity);

            // Uses the field client just created, so the 30 s connect timeout set above applies to
            // this request too.
            HttpResponse httpResponse = defaultHttpClient.execute(httpPost);

            InputStream inputStream = httpResponse.getEntity().getContent();

            if (inputStream != null) {
                connection_respones_String
                        .setStrData(convertInputStreamToString(inputStream));
                connection_respones_String.setResponse(httpResponse);
                // A rejected code that comes back with status 200 is still parsed; the status code
                // alone decides whether data is set.
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    Jsonloginset result = Utill
                            .getAuthenticationFromJson(connection_respones_String
                                    .getStrData());
                    connection_respones_String.setData(result);
                }

            }
        } catch (Exception e) {
            Log.d("InputStream", e.getLocalizedMessage());
        }

        return connection_respones_String;
    }


    /**
     * Posts tag "resend_otp" with user_id and token only. No phone number is sent, so the request
     * names the user alone.
     */
    public WebResponseClass post_resend_number(String user_id, String apikey) {
        String URL_CONNECT = Main_url;
        try {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            // Assigned before the client's timeout is configured, so a failure in any later step
            // still returns this fresh holder.
            connection_respones_String = new WebResponseClass();
            HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 30000);
            HttpPost httpPost = new HttpPost(URL_CONNECT);

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            nameValuePairs.add(new BasicNameValuePair("tag", "resend_otp"));
            nameValuePairs.add(new BasicNameValuePair("user_id", user_id));
            nameValuePairs.add(new BasicNameValuePair("token", apikey));
            String params = getStringFromNameValuePair(nameValuePairs);
            // The two pairs plus the tag become one encrypted string,
            // "tag=resend_otp&user_id=<id>&token=<key>" before encryption.
            params = getEncryptData(params);

            nameValuePairs.clear();
            nameValuePairs.add(new BasicNameValuePair("query", params));

            UrlEncodedFormEntity requestentity = null;
            try {
                requestentity = new UrlEncodedFormEntity(nameValuePairs);
            } catch (UnsupportedEncodingException e) {
                throw new java.lang.AssertionError(e);
            }
            httpPost.setEntity(requestentity);
            httpPost.setHeader("Accept", "application/json");
            httpPost.setHeader("Content-type",
                    "application/x-www-form-urlencoded");

            // The reply is read whatever its status; the 200 check below governs parsing only.
            HttpResponse httpResponse = httpClient.execute(httpPost);

            InputStream inputStream = httpResponse.getEntity().getContent();

            if (inputStream != null) {
                connection_respones_String
                        .setStrData(convertInputStreamToString(inputStream));
                connection_respones_String.setResponse(httpResponse);
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    Jsonloginset result = Utill
                            .getAuthenticationFromJson(connection_respones_String
                                    .getStrData());
                    connection_respones_String.setData(result);
                }

            }
        } catch (Exception e) {
            Log.d("InputStream", e.getLocalizedMessage());
        }

        return connection_respones_String;
    }


    /**
     * Posts tag "verify_mobile" with user_id and token. For user 7 and key k, the plaintext is
     * "tag=verify_mobile&user_id=7&token=k".
     */
    public WebResponseClass get_mobile_verification(String user_id, String apikey) {
        String URL_CONNECT = Main_url;
        try {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            connection_respones_String = new WebResponseClass();
            HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 30000);
            HttpPost httpPost = new HttpPost(URL_CONNECT);

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            nameValuePairs.add(new BasicNameValuePair("tag", "verify_mobile"));
            nameValuePairs.add(new BasicNameValuePair("user_id", user_id));

            nameValuePairs.add(new BasicNameValuePair("token", apikey));
            String params = getStringFromNameValuePair(nameValuePairs);
            // If encryption fails, params becomes "" and the request is still sent, with an empty
            // query.
            params = getEncryptData(params);

            nameValuePairs.clear();
            nameValuePairs.add(new BasicNameValuePair("query", params));

            UrlEncodedFormEntity requestentity = null;
            try {
                requestentity = new UrlEncodedFormEntity(nameValuePairs);
            } catch (UnsupportedEncodingException e) {
                throw new java.lang.AssertionError(e);
            }
            httpPost.setEntity(requestentity);
            httpPost.setHeader("Accept", "application/json");
            httpPost.setHeader("Content-type",
                    "application/x-www-form-urlencoded");

            // Same single endpoint; what differs from get_is_mobile_register is only the tag.
            HttpResponse httpResponse = httpClient.execute(httpPost);

            InputStream inputStream = httpResponse.getEntity().getContent();

            if (inputStream != null) {
                connection_respones_String
                        .setStrData(convertInputStreamToString(inputStream));
                connection_respones_String.setResponse(httpResponse);
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    Jsonloginset result = Utill
                            .getAuthenticationFromJson(connection_respones_String
                                    .getStrData());
                    connection_respones_String.setData(result);
                }

            }
        } catch (Exception e) {
            Log.d("InputStream", e.getLocalizedMessage());
        }

        return connection_respones_String;
    }


    /**
     * Posts tag "is_mobile". The pair list and its order match get_mobile_verification, so the tag
     * alone tells the two requests apart.
     */
    public WebResponseClass get_is_mobile_register(String user_id, String apikey) {
        String URL_CONNECT = Main_url;
        try {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            connection_respones_String = new WebResponseClass();
            HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 30000);
            HttpPost httpPost = new HttpPost(URL_CONNECT);

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            nameValuePairs.add(new BasicNameValuePair("tag", "is_mobile"));
            nameValuePairs.add(new BasicNameValuePair("user_id", user_id));

            nameValuePairs.add(new BasicNameValuePair("token", apikey));
            String params = getStringFromNameValuePair(nameValuePairs);
            // The flattened text, for example "tag=is_mobile&user_id=7&token=k", is what gets
            // encrypted.
            params = getEncryptData(params);

            nameValuePairs.clear();
            nameValuePairs.add(new BasicNameValuePair("query", params));

            UrlEncodedFormEntity requestentity = null;
            try {
                requestentity = new UrlEncodedFormEntity(nameValuePairs);
            } catch (UnsupportedEncodingException e) {
                throw new java.lang.AssertionError(e);
            }
            httpPost.setEntity(requestentity);
            httpPost.setHeader("Accept", "application/json");
            httpPost.setHeader("Content-type",
                    "application/x-www-form-urlencoded");

            HttpResponse httpResponse = httpClient.execute(httpPost);

            InputStream inputStream = httpResponse.getEntity().getContent();

            if (inputStream != null) {
                connection_respones_String
                        .setStrData(convertInputStreamToString(inputStream));
                connection_respones_String.setResponse(httpResponse);
                // A non-200 status leaves data unset while strData and the response are kept.
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    Jsonloginset result = Utill
                            .getAuthenticationFromJson(connection_respones_String
                                    .getStrData());
                    connection_respones_String.setData(result);
                }

            }
        } catch (Exception e) {
            Log.d("InputStream", e.getLocalizedMessage());
        }

        return connection_respones_String;
    }


    /**
     * Posts tag "sendMeQuestions" with userId, a version value and token. The user id goes out
     * under the camel-case name "userId", while most other methods here use "user_id".
     */
    public WebResponseClass Get_Question_Task(String userId, String apikey) {
        String URL_CONNECT = Main_url;
        try {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            connection_respones_String = new WebResponseClass();
            HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 30000);
            HttpPost httpPost = new HttpPost(URL_CONNECT);
            // A fixed int that the pair below sends as text; changing it changes only the version
            // value in the plaintext.
            int versionCode = 10;
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("tag", "sendMeQuestions"));
            nameValuePairs.add(new BasicNameValuePair("userId", userId));
            // Concatenating with "" turns 10 into the string "10", which is the form
            // BasicNameValuePair takes.
            nameValuePairs.add(new BasicNameValuePair("version", "" + versionCode));
            nameValuePairs.add(new BasicNameValuePair("token", apikey));
            String params = getStringFromNameValuePair(nameValuePairs);
            params = getEncryptData(params);

            nameValuePairs.clear();
            nameValuePairs.add(new BasicNameValuePair("query", params));

            UrlEncodedFormEntity requestentity = null;
            try {
                requestentity = new UrlEncodedFormEntity(nameValuePairs);
            } catch (UnsupportedEncodingException e) {
                throw new java.lang.AssertionError(e);
            }
            httpPost.setEntity(requestentity);
            httpPost.setHeader("Accept", "application/json");
            httpPost.setHeader("Content-type", "application/x-www-form-urlencoded");

            // The question list comes back in the reply body, decrypted before being stored and,
            // on 200, parsed.
            HttpResponse httpResponse = httpClient.execute(httpPost);

            InputStream inputStream = httpResponse.getEntity().getContent();

            if (inputStream != null) {
                connection_respones_String
                        .setStrData(convertInputStreamToString(inputStream));
                connection_respones_String.setResponse(httpResponse);
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    Jsonloginset result = Utill
                            .getAuthenticationFromJson(connection_respones_String
                                    .getStrData());
                    connection_respones_String.setData(result);
                }

            }
        } catch (Exception e) {
            Log.d("InputStream", e.getLocalizedMessage());
        }

        return connection_respones_String;
    }


    /**
     * Posts tag "sendMeQuestions_pool" with userId, date and token. The date is passed through as
     * given apart from Uri.encode, so its format is whatever the caller supplies.
     */
    public WebResponseClass Get_Question_Task_datewise(String userId, String date, String apikey) {
        String URL_CONNECT = Main_url;
        try {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            connection_respones_String = new WebResponseClass();
            HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 30000);
            HttpPost httpPost = new HttpPost(URL_CONNECT);

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("tag", "sendMeQuestions_pool"));
            nameValuePairs.add(new BasicNameValuePair("userId", userId));
            // A date written with '/' separators arrives as %2F inside the plaintext, because
            // Uri.encode escapes '/'.
            nameValuePairs.add(new BasicNameValuePair("date", date));
            nameValuePairs.add(new BasicNameValuePair("token", apikey));
            String params = getStringFromNameValuePair(nameValuePairs);
            params = getEncryptData(params);

            nameValuePairs.clear();
            nameValuePairs.add(new BasicNameValuePair("query", params));

            UrlEncodedFormEntity requestentity = null;
            try {
                requestentity = new UrlEncodedFormEntity(nameValuePairs);
            } catch (UnsupportedEncodingException e) {
                throw new java.lang.AssertionError(e);
            }
            httpPost.setEntity(requestentity);
            httpPost.setHeader("Accept", "application/json");
            httpPost.setHeader("Content-type", "application/x-www-form-urlencoded");

            // Same Beta/ address as Get_Question_Task; the different tag and the extra date field
            // are the only changes.
            HttpResponse httpResponse = httpClient.execute(httpPost);

            InputStream inputStream = httpResponse.getEntity().getContent();

            if (inputStream != null) {
                connection_respones_String
                        .setStrData(convertInputStreamToString(inputStream));
                connection_respones_String.setResponse(httpResponse);
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    Jsonloginset result = Utill
                            .getAuthenticationFromJson(connection_respones_String
                                    .getStrData());
                    connection_respones_String.setData(result);
                }

            }
        } catch (Exception e) {
            Log.d("InputStream", e.getLocalizedMessage());
        }

        return connection_respones_String;
    }


    /**
     * Posts tag "user_answer" with user_id, question_id, option, time_taken and token. Every value
     * is a String, so time_taken is sent exactly as the caller formatted it: "12" stays "12".
     */
    public WebResponseClass Save_Answers_Task(String user_id, String question_id, String option, String time_taken, String apikey) {
        String URL_CONNECT = Main_url;
        try {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            connection_respones_String = new WebResponseClass();
            HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 30000);
            HttpPost httpPost = new HttpPost(URL_CONNECT);

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            nameValuePairs.add(new BasicNameValuePair("tag", "user_answer"));
            nameValuePairs.add(new BasicNameValuePair("user_id", user_id));
            nameValuePairs.add(new BasicNameValuePair("question_id", question_id));
            nameValuePairs.add(new BasicNameValuePair("option", option));
            // The time travels as text, so the caller decides its unit and format; nothing here
            // converts it.
            nameValuePairs.add(new BasicNameValuePair("time_taken", time_taken));
            nameValuePairs.add(new BasicNameValuePair("token", apikey));
            String params = getStringFromNameValuePair(nameValuePairs);
            params = getEncryptData(params);

            nameValuePairs.clear();
            // The answer values stay inside the encrypted string; only "query" is visible in the
            // form body.
            nameValuePairs.add(new BasicNameValuePair("query", params));
            UrlEncodedFormEntity requestentity = null;
            try {
                requestentity = new UrlEncodedFormEntity(nameValuePairs);
            } catch (UnsupportedEncodingException e) {
                throw new java.lang.AssertionError(e);
            }
            httpPost.setEntity(requestentity);
            httpPost.setHeader("Accept", "application/json");
            httpPost.setHeader("Content-type", "application/x-www-form-urlencoded");

            HttpResponse httpResponse = httpClient.execute(httpPost);

            InputStream inputStream = httpResponse.getEntity().getContent();

            if (inputStream != null) {
                connection_respones_String
                        .setStrData(convertInputStreamToString(inputStream));
                connection_respones_String.setResponse(httpResponse);
                // A successful save returns 200 and sets data; other statuses leave only strData
                // and the response.
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    Jsonloginset result = Utill
                            .getAuthenticationFromJson(connection_respones_String
                                    .getStrData());
                    connection_respones_String.setData(result);
                }

            }
        } catch (Exception e) {
            Log.d("InputStream", e.getLocalizedMessage());
        }

        return connection_respones_String;
    }


    /**
     * Posts tag "Questions_attempt", a tag beginning with a capital letter. The user_id argument
     * is sent under the key "userId".
     */
    public WebResponseClass markAttempt(String user_id, String apikey) {
        String URL_CONNECT = Main_url;
        try {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            connection_respones_String = new WebResponseClass();
            HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 30000);
            HttpPost httpPost = new HttpPost(URL_CONNECT);

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            nameValuePairs.add(new BasicNameValuePair("tag", "Questions_attempt"));
            // The key here is "userId" even though the argument is named user_id; renaming the key
            // would change what the server receives.
            nameValuePairs.add(new BasicNameValuePair("userId", user_id));
            nameValuePairs.add(new BasicNameValuePair("token", apikey));

            String params = getStringFromNameValuePair(nameValuePairs);
            // The plaintext "tag=Questions_attempt&userId=<id>&token=<key>" is what gets
            // encrypted.
            params = getEncryptData(params);
            nameValuePairs.clear();
            nameValuePairs.add(new BasicNameValuePair("query", params));

            UrlEncodedFormEntity requestentity = null;
            try {
                requestentity = new UrlEncodedFormEntity(nameValuePairs);
            } catch (UnsupportedEncodingException e) {
                throw new java.lang.AssertionError(e);
            }
            httpPost.setEntity(requestentity);
            httpPost.setHeader("Accept", "application/json");
            httpPost.setHeader("Content-type", "application/x-www-form-urlencoded");

            HttpResponse httpResponse = httpClient.execute(httpPost);

            InputStream inputStream = httpResponse.getEntity().getContent();

            if (inputStream != null) {
                connection_respones_String
                        .setStrData(convertInputStreamToString(inputStream));
                connection_respones_String.setResponse(httpResponse);
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    Jsonloginset result = Utill
                            .getAuthenticationFromJson(connection_respones_String
                                    .getStrData());
                    connection_respones_String.setData(result);
                }

            }
        } catch (Exception e) {
            Log.d("InputStream", e.getLocalizedMessage());
        }

        return connection_respones_String;
    }


    /**
     * Posts tag "winners". The day argument is sent as "filter" and comes before user_id, the
     * reverse of Get_ranking_task, which sends user_id first. Before encryption:
     * "tag=winners&filter=<day>&user_id=<id>&token=<key>".
     */
    public WebResponseClass Get_winners_task(String day, String user_id, String apikey) {
        String URL_CONNECT = Main_url;
        try {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            connection_respones_String = new WebResponseClass();
            HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 30000);
            HttpPost httpPost = new HttpPost(URL_CONNECT);
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("tag", "winners"));
            // The day value is sent as given; no checking or mapping of it happens here.
            nameValuePairs.add(new BasicNameValuePair("filter", day));
            nameValuePairs.add(new BasicNameValuePair("user_id", user_id));
            nameValuePairs.add(new BasicNameValuePair("token", apikey));
            String params = getStringFromNameValuePair(nameValuePairs);
            params = getEncryptData(params);

            nameValuePairs.clear();
            nameValuePairs.add(new BasicNameValuePair("query", params));

            UrlEncodedFormEntity requestentity = null;
            try {
                requestentity = new UrlEncodedFormEntity(nameValuePairs);
            } catch (UnsupportedEncodingException e) {
                throw new java.lang.AssertionError(e);
            }
            httpPost.setEntity(requestentity);
            httpPost.setHeader("Accept", "application/json");
            httpPost.setHeader("Content-type",
                    "application/x-www-form-urlencoded");

            // Waits on the network like the other methods; only connecting is limited to 30 s.
            HttpResponse httpResponse = httpClient.execute(httpPost);

            InputStream inputStream = httpResponse.getEntity().getContent();

            if (inputStream != null) {
                connection_respones_String
                        .setStrData(convertInputStreamToString(inputStream));
                connection_respones_String.setResponse(httpResponse);
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    Jsonloginset result = Utill
                            .getAuthenticationFromJson(connection_respones_String
                                    .getStrData());
                    connection_respones_String.setData(result);
                }

            }
        } catch (Exception e) {
            Log.d("InputStream", e.getLocalizedMessage());
        }

        return connection_respones_String;
    }


    /**
     * Posts tag "previous_winner" with counter and token and no user id. counter is a String, so a
     * number such as 2 must be passed as "2".
     */
    public WebResponseClass Get_previous_winners_task(String counter, String apikey) {
        String URL_CONNECT = Main_url;
        try {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            connection_respones_String = new WebResponseClass();
            HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 30000);
            HttpPost httpPost = new HttpPost(URL_CONNECT);
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("tag", "previous_winner"));
            nameValuePairs.add(new BasicNameValuePair("counter", counter));
            nameValuePairs.add(new BasicNameValuePair("token", apikey));

            String params = getStringFromNameValuePair(nameValuePairs);
            // Encrypts "tag=previous_winner&counter=<n>&token=<key>" into the single query value.
            params = getEncryptData(params);

            nameValuePairs.clear();
            nameValuePairs.add(new BasicNameValuePair("query", params));

            UrlEncodedFormEntity requestentity = null;
            try {
                requestentity = new UrlEncodedFormEntity(nameValuePairs);
            } catch (UnsupportedEncodingException e) {
                throw new java.lang.AssertionError(e);
            }
            httpPost.setEntity(requestentity);
            httpPost.setHeader("Accept", "application/json");
            httpPost.setHeader("Content-type", "application/x-www-form-urlencoded");

            // The result list, if any, arrives in the body, which is decrypted before the status
            // is looked at.
            HttpResponse httpResponse = httpClient.execute(httpPost);

            InputStream inputStream = httpResponse.getEntity().getContent();

            if (inputStream != null) {
                connection_respones_String
                        .setStrData(convertInputStreamToString(inputStream));
                connection_respones_String.setResponse(httpResponse);
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    Jsonloginset result = Utill
                            .getAuthenticationFromJson(connection_respones_String
                                    .getStrData());
                    connection_respones_String.setData(result);
                }

            }
        } catch (Exception e) {
            Log.d("InputStream", e.getLocalizedMessage());
        }

        return connection_respones_String;
    }


    /**
     * Posts tag "ranking" with user_id, then filter taken from the day argument, then token.
     * URL_CONNECT is declared inside the try here, which changes nothing, since it is used only
     * within it.
     */
    public WebResponseClass Get_ranking_task(String day, String user_id, String apikey) {
        try {
            String URL_CONNECT = Main_url;
            DefaultHttpClient httpClient = new DefaultHttpClient();

            connection_respones_String = new WebResponseClass();
            HttpConnectionParams.setConnectionTimeout(httpClient.getParams(),
                    30000);
            HttpPost httpPost = new HttpPost(URL_CONNECT);
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("tag", "ranking"));
            nameValuePairs.add(new BasicNameValuePair("user_id", user_id));
            // Same "filter" key as Get_winners_task, but placed after user_id in this request.
            nameValuePairs.add(new BasicNameValuePair("filter", day));
            nameValuePairs.add(new BasicNameValuePair("token", apikey));

            String params = getStringFromNameValuePair(nameValuePairs);
            params = getEncryptData(params);

            nameValuePairs.clear();
            nameValuePairs.add(new BasicNameValuePair("query", params));

            UrlEncodedFormEntity requestentity = null;
            try {
                requestentity = new UrlEncodedFormEntity(nameValuePairs);
            } catch (UnsupportedEncodingException e) {
                throw new java.lang.AssertionError(e);
            }
            httpPost.setEntity(requestentity);
            httpPost.setHeader("Accept", "application/json");
            httpPost.setHeader("Content-type",
                    "application/x-www-form-urlencoded");

            // A failure from here on leaves the holder as created above, with whatever fields were
            // set before the exception.
            HttpResponse httpResponse = httpClient.execute(httpPost);

            InputStream inputStream = httpResponse.getEntity().getContent();

            if (inputStream != null) {
                connection_respones_String
                        .setStrData(convertInputStreamToString(inputStream));
                connection_respones_String.setResponse(httpResponse);
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    Jsonloginset result = Utill
                            .getAuthenticationFromJson(connection_respones_String
                                    .getStrData());
                    connection_respones_String.setData(result);
                }

            }
        } catch (Exception e) {
            Log.d("InputStream", e.getLocalizedMessage());
        }

        return connection_respones_String;
    }

    /**
     * Posts tag "get_profile" with user_id, taken from the userId argument, and token. Body text,
     * response and, for 200, the parsed object are stored in that order.
     */
    public WebResponseClass Get_Profile_Task(String userId, String apikey) {
        String URL_CONNECT = Main_url;
        try {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            connection_respones_String = new WebResponseClass();
            HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 30000);
            HttpPost httpPost = new HttpPost(URL_CONNECT);

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("tag", "get_profile"));
            nameValuePairs.add(new BasicNameValuePair("user_id", userId));
            nameValuePairs.add(new BasicNameValuePair("token", apikey));
            String params = getStringFromNameValuePair(nameValuePairs);
            // Encrypts "tag=get_profile&user_id=<id>&token=<key>".
            params = getEncryptData(params);
            nameValuePairs.clear();
            nameValuePairs.add(new BasicNameValuePair("query", params));

            UrlEncodedFormEntity requestentity = null;
            try {
                requestentity = new UrlEncodedFormEntity(nameValuePairs);
            } catch (UnsupportedEncodingException e) {
                throw new java.lang.AssertionError(e);
            }
            httpPost.setEntity(requestentity);
            httpPost.setHeader("Accept", "application/json");
            httpPost.setHeader("Content-type", "application/x-www-form-urlencoded");
            // The single blocking step of this call; everything before it only builds the request.
            HttpResponse httpResponse = httpClient.execute(httpPost);
            InputStream inputStream = httpResponse.getEntity().getContent();
            if (inputStream != null) {
                connection_respones_String.setStrData(convertInputStreamToString(inputStream));
                connection_respones_String.setResponse(httpResponse);
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    Jsonloginset result = Utill.getAuthenticationFromJson(connection_respones_String.getStrData());
                    connection_respones_String.setData(result);
                }

            }
        } catch (Exception e) {
            Log.d("InputStream", e.getLocalizedMessage());
        }

        return connection_respones_String;
    }


    /**
     * Posts tag "edit_profile" with user_id, mobile, location, age, image, password and token. The
     * arguments arrive in a different order: password is fourth in the signature but sixth among
     * the sent pairs.
     */
    public WebResponseClass Update_Profile(String user_id, String mobile, String location, String password, String age, String image, String apikey) {
        String URL_CONNECT = Main_url;
        try {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            connection_respones_String = new WebResponseClass();
            HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 30000);
            HttpPost httpPost = new HttpPost(URL_CONNECT);
            // Only image is trimmed, so " pic.png " is sent as "pic.png" while the other fields
            // keep their spaces. A null image throws NullPointerException here, before anything is
            // built or sent.
            image = image.trim();
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            nameValuePairs.add(new BasicNameValuePair("tag", "edit_profile"));
            nameValuePairs.add(new BasicNameValuePair("user_id", user_id));
            nameValuePairs.add(new BasicNameValuePair("mobile", mobile));
            nameValuePairs.add(new BasicNameValuePair("location", location));
            nameValuePairs.add(new BasicNameValuePair("age", age));
            nameValuePairs.add(new BasicNameValuePair("image", image));
            // The password travels only inside the encrypted query, like every other value.
            nameValuePairs.add(new BasicNameValuePair("password", password));
            nameValuePairs.add(new BasicNameValuePair("token", apikey));
            String params = getStringFromNameValuePair(nameValuePairs);
            params = getEncryptData(params);

            nameValuePairs.clear();
            nameValuePairs.add(new BasicNameValuePair("query", params));

            UrlEncodedFormEntity requestentity = null;
            try {
                requestentity = new UrlEncodedFormEntity(nameValuePairs);
            } catch (UnsupportedEncodingException e) {
                throw new java.lang.AssertionError(e);
            }
            httpPost.setEntity(requestentity);
            httpPost.setHeader("Accept", "application/json");
            httpPost.setHeader("Content-type",
                    "application/x-www-form-urlencoded");

            // Unlike the sign-up methods, this one adds a token pair, so the server gets both
            // user_id and token.
            HttpResponse httpResponse = httpClient.execute(httpPost);
            InputStream inputStream = httpResponse.getEntity().getContent();

            if (inputStream != null) {
                connection_respones_String
                        .setStrData(convertInputStreamToString(inputStream));
                connection_respones_String.setResponse(httpResponse);
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    Jsonloginset result = Utill
                            .getAuthenticationFromJson(connection_respones_String
                                    .getStrData());
                    connection_respones_String.setData(result);
                }

            }
        } catch (Exception e) {
            Log.d("InputStream", e.getLocalizedMessage());
        }

        return connection_respones_String;
    }


    /**
     * Posts tag "add_android_device". The regId argument goes out as "device_id", and token_id is
     * its own pair, separate from "token", which carries apikey.
     */
    public WebResponseClass post_Notification_Task(String regId, String token_id, String user_id, String apikey) {
        String URL_CONNECT = Main_url;
        try {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            connection_respones_String = new WebResponseClass();
            HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 30000);
            HttpPost httpPost = new HttpPost(URL_CONNECT);

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            nameValuePairs.add(new BasicNameValuePair("tag", "add_android_device"));
            // The parameter is named regId but the key sent is "device_id", the same key the
            // sign-up methods use for their device argument.
            nameValuePairs.add(new BasicNameValuePair("device_id", regId));
            nameValuePairs.add(new BasicNameValuePair("token_id", token_id));
            nameValuePairs.add(new BasicNameValuePair("user_id", user_id));
            nameValuePairs.add(new BasicNameValuePair("token", apikey));

            String params = getStringFromNameValuePair(nameValuePairs);
            // Encrypts
            // "tag=add_android_device&device_id=<regId>&token_id=<t>&user_id=<id>&token=<key>".
            params = getEncryptData(params);

            nameValuePairs.clear();
            nameValuePairs.add(new BasicNameValuePair("query", params));

            UrlEncodedFormEntity requestentity = null;
            try {
                requestentity = new UrlEncodedFormEntity(nameValuePairs);
            } catch (UnsupportedEncodingException e) {
                throw new java.lang.AssertionError(e);
            }
            httpPost.setEntity(requestentity);
            httpPost.setHeader("Accept", "application/json");
            httpPost.setHeader("Content-type", "application/x-www-form-urlencoded");

            HttpResponse httpResponse = httpClient.execute(httpPost);

            InputStream inputStream = httpResponse.getEntity().getContent();

            if (inputStream != null) {
                connection_respones_String
                        .setStrData(convertInputStreamToString(inputStream));
                connection_respones_String.setResponse(httpResponse);
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    Jsonloginset result = Utill
                            .getAuthenticationFromJson(connection_respones_String
                                    .getStrData());
                    connection_respones_String.setData(result);
                }

            }
        } catch (Exception e) {
            Log.d("InputStream", e.getLocalizedMessage());
        }

        return connection_respones_String;
    }


    /**
     * Posts tag "pool_answer". It carries the same answer fields as Save_Answers_Task plus date,
     * but time_taken is not taken from any argument.
     */
    public WebResponseClass Save_Pool_Answers_Task(String user_id, String question_id, String option,
                                                   String date, String apikey) {
        String URL_CONNECT = Main_url;
        try {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            connection_respones_String = new WebResponseClass();
            HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 30000);
            HttpPost httpPost = new HttpPost(URL_CONNECT);
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            nameValuePairs.add(new BasicNameValuePair("tag", "pool_answer"));
            nameValuePairs.add(new BasicNameValuePair("user_id", user_id));
            nameValuePairs.add(new BasicNameValuePair("question_id", question_id));
            nameValuePairs.add(new BasicNameValuePair("option", option));
            // Fixed at "0" because this method has no time argument, so every pool answer reports
            // zero.
            nameValuePairs.add(new BasicNameValuePair("time_taken", "0"));
            // The date follows time_taken and precedes token in the plaintext order.
            nameValuePairs.add(new BasicNameValuePair("date", date));
            nameValuePairs.add(new BasicNameValuePair("token", apikey));
            String params = getStringFromNameValuePair(nameValuePairs);
            params = getEncryptData(params);

            nameValuePairs.clear();
            nameValuePairs.add(new BasicNameValuePair("query", params));
            UrlEncodedFormEntity requestentity = null;
            try {
                requestentity = new UrlEncodedFormEntity(nameValuePairs);
            } catch (UnsupportedEncodingException e) {
                throw new java.lang.AssertionError(e);
            }
            httpPost.setEntity(requestentity);
            httpPost.setHeader("Accept", "application/json");
            httpPost.setHeader("Content-type", "application/x-www-form-urlencoded");

            HttpResponse httpResponse = httpClient.execute(httpPost);

            InputStream inputStream = httpResponse.getEntity().getContent();

            if (inputStream != null) {
                connection_respones_String
                        .setStrData(convertInputStreamToString(inputStream));
                connection_respones_String.setResponse(httpResponse);
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    Jsonloginset result = Utill
                            .getAuthenticationFromJson(connection_respones_String
                                    .getStrData());
                    connection_respones_String.setData(result);
                }

            }
        } catch (Exception e) {
            Log.d("InputStream", e.getLocalizedMessage());
        }

        return connection_respones_String;
    }


    /**
     * Posts tag "quizz_start_pool" with user_id, counter and token. Like
     * Get_previous_winners_task, it passes counter through as a String.
     */
    public WebResponseClass get_dates_pool(String user_id, String counter, String apikey) {
        String URL_CONNECT = Main_url;
        try {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            connection_respones_String = new WebResponseClass();
            HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 30000);
            HttpPost httpPost = new HttpPost(URL_CONNECT);
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            nameValuePairs.add(new BasicNameValuePair("tag", "quizz_start_pool"));
            nameValuePairs.add(new BasicNameValuePair("user_id", user_id));
            nameValuePairs.add(new BasicNameValuePair("counter", counter));
            nameValuePairs.add(new BasicNameValuePair("token", apikey));

            String params = getStringFromNameValuePair(nameValuePairs);
            // Encrypts "tag=quizz_start_pool&user_id=<id>&counter=<n>&token=<key>".
            params = getEncryptData(params);

            nameValuePairs.clear();
            nameValuePairs.add(new BasicNameValuePair("query", params));

            UrlEncodedFormEntity requestentity = null;
            try {
                requestentity = new UrlEncodedFormEntity(nameValuePairs);
            } catch (UnsupportedEncodingException e) {
                throw new java.lang.AssertionError(e);
            }
            httpPost.setEntity(requestentity);
            httpPost.setHeader("Accept", "application/json");
            httpPost.setHeader("Content-type", "application/x-www-form-urlencoded");

            HttpResponse httpResponse = httpClient.execute(httpPost);

            InputStream inputStream = httpResponse.getEntity().getContent();

            if (inputStream != null) {
                connection_respones_String
                        .setStrData(convertInputStreamToString(inputStream));
                connection_respones_String.setResponse(httpResponse);
                // The returned list, when present, is parsed only for status 200.
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    Jsonloginset result = Utill
                            .getAuthenticationFromJson(connection_respones_String
                                    .getStrData());
                    connection_respones_String.setData(result);
                }

            }
        } catch (Exception e) {
            Log.d("InputStream", e.getLocalizedMessage());
        }

        return connection_respones_String;
    }


    /**
     * Posts tag "answer" with user_id, date and token. It differs from Get_Pool_Answers only in
     * its tag, "answer" instead of "view_pool_answer".
     */
    public WebResponseClass Get_Answers_datewise(String user_id, String date, String apikey) {
        String URL_CONNECT = Main_url;
        try {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            connection_respones_String = new WebResponseClass();
            HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 30000);
            HttpPost httpPost = new HttpPost(URL_CONNECT);

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("tag", "answer"));
            nameValuePairs.add(new BasicNameValuePair("user_id", user_id));
            nameValuePairs.add(new BasicNameValuePair("date", date));
            nameValuePairs.add(new BasicNameValuePair("token", apikey));

            String params = getStringFromNameValuePair(nameValuePairs);
            // Encrypts "tag=answer&user_id=<id>&date=<date>&token=<key>".
            params = getEncryptData(params);

            nameValuePairs.clear();
            nameValuePairs.add(new BasicNameValuePair("query", params));

            UrlEncodedFormEntity requestentity = null;
            try {
                requestentity = new UrlEncodedFormEntity(nameValuePairs);
            } catch (UnsupportedEncodingException e) {
                throw new java.lang.AssertionError(e);
            }
            httpPost.setEntity(requestentity);
            httpPost.setHeader("Accept", "application/json");
            httpPost.setHeader("Content-type", "application/x-www-form-urlencoded");

            HttpResponse httpResponse = httpClient.execute(httpPost);

            InputStream inputStream = httpResponse.getEntity().getContent();

            if (inputStream != null) {
                connection_respones_String
                        .setStrData(convertInputStreamToString(inputStream));
                connection_respones_String.setResponse(httpResponse);
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    Jsonloginset result = Utill
                            .getAuthenticationFromJson(connection_respones_String
                                    .getStrData());
                    connection_respones_String.setData(result);
                }

            }
        } catch (Exception e) {
            Log.d("InputStream", e.getLocalizedMessage());
        }

        return connection_respones_String;
    }


    /**
     * Posts tag "wallet_points" with user_id and token, and returns the filled holder.
     */
    public WebResponseClass post_wallets_points(String user_id, String apikey) {
        String URL_CONNECT = Main_url;
        try {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            connection_respones_String = new WebResponseClass();
            HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 30000);
            HttpPost httpPost = new HttpPost(URL_CONNECT);
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("tag", "wallet_points"));
            nameValuePairs.add(new BasicNameValuePair("user_id", user_id));
            nameValuePairs.add(new BasicNameValuePair("token", apikey));

            String params = getStringFromNameValuePair(nameValuePairs);
            // Encrypts "tag=wallet_points&user_id=<id>&token=<key>"; nothing about the points
            // themselves is sent.
            params = getEncryptData(params);

            nameValuePairs.clear();

            nameValuePairs.add(new BasicNameValuePair("query", params));

            UrlEncodedFormEntity requestentity = null;
            try {
                requestentity = new UrlEncodedFormEntity(nameValuePairs);
            } catch (UnsupportedEncodingException e) {
                throw new java.lang.AssertionError(e);
            }
            httpPost.setEntity(requestentity);
            httpPost.setHeader("Accept", "application/json");
            httpPost.setHeader("Content-type",
                    "application/x-www-form-urlencoded");

            HttpResponse httpResponse = httpClient.execute(httpPost);

            InputStream inputStream = httpResponse.getEntity().getContent();

            if (inputStream != null) {
                connection_respones_String
                        .setStrData(convertInputStreamToString(inputStream));
                connection_respones_String.setResponse(httpResponse);
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    Jsonloginset result = Utill
                            .getAuthenticationFromJson(connection_respones_String
                                    .getStrData());
                    connection_respones_String.setData(result);
                }

            }
        } catch (Exception e) {
            Log.d("InputStream", e.getLocalizedMessage());
        }

        return connection_respones_String;
    }


    /**
     * Posts tag "redeemed" with user_id and token. The request names no amount, so its pair list
     * has the same shape as post_wallets_points.
     */
    public WebResponseClass post_redeem_wallet_points(String user_id, String apikey) {
        String URL_CONNECT = Main_url;
        try {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            connection_respones_String = new WebResponseClass();
            HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 30000);
            HttpPost httpPost = new HttpPost(URL_CONNECT);
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            nameValuePairs.add(new BasicNameValuePair("tag", "redeemed"));
            nameValuePairs.add(new BasicNameValuePair("user_id", user_id));
            nameValuePairs.add(new BasicNameValuePair("token", apikey));

            String params = getStringFromNameValuePair(nameValuePairs);
            // The only difference from the wallet-points request inside the encrypted text is the
            // tag.
            params = getEncryptData(params);

            nameValuePairs.clear();

            nameValuePairs.add(new BasicNameValuePair("query", params));

            UrlEncodedFormEntity requestentity = null;
            try {
                requestentity = new UrlEncodedFormEntity(nameValuePairs);
            } catch (UnsupportedEncodingException e) {
                throw new java.lang.AssertionError(e);
            }
            httpPost.setEntity(requestentity);
            httpPost.setHeader("Accept", "application/json");
            httpPost.setHeader("Content-type",
                    "application/x-www-form-urlencoded");

            HttpResponse httpResponse = httpClient.execute(httpPost);

            InputStream inputStream = httpResponse.getEntity().getContent();

            if (inputStream != null) {
                connection_respones_String
                        .setStrData(convertInputStreamToString(inputStream));
                connection_respones_String.setResponse(httpResponse);
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    Jsonloginset result = Utill
                            .getAuthenticationFromJson(connection_respones_String
                                    .getStrData());
                    connection_respones_String.setData(result);
                }

            }
        } catch (Exception e) {
            Log.d("InputStream", e.getLocalizedMessage());
        }

        return connection_respones_String;
    }


    /**
     * Posts tag "refferal" with user_id and token; the spelling of the tag is what gets sent.
     */
    public WebResponseClass Get_referral_data_task(String user_id, String apikey) {
        String URL_CONNECT = Main_url;
        try {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            connection_respones_String = new WebResponseClass();
            HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 30000);
            HttpPost httpPost = new HttpPost(URL_CONNECT);
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("tag", "refferal"));
            nameValuePairs.add(new BasicNameValuePair("user_id", user_id));
            nameValuePairs.add(new BasicNameValuePair("token", apikey));

            String params = getStringFromNameValuePair(nameValuePairs);
            // Encrypts "tag=refferal&user_id=<id>&token=<key>".
            params = getEncryptData(params);

            nameValuePairs.clear();

            nameValuePairs.add(new BasicNameValuePair("query", params));

            UrlEncodedFormEntity requestentity = null;
            try {
                requestentity = new UrlEncodedFormEntity(nameValuePairs);
            } catch (UnsupportedEncodingException e) {
                throw new java.lang.AssertionError(e);
            }
            httpPost.setEntity(requestentity);
            httpPost.setHeader("Accept", "application/json");
            httpPost.setHeader("Content-type",
                    "application/x-www-form-urlencoded");

            HttpResponse httpResponse = httpClient.execute(httpPost);

            InputStream inputStream = httpResponse.getEntity().getContent();

            if (inputStream != null) {
                connection_respones_String
                        .setStrData(convertInputStreamToString(inputStream));
                connection_respones_String.setResponse(httpResponse);
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    Jsonloginset result = Utill
                            .getAuthenticationFromJson(connection_respones_String
                                    .getStrData());
                    connection_respones_String.setData(result);
                }

            }
        } catch (Exception e) {
            Log.d("InputStream", e.getLocalizedMessage());
        }

        return connection_respones_String;
    }


    /**
     * Posts tag "feedback" with user_id, message and token.
     */
    public WebResponseClass Send_feedback_data(String user_id, String message, String apikey) {
        String URL_CONNECT = Main_url;
        try {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            connection_respones_String = new WebResponseClass();
            HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 30000);
            HttpPost httpPost = new HttpPost(URL_CONNECT);

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("tag", "feedback"));
            nameValuePairs.add(new BasicNameValuePair("user_id", user_id));
            // Free text is escaped by Uri.encode, so "a&b=c" becomes "a%26b%3Dc" and cannot split
            // into extra pairs. Line breaks become %0A.
            nameValuePairs.add(new BasicNameValuePair("message", message));
            nameValuePairs.add(new BasicNameValuePair("token", apikey));

            String params = getStringFromNameValuePair(nameValuePairs);
            params = getEncryptData(params);

            nameValuePairs.clear();

            nameValuePairs.add(new BasicNameValuePair("query", params));

            UrlEncodedFormEntity requestentity = null;
            try {
                requestentity = new UrlEncodedFormEntity(nameValuePairs);
            } catch (UnsupportedEncodingException e) {
                throw new java.lang.AssertionError(e);
            }
            httpPost.setEntity(requestentity);
            httpPost.setHeader("Accept", "application/json");
            httpPost.setHeader("Content-type",
                    "application/x-www-form-urlencoded");

            // A long message only makes the encrypted query longer; the form still holds the one
            // query field.
            HttpResponse httpResponse = httpClient.execute(httpPost);

            InputStream inputStream = httpResponse.getEntity().getContent();

            if (inputStream != null) {
                connection_respones_String
                        .setStrData(convertInputStreamToString(inputStream));
                connection_respones_String.setResponse(httpResponse);
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    Jsonloginset result = Utill
                            .getAuthenticationFromJson(connection_respones_String
                                    .getStrData());
                    connection_respones_String.setData(result);
                }

            }
        } catch (Exception e) {
            Log.d("InputStream", e.getLocalizedMessage());
        }

        return connection_respones_String;
    }


    /**
     * Posts tag "ads_controller" with token alone, the smallest request here:
     * "tag=ads_controller&token=<key>" before encryption.
     */
    public WebResponseClass post_Advertisement_Task(String apikey) {
        String URL_CONNECT = Main_url;
        try {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            connection_respones_String = new WebResponseClass();
            HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 30000);

            HttpPost httpPost = new HttpPost(URL_CONNECT);

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            nameValuePairs.add(new BasicNameValuePair("tag", "ads_controller"));
            nameValuePairs.add(new BasicNameValuePair("token", apikey));

            String params = getStringFromNameValuePair(nameValuePairs);
            // Even a request with only one real value is encrypted; no method here sends plaintext
            // pairs.
            params = getEncryptData(params);

            nameValuePairs.clear();

            nameValuePairs.add(new BasicNameValuePair("query", params));
            UrlEncodedFormEntity requestentity = null;
            try {
                requestentity = new UrlEncodedFormEntity(nameValuePairs);
            } catch (UnsupportedEncodingException e) {
                throw new java.lang.AssertionError(e);
            }
            httpPost.setEntity(requestentity);
            httpPost.setHeader("Accept", "application/json");
            httpPost.setHeader("Content-type",
                    "application/x-www-form-urlencoded");

            HttpResponse httpResponse = httpClient.execute(httpPost);

            InputStream inputStream = httpResponse.getEntity().getContent();

            if (inputStream != null) {
                connection_respones_String
                        .setStrData(convertInputStreamToString(inputStream));
                connection_respones_String.setResponse(httpResponse);
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    Jsonloginset result = Utill
                            .getAuthenticationFromJson(connection_respones_String
                                    .getStrData());
                    connection_respones_String.setData(result);
                }

            }
        } catch (Exception e) {
            Log.d("InputStream", e.getLocalizedMessage());
        }

        return connection_respones_String;
    }


    /**
     * Posts tag "view_pool_answer" with user_id, date and token, the same fields as
     * Get_Answers_datewise.
     */
    public WebResponseClass Get_Pool_Answers(String user_id, String date, String apikey) {
        String URL_CONNECT = Main_url;
        try {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            connection_respones_String = new WebResponseClass();
            HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 30000);
            HttpPost httpPost = new HttpPost(URL_CONNECT);

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("tag", "view_pool_answer"));
            nameValuePairs.add(new BasicNameValuePair("user_id", user_id));
            nameValuePairs.add(new BasicNameValuePair("date", date));
            nameValuePairs.add(new BasicNameValuePair("token", apikey));

            String params = getStringFromNameValuePair(nameValuePairs);
            // Encrypts "tag=view_pool_answer&user_id=<id>&date=<date>&token=<key>".
            params = getEncryptData(params);
            nameValuePairs.clear();
            nameValuePairs.add(new BasicNameValuePair("query", params));

            UrlEncodedFormEntity requestentity = null;
            try {
                requestentity = new UrlEncodedFormEntity(nameValuePairs);
            } catch (UnsupportedEncodingException e) {
                throw new java.lang.AssertionError(e);
            }
            httpPost.setEntity(requestentity);
            httpPost.setHeader("Accept", "application/json");
            httpPost.setHeader("Content-type",
                    "application/x-www-form-urlencoded");

            HttpResponse httpResponse = httpClient.execute(httpPost);

            InputStream inputStream = httpResponse.getEntity().getContent();

            if (inputStream != null) {
                connection_respones_String
                        .setStrData(convertInputStreamToString(inputStream));
                connection_respones_String.setResponse(httpResponse);
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    Jsonloginset result = Utill
                            .getAuthenticationFromJson(connection_respones_String
                                    .getStrData());
                    connection_respones_String.setData(result);
                }

            }
        } catch (Exception e) {
            Log.d("InputStream", e.getLocalizedMessage());
        }

        return connection_respones_String;
    }


    /**
     * Posts tag "notifications", with the userId argument sent as "user_id", and token.
     */
    public WebResponseClass getNotifications(String userId, String apikey) {
        String URL_CONNECT = Main_url;
        try {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            connection_respones_String = new WebResponseClass();
            HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 30000);
            HttpPost httpPost = new HttpPost(URL_CONNECT);
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("tag", "notifications"));

            nameValuePairs.add(new BasicNameValuePair("user_id", userId));
            nameValuePairs.add(new BasicNameValuePair("token", apikey));

            String params = getStringFromNameValuePair(nameValuePairs);
            // Encrypts "tag=notifications&user_id=<id>&token=<key>".
            params = getEncryptData(params);
            nameValuePairs.clear();
            nameValuePairs.add(new BasicNameValuePair("query", params));

            UrlEncodedFormEntity requestentity = null;
            try {
                requestentity = new UrlEncodedFormEntity(nameValuePairs);
            } catch (UnsupportedEncodingException e) {
                throw new java.lang.AssertionError(e);
            }
            httpPost.setEntity(requestentity);
            httpPost.setHeader("Accept", "application/json");
            httpPost.setHeader("Content-type",
                    "application/x-www-form-urlencoded");

            HttpResponse httpResponse = httpClient.execute(httpPost);
            InputStream inputStream = httpResponse.getEntity().getContent();
            if (inputStream != null) {
                connection_respones_String
                        .setStrData(convertInputStreamToString(inputStream));
                connection_respones_String.setResponse(httpResponse);
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    Jsonloginset result = Utill
                            .getAuthenticationFromJson(connection_respones_String
                                    .getStrData());
                    connection_respones_String.setData(result);
                }
            }
        } catch (Exception e) {
            Log.d("InputStream", e.getLocalizedMessage());
        }
        return connection_respones_String;
    }

    /**
     * Encrypts the flattened pairs with a fresh ApiCrypter and returns ApiCrypter.bytesToHex of
     * the result. If anything throws, the trace is printed and "" is returned; callers post
     * whatever comes back, so a failure here sends an empty query.
     */
    public String getEncryptData(String params) {
        String stringhex = "";
        // A new ApiCrypter per call, so no crypter object is shared between requests in this
        // class.
        ApiCrypter crypter = new ApiCrypter();
        try {
            stringhex = ApiCrypter.bytesToHex(crypter.encrypt(params));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stringhex;
    }

    /**
     * Undoes the reply side: decrypts the joined body text with a fresh ApiCrypter, reads the
     * resulting bytes as UTF-8, then URL-decodes them. If decrypt or the UTF-8 conversion throws,
     * decrypted is still "" and that is what convertInputStreamToString returns.
     */
    private String getDecryptData(String params) {
        String decrypted = "";

        ApiCrypter crypter = new ApiCrypter();
        try {
            // The body text is passed to decrypt exactly as convertInputStreamToString joined it,
            // with line breaks already removed.
            decrypted = new String(crypter.decrypt(params), "UTF-8");
            // The decrypted text is URL-decoded as a second step, so "a+b%26c" becomes "a b&c". If
            // the text holds a '%' not followed by two hex digits, decode throws. The catch then
            // leaves decrypted holding the UTF-8 text from the line above, so the caller gets that
            // text undecoded rather than an empty string.
            decrypted = URLDecoder.decode(decrypted, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decrypted;
    }

}
