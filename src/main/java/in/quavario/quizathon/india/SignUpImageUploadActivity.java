/*
 * Final sign-up step where the user may set a profile picture, after which the profile is sent to
 * the server and the app moves to the home screen. The button opens a camera-or-gallery prompt.
 * The chosen picture's path is resolved in onActivityResult, shown as a round preview,
 * Base64-encoded and handed to changepic, while the skip link calls changepic with an empty path
 * so no image part is sent. changepic posts the encrypted profile fields through Retrofit. On a
 * server success it stores the returned image and mobile number, then checkReferralCode either
 * runs Add_referral_code or goes straight home. Session values read once in initView reach
 * changepic through shared fields.
 */
package in.quavario.quizathon.india;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;
import com.squareup.picasso.Picasso;

import in.quavario.quizathon.india.alert.Alert;
import in.quavario.quizathon.india.api.ApiManager;
import in.quavario.quizathon.india.model.UpdateProfileResponse;
import in.quavario.quizathon.india.picasso.CircleTransform;
import in.quavario.quizathon.india.uttils.Post_Connection;
import in.quavario.quizathon.india.uttils.SessionManager;
import in.quavario.quizathon.india.uttils.Utility;
import in.quavario.quizathon.india.uttils.Utill;
import in.quavario.quizathon.india.uttils.WebResponseClass;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import retrofit.Call;
import retrofit.Response;
import retrofit.Retrofit;

