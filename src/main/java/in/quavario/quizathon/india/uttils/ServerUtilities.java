package in.quavario.quizathon.india.uttils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import in.quavario.quizathon.india.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * State here is static and shared by every call. prefs is set only in register, so register must
 * run before unregister in a process.
 */
public class ServerUtilities {

	private static final int MAX_ATTEMPTS = 5;
	private static final int BACKOFF_MILLI_SECONDS = 2000;

	private static final Random random = new Random();
	static ArrayList<String> student_list;
	static WebResponseClass connection_respones_String;
	static SharedPreferences prefs;
	
	/**
	 * Register this account/device pair within the server.
	 *
	 */
	public static boolean register(final Context context, final String regId) {
		student_list=new ArrayList<String>();
		 prefs = PreferenceManager.getDefaultSharedPreferences(context);
	    Log.i(CommonUtilities.TAG, "registering device");
	    // The id is saved before any network attempt, so it stays stored even when every attempt
	    // fails.
	    SessionManager.save_regId(prefs, regId);
		String serverUrl = CommonUtilities.SERVER_URL;
		Map<String, String> params = new HashMap<String, String>();
		
	
		
		params.put("regid", regId);
		
		// Once GCM returns a registration id, we need to register it in the
		// server. As the server might be down, we will retry it a couple
		// times.
		long backoff = BACKOFF_MILLI_SECONDS + random.nextInt(1000);
		// After each failure but the last, the thread sleeps and then the wait doubles. Starting
		// from 2000–2999 ms, that gives for example 2500, 5000, 10000 and 20000 ms.
		for (int i = 1; i <= MAX_ATTEMPTS; i++) {
			Log.d(CommonUtilities.TAG, "Attempt #" + i + " to register");
			try {
				CommonUtilities.displayMessage(context, context.getString(
						R.string.server_registering, i, MAX_ATTEMPTS));
				post(serverUrl, regId);
				String message = context.getString(R.string.server_registered);
				CommonUtilities.displayMessage(context, message);
				return true;
			} catch (IOException e) {
				// Retry on any error.
				Log.e(CommonUtilities.TAG, "Failed to register on attempt " + i, e);
				// No sleep follows the last attempt. Control falls through to the error message.
				if (i == MAX_ATTEMPTS) {
					break;
				}
				try {
					Log.d(CommonUtilities.TAG, "Sleeping for " + backoff + " ms before retry");
					Thread.sleep(backoff);
				} catch (InterruptedException e1) {
					// Activity finished before we complete - exit.
					Log.d(CommonUtilities.TAG, "Thread interrupted: abort remaining retries!");
					// Restores the interrupt flag so the caller can still see the interruption.
					Thread.currentThread().interrupt();
					return false;
				}
				// increase backoff exponentially
				backoff *= 2;
			}
		}
		String message = context.getString(R.string.server_register_error,
				MAX_ATTEMPTS);
		CommonUtilities.displayMessage(context, message);
		return false;
	}



	/**
	 * Unregister this account/device pair within the server.
	 */
	static void unregister(final Context context, final String regId) {
		Log.i(CommonUtilities.TAG, "unregistering device");
		String serverUrl = CommonUtilities.SERVER_URL + "/unregister";
		Map<String, String> params = new HashMap<String, String>();
		params.put("regId", regId);
		try {
			post(serverUrl, regId);
			
			
			SessionManager.savePreference(prefs, SessionManager.REGISTERED_DEVICE_TO_SERVER, false);
		
			
			String message = context.getString(R.string.server_unregistered);
			CommonUtilities.displayMessage(context, message);
		} catch (IOException e) {
			// At this point the device is unregistered from GCM, but still
			// registered in the server.
			// We could try to unregister again, but it is not necessary:
			// if the server tries to send a message to the device, it will get
			// a "NotRegistered" error message and should unregister the device.
			String message = context.getString(R.string.server_unregister_error,
					e.getMessage());
			CommonUtilities.displayMessage(context, message);
		}
	}
	


	/**
	 * Issue a POST request to the server.
	 *
	 * @param endpoint
	 *            POST address.
	 * @param params
	 *            registration id sent as the request parameter.
	 * 
	 * @throws IOException
	 *             propagated from POST.
	 */
	private static void post(String endpoint, String params) throws IOException {
		
		
		try 
		{			
			DefaultHttpClient client = new DefaultHttpClient();
			// The response goes into a static field, replaced on every call, so only the latest
			// call's result is kept.
			connection_respones_String = new WebResponseClass();			
		
			final HttpParams httpParams = client.getParams();
			// Sets the connection timeout only. 180000 ms is 3 minutes.
			HttpConnectionParams.setConnectionTimeout(httpParams, 180000);
			HttpPost post = new HttpPost(endpoint);		
	
			List<NameValuePair> params_post = new ArrayList<NameValuePair>();
			
			params_post.add(new BasicNameValuePair("regId",  params));
	
			HttpEntity entity = null;

			try 
			{
				// Encoding POST data
				entity = new UrlEncodedFormEntity(params_post);
			} 
			catch (UnsupportedEncodingException e) 
			{
				// The default encoding is one every JVM supports, so this marks a case that cannot
				// occur.
				throw new AssertionError(e);
			}
			post.setEntity(entity);
			post.setHeader("Accept", "application/json");
		    post.setHeader("Content-type", "application/x-www-form-urlencoded");		    
	
			// Making HTTP Request
			HttpResponse response = client.execute(post);
	      
			InputStream in_st = response.getEntity().getContent();
	
		
			// Store the response body if there is one
			if (in_st != null) 
			{				
			 // Body and response are stored only when there is a content stream. Otherwise the
			 // fresh object keeps its initial state.
			 connection_respones_String.setStrData(convertInputStreamToString(in_st));			
			 connection_respones_String.setResponse(response);			 
			}
		}
		catch (IOException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			 Log.d("InputStream", e.getLocalizedMessage());
			 e.printStackTrace();
		}
		
		
		
	}
	
	private static String convertInputStreamToString(InputStream inputStream) throws IOException {
	    // Lines are joined with their line breaks removed, so "a\nb" becomes "ab". Bytes decode
	    // with the platform default charset.
	    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
	    String line = "";
	    String result = "";
	    while ((line = bufferedReader.readLine()) != null)
	        result += line;

	    inputStream.close();
	    return result;

	}
}