public class SignUpImageUploadActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for the camera intent; onActivityResult matches it to read the photo back
     * through mCapturedImageURI.
     */
    private static final int CAMERA_REQUEST = 2015;
    /**
     * Request code for the gallery chooser; its result carries the picked image's content URI in
     * the returned Intent.
     */
    private static final int PICK_IMAGE = 100;

    Cursor cursor;
    String file_path;
    int columnindex;
    int i;
    Uri selectedImage;
    /**
     * Mobile_no, location and age are filled from the session in initView and sent by changepic
     * inside the encrypted query.
     */
    String Mobile_no = "";
    String location = "";
    String age = "";
    String password = "";
    ImageView imageView_user_pic;
    Uri URI = null;
    /**
     * Feeds the final file path: onActivityResult sets it in either branch and then resolves it
     * with getPath before encoding.
     */
    Uri imageUri = null;
    String image_path = " ";
    /**
     * Content URI created by openCamera before the camera starts; the camera writes the photo
     * there and the CAMERA_REQUEST branch reads it back.
     */
    Uri mCapturedImageURI;
    BitmapFactory.Options options;
    /**
     * Base64 text of the compressed picture, set just before onActivityResult calls changepic and
     * read by changepic as the image part.
     */
    String encoded_image_String;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up_image_upload);
        options = new BitmapFactory.Options();
        initView();

        initToolbarWithoutHomeIcon();
        setTitle("Select Profile Picture");

    }


    @Override
    protected void initView() {
        super.initView();

        imageView_user_pic = (ImageView) findViewById(R.id.imageView_user_pic);

        Mobile_no = SessionManager.get_session_phonemobile(prefs);
        age = SessionManager.get_session_age(prefs);
        // Location falls back to an empty string; SignUpLocaltionUpdateActivity stores it under
        // LOCATION before opening this screen.
        location = SessionManager.getPreferenceString(prefs, SessionManager.LOCATION, "");
        try {
            // Shows the image URL already in the session, with the profile_pic drawable while
            // loading and if loading fails; any exception while building the request is only
            // logged.
            Picasso.with(SignUpImageUploadActivity.this)
                    .load(SessionManager.get_session_image(prefs))
                    .placeholder(R.drawable.profile_pic)
                    .transform(new CircleTransform())
                    .error(R.drawable.profile_pic)
                    .into(imageView_user_pic);


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_image_upload:
                // Alert.alert receives the "Camera" and "Gallery" labels followed by two
                // Runnables; here the first opens the camera and the second the gallery.
                Alert.alert(SignUpImageUploadActivity.this, "", "Please select profile image.", "Camera", "Gallery", new Runnable() {
                    @Override
                    public void run() {
                        openCamera();
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        openGallery();
                    }
                }, true);
                break;
            case R.id.tv_do_later:
                // Skipping still updates the profile: an empty path makes changepic send no image
                // part, and a successful reply still leads to the referral check and the home
                // screen.
                changepic("");
                break;
        }
    }

    /**
     * Starts intent to open camera
     */
    private void openCamera() {
        try {
            String fileName = "profile.jpg";
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, fileName);
            // Inserting an empty MediaStore row gives a content URI that the camera fills through
            // EXTRA_OUTPUT, and the same URI is queried for its file path when the result comes
            // back. If the insert or the launch throws, the error is logged and no camera opens.
            mCapturedImageURI = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mCapturedImageURI);
            startActivityForResult(intent, CAMERA_REQUEST);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openGallery() {
        Intent gallery =
                new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Wraps the ACTION_PICK intent in a chooser; the picked image arrives in onActivityResult
        // under PICK_IMAGE as data.getData().
        startActivityForResult(Intent.createChooser(gallery, "Select Picture"), PICK_IMAGE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled, so a cancelled camera or gallery leaves the preview and the
        // profile untouched.
        if (resultCode == Activity.RESULT_OK) {


            if (requestCode == PICK_IMAGE) {
                try {

                    selectedImage = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    // Turns the picked content URI into a file path through the DATA column. A
                    // null Intent, a null cursor or a missing column throws into the catch below,
                    // which shows a toast and returns before any upload.
                    cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                    cursor.moveToFirst();
                    columnindex = cursor.getColumnIndex(filePathColumn[0]);
                    file_path = cursor.getString(columnindex);
                    URI = Uri.parse("file://" + file_path);
                    imageUri = URI;
                    image_path = file_path;
                    cursor.close();
                    if (resultCode == Activity.RESULT_CANCELED) {

                    } else {
                        try {
                            Picasso.with(SignUpImageUploadActivity.this)
                                    .load(URI)
                                    .placeholder(R.drawable.profile_pic)
                                    .transform(new CircleTransform())
                                    .error(R.drawable.profile_pic)
                                    .into(imageView_user_pic);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    showToast("Can't read this picture. Please choose another.");
                    return;
                }
            } else if (requestCode == CAMERA_REQUEST) {
                try {
                    String[] projection = {MediaStore.Images.Media.DATA};
                    // Reads the DATA path of the row inserted by openCamera. If this throws, the
                    // error is only logged and the steps after the branches still run with
                    // whatever imageUri holds.
                    Cursor cursor = managedQuery(mCapturedImageURI, projection, null, null, null);
                    int column_index_data = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    cursor.moveToFirst();
                    String capturedImageFilePath = cursor.getString(column_index_data);
                    image_path = capturedImageFilePath;
                    imageUri = mCapturedImageURI;
                    if (resultCode == Activity.RESULT_CANCELED) {

                    } else {
                        try {
                            Picasso.with(SignUpImageUploadActivity.this)
                                    .load(mCapturedImageURI)
                                    .placeholder(R.drawable.profile_pic)
                                    .transform(new CircleTransform())
                                    .error(R.drawable.profile_pic)
                                    .into(imageView_user_pic);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Any OK result that reaches here, including one with another request code, re-derives
            // image_path from imageUri through getPath, replacing the path set in the branch
            // above.
            image_path = getPath(SignUpImageUploadActivity.this, imageUri);
            // The Base64 string must be ready before changepic runs, because changepic reads
            // encoded_image_String when it builds the image part.
            encoded_image_String = compressImageAndGetBase64(image_path);
            // The upload starts on every OK result but a gallery pick that can't be read.
            changepic(image_path);

        }
    }

    /**
     * An empty stored referral code goes straight home; otherwise Add_referral_code sends the user
     * id and code, and goes home when it finishes.
     */
    private void checkReferralCode() {
        String id = SessionManager.get_session_userid(prefs);
        String referral_code = SessionManager.get_friendreferral_code(prefs);
        if (!referral_code.equalsIgnoreCase("")) {
            new Add_referral_code().execute(id, referral_code);
        } else {
            gotoHomeScreen();
        }
    }

    /**
     * Sends one edit_profile request and drives the rest of the flow from its callbacks. path only
     * decides whether an image part is attached, since the image itself comes from
     * encoded_image_String.
     */
    public void changepic(String path) {


        // The progress indicator stays up until onResponse or onFailure hides it.
        showProgress();

        Retrofit retrofit = getRetrofitClient();
        ApiManager api = retrofit.create(ApiManager.class);

        RequestBody user_id = RequestBody.create(MediaType.parse("text/plain"), SessionManager.get_session_userid(prefs));
        RequestBody mobile = RequestBody.create(MediaType.parse("text/plain"), Mobile_no);
        RequestBody tag = RequestBody.create(MediaType.parse("text/plain"), "edit_profile");
        RequestBody location_String = RequestBody.create(MediaType.parse("text/plain"), location);
        RequestBody pass = RequestBody.create(MediaType.parse("text/plain"), password);
        RequestBody age_String = RequestBody.create(MediaType.parse("text/plain"), age);

        RequestBody fbody = null;
        // An image part is attached only when the path is non-empty and has a non-empty name after
        // its last slash. Example: "/sdcard/DCIM/p.jpg" gives "p.jpg" and attaches the image,
        // while "/sdcard/DCIM/" gives "" and sends none. A path with no slash keeps the whole
        // string, because lastIndexOf returns -1 and -1 + 1 is 0.
        if (path != null && !TextUtils.isEmpty(path)) {
            String fileName = path.substring(path.lastIndexOf('/') + 1);

            if (fileName != null && !fileName.equalsIgnoreCase("")) {
                // The part carries the Base64 text as text/plain, not the raw file bytes.
                fbody = RequestBody.create(MediaType.parse("text/plain"), encoded_image_String);
            }
        }

        String apikey = SessionManager.get_api_key(prefs);
        RequestBody tag_string_req = RequestBody.create(MediaType.parse("text/plain"), apikey);

        // The profile fields travel as one string: getStringFromNameValuePair joins them,
        // getEncryptData encrypts them, and they are sent as query_body alongside the optional
        // image body.
        List<NameValuePair> params_post = new ArrayList<NameValuePair>();
        params_post.add(new BasicNameValuePair("tag", "edit_profile"));
        params_post.add(new BasicNameValuePair("token", apikey));
        params_post.add(new BasicNameValuePair("user_id", SessionManager.get_session_userid(prefs)));
        params_post.add(new BasicNameValuePair("mobile", Mobile_no));
        params_post.add(new BasicNameValuePair("location", location));
        params_post.add(new BasicNameValuePair("password", password));
        params_post.add(new BasicNameValuePair("age", age));
        String query = Post_Connection.getStringFromNameValuePair(params_post);
        query = new Post_Connection().getEncryptData(query);
        RequestBody query_body = RequestBody.create(MediaType.parse("text/plain"), query);
        Call<UpdateProfileResponse> call = api.updateProfile(
                query_body,
                fbody
        );

        // The request runs asynchronously, so this method returns at once and all navigation
        // happens in the callbacks.
        call.enqueue(new retrofit.Callback<UpdateProfileResponse>() {

            @Override
            public void onResponse(Response<UpdateProfileResponse> response,
                                   Retrofit retrofit) {
                try {
                    hideProgress();

                    if (response.isSuccess()) {
                        Log.d(response.message(), "" + response.body());
                        // Success means an error field equal to "False", ignoring case. A null
                        // body or error field throws, the outer catch swallows it, and the user
                        // stays on this screen with the progress already hidden.
                        if (response.body().getError().equalsIgnoreCase("False")) {
                            try {

                                Toast.makeText(SignUpImageUploadActivity.this, response.body().getSuccess(), Toast.LENGTH_LONG).show();

                                // The returned image URL and mobile number overwrite the session
                                // copies; a failure while saving the number is logged without
                                // stopping the referral step.
                                String imageString = response.body().getUser().getUserProfile();
                                SessionManager.saveSession_image(prefs, imageString);
                                try {
                                    String mobile_number = response.body().getUser().getMobileNumber();
                                    SessionManager.saveSession_phonemobile(prefs, mobile_number);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // The referral check, and through it the home screen, is reached
                                // only after a successful update.
                                checkReferralCode();
                            } catch (Exception e) {
                                Utility.printStackTrace(e);
                            }
                        } else {
                            // A failure reply without an error_msg shows nothing and leaves the
                            // user on this screen.
                            if (response.body().getError_msg() != null) {
                                Alert.alert(SignUpImageUploadActivity.this, "", response.body().getError_msg(), "", "Ok", null, null, true);
                            }
                        }
                    } else {
                        // A response that Retrofit does not count as successful shows a generic
                        // alert and keeps the user here.
                        Alert.alert(SignUpImageUploadActivity.this, "", "Error occurred. Please try again!", "", "Ok", null, null, true);
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(Throwable t) {
                // Network or conversion failures hide the progress and show a toast, with no
                // navigation.
                hideProgress();
                showToast("Error occurred. Please try again!");
                Utility.printStackTrace(t);
            }
        });

    }

    /**
     * Both flags are saved before HomeScreen starts, and finish then removes this screen so Back
     * does not return to it.
     */
    private void gotoHomeScreen() {
        SessionManager.savePreference(prefs, SessionManager.IS_PROFILE_PIC_SCREEN_OPENED, true);
        SessionManager.savePreference(prefs, SessionManager.SESSION_LOGGED_IN, true);
        Intent intent = new Intent(SignUpImageUploadActivity.this, HomeScreen.class);
        startActivity(intent);
        finish();
    }

    /**
     * Posts profile fields with Post_Connection.Update_Profile off the main thread and handles the
     * JSON reply much like changepic's callback. execute must be given six strings, which are
     * passed in order as params[0] to params[5] with the api key appended.
     */
    class UpdateProfileAsync extends AsyncTask<String, Void, Void> {
        ProgressDialog dialog;
        Post_Connection post_Connection;
        String id;
        WebResponseClass post_connection_result = null;
        String response;
        JSONObject jsonObject;
        JSONObject jsonObject2;
        String msg;
        String register_result;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            post_Connection = new Post_Connection();


            dialog = new ProgressDialog(SignUpImageUploadActivity.this, R.style.MyTheme);
            dialog.setCancelable(false);
            dialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
            dialog.setIndeterminate(true);
            dialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.my_animation));
            showProgress();
        }

        @Override
        protected Void doInBackground(String... params) {

            if (Utill.isOnline(SignUpImageUploadActivity.this)) {
                try {
                    String apikey = SessionManager.get_api_key(prefs);
                    post_connection_result = post_Connection.Update_Profile(params[0], params[1], params[2], params[3], params[4], params[5], apikey);
                } catch (Exception e) {
                    System.out.println(e);
                }
            } else {
                hideProgress();
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                hideProgress();

                if (Utill.isOnline(SignUpImageUploadActivity.this)) {


                    try {
                        // A null result from a request that threw makes this line throw; the catch
                        // only logs it, so no message is shown.
                        jsonObject = new JSONObject(post_connection_result.getStrData());
                        msg = jsonObject.getString("error");
                        // Unlike the Retrofit path, success here requires error to be exactly
                        // "FALSE"; any other value shows error_msg in a toast.
                        if (msg.equals("FALSE")) {
                            Toast.makeText(SignUpImageUploadActivity.this, jsonObject.getString("success"), Toast.LENGTH_LONG).show();
                            jsonObject2 = jsonObject.getJSONObject("user");

                            String imageString = jsonObject2.getString("user_profile");
                            SessionManager.saveSession_image(prefs, imageString);
                            try {
                                String mobile_number = jsonObject2.getString("mobile_number");
                                SessionManager.saveSession_phonemobile(prefs, mobile_number);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            checkReferralCode();

                        } else {
                            String error_msg = jsonObject.getString("error_msg");
                            Toast.makeText(SignUpImageUploadActivity.this, error_msg, Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(SignUpImageUploadActivity.this, "No Internet Connectivity", Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                Utility.printStackTrace(e);
            }

        }
    }


    /**
     * Sends the friend's referral code for the user off the main thread, with execute taking the
     * user id and then the code. Whatever the outcome, onPostExecute ends by calling
     * gotoHomeScreen.
     */
    class Add_referral_code extends AsyncTask<String, Void, Void> {
        ProgressDialog dialog;
        Post_Connection post_Connection;
        String id;
        WebResponseClass post_connection_result = null;
        String response;
        JSONObject jsonObject;
        String msg;
        String json_result;
        String email_String;
        String password_String;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            post_Connection = new Post_Connection();
            dialog = new ProgressDialog(SignUpImageUploadActivity.this, R.style.MyTheme);
            dialog.setCancelable(false);
            dialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
            dialog.setIndeterminate(true);
            dialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.my_animation));
            showProgress();
        }

        @Override
        protected Void doInBackground(String... params) {


            if (Utill.isOnline(SignUpImageUploadActivity.this)) {
                try {
                    String apikey = SessionManager.get_api_key(prefs);
                    post_connection_result = post_Connection.add_Referral_code(params[0], params[1], apikey);
                } catch (Exception e) {
                    System.out.println(e);
                }
            } else {
                hideProgress();
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                hideProgress();
                if (Utill.isOnline(SignUpImageUploadActivity.this)) {


                    try {
                        if (post_connection_result != null) {
                            // The HTTP status is checked before parsing: a non-200 status shows
                            // "Network Error" and a null result shows nothing.
                            int status = post_connection_result.getResponse().getStatusLine().getStatusCode();

                            if (status == 200) {
                                response = post_connection_result.getStrData();

                                jsonObject = new JSONObject(response);
                                json_result = jsonObject.getString("error");
                                // error "FALSE" shows msg and "REF" shows error_msg; any other
                                // value shows no message.
                                if (json_result.equals("FALSE")) {
                                    msg = jsonObject.getString("msg");
                                    Toast.makeText(SignUpImageUploadActivity.this, msg, Toast.LENGTH_LONG).show();
                                } else if (json_result.equals("REF")) {
                                    msg = jsonObject.getString("error_msg");
                                    Toast.makeText(SignUpImageUploadActivity.this, msg, Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), "Network Error", Toast.LENGTH_LONG).show();
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "No Internet Connectivity", Toast.LENGTH_LONG).show();
                }
                // Runs after every branch above, including offline and failed requests, as long as
                // no exception escapes to the outer catch.
                gotoHomeScreen();

            } catch (Exception e) {
                Utility.printStackTrace(e);
            }

        }

    }

}
