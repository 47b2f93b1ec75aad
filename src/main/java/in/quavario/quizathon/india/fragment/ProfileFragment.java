/*
 * Shows and edits the signed-in user's profile. onCreateView fills the header from SessionManager
 * preferences, then runs Get_profile to load the editable fields, the state spinner and the
 * performance rows from the server. A new picture goes from the camera or gallery through
 * CropActivity to onActivityResult, which shows the cropped file and keeps its encoded form in
 * encoded_image_String. The update button copies the fields into Mobile_no, location, age and
 * password and calls updateProfile, which posts them encrypted, plus the optional image, through
 * Retrofit and saves the returned picture, mobile and selected state to preferences. Logout clears
 * the Facebook session and login flags, then opens WelcomeActivity.
 */
package in.quavario.quizathon.india.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Session;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;
import com.squareup.picasso.Picasso;

import in.quavario.quizathon.india.BaseActivity;
import in.quavario.quizathon.india.CropActivity;
import in.quavario.quizathon.india.R;
import in.quavario.quizathon.india.WelcomeActivity;
import in.quavario.quizathon.india.adapter.Question_get_set;
import in.quavario.quizathon.india.alert.Alert;
import in.quavario.quizathon.india.api.ApiManager;
import in.quavario.quizathon.india.model.UpdateProfileResponse;
import in.quavario.quizathon.india.picasso.CircleTransform;
import in.quavario.quizathon.india.uttils.NestedListView;
import in.quavario.quizathon.india.uttils.Post_Connection;
import in.quavario.quizathon.india.uttils.SessionManager;
import in.quavario.quizathon.india.uttils.Utility;
import in.quavario.quizathon.india.uttils.Utill;
import in.quavario.quizathon.india.uttils.WebResponseClass;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * Holds the state that ties the profile form, the picture-picking flow and the two network paths
 * together; most fields are written in one callback and read in another, so their order of use
 * matters.
 */
public class ProfileFragment extends BaseFragment {

    /**
     * Request codes that onActivityResult uses to tell the camera, gallery and crop results apart;
     * the three values must stay distinct or one result would be handled by the wrong branch.
     */
    private static final int CAMERA_REQUEST = 2015;
    private static final int PICK_IMAGE = 100;
    private static final int CROP_IMAGE = 110;

    static int profile_number = 0;
    /**
     * Passed through Html.fromHtml in onCreateView so the activity title is drawn in white.
     */
    String title = "<font color=#FFFFFF>Profile</font>";
    /**
     * Static, so it holds the fragment manager of whichever activity created the latest instance.
     */
    public static FragmentManager manager;
    TextView mobile_text, textView_username, textView_email_id, location_text;
    TextView age_text, age_number, password_text;

    public File f;
    int columnindex;
    Uri selectedImage;
    Fragment fragment = null;
    ImageView imageView_user_pic;
    Dialog dialog_camera, dialog_logout;

    EditText textView_phn_num, password_number;
    EditText location_name;
    Button update_profile, logout_profile;

    /**
     * Recreated in Get_profile.onPreExecute before each load, so a reload starts from an empty
     * list instead of appending duplicate rows.
     */
    ArrayList<Question_get_set> arrayList_profile;
    NestedListView list_profile;
    int i;

    SharedPreferences prefs;
    /**
     * Static flag kept true while this fragment is resumed and false once it pauses; it is also
     * set in onCreateView.
     */
    public static boolean back_stack_profile;
    /**
     * Mobile_no, location, age and password are copied from the form at the moment update is
     * pressed and read later by updateProfile; Mobile_no_old keeps the number stored in the
     * session when the screen opened.
     */
    String Mobile_no, location, age, password, Mobile_no_old;
    Uri URI = null;
    String file_path;
    /**
     * Path of the last picked or cropped image; starts empty, so updateProfile sends no picture
     * until a crop has finished.
     */
    String image_path = "";
    /**
     * Holds the location loaded from the server, used to preselect the spinner; after a successful
     * update it is replaced by the spinner's selected item.
     */
    String state = "";
    /**
     * Stays null until a crop result is processed, and updateProfile attaches an image part only
     * when it is non-null.
     */
    String encoded_image_String;

    Cursor cursor;

    BitmapFactory.Options options;

    /**
     * Content URI of the MediaStore row created in openCamera; the camera writes into it and the
     * CAMERA_REQUEST branch reads the file path back from it.
     */
    Uri mCapturedImageURI;

    /**
     * Inflates the layout, binds the views, fills the name, email and picture from the session,
     * starts the profile download when online, applies the font and wires the logout, update and
     * picture listeners.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.profile_screen, container, false);

        manager = getActivity().getSupportFragmentManager();
        initView(rootView);
        // Set here as well as in onResume, so the flag is already true while the view is being
        // built.
        back_stack_profile = true;
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        ((BaseActivity) getActivity()).setTitle(Html.fromHtml(title));
        // A sample size of 2 decodes at half the width and half the height, which is a quarter of
        // the pixels.
        options = new BitmapFactory.Options();
        options.inSampleSize = 2;

        list_profile = (NestedListView) rootView.findViewById(R.id.list_profile);
        update_profile = (Button) rootView.findViewById(R.id.update_profile);
        logout_profile = (Button) rootView.findViewById(R.id.logout_profile);
        imageView_user_pic = (ImageView) rootView.findViewById(R.id.imageView_user_pic);
        textView_username = (TextView) rootView.findViewById(R.id.textView_username);
        textView_email_id = (TextView) rootView.findViewById(R.id.textView_email_id);
        textView_phn_num = (EditText) rootView.findViewById(R.id.textView_phn_num);
        age_text = (TextView) rootView.findViewById(R.id.age_text);
        age_number = (TextView) rootView.findViewById(R.id.age_number);
        password_text = (TextView) rootView.findViewById(R.id.password_text);
        location_name = (EditText) rootView.findViewById(R.id.location_name);
        password_number = (EditText) rootView.findViewById(R.id.password_number);
        location_text = (TextView) rootView.findViewById(R.id.location_text);
        mobile_text = (TextView) rootView.findViewById(R.id.mobile_text);
        // The spinner gets its adapter only when Get_profile succeeds; until then it has no items
        // and getSelectedItem returns null.
        stateSpinner = (Spinner) rootView.findViewById(R.id.spinner_states);

        // The header shows the cached session values right away, before the server answers.
        textView_username.setText(SessionManager.get_session_name(prefs));
        textView_email_id.setText(SessionManager.get_session_emailid(prefs));
        Mobile_no_old = SessionManager.get_session_phonemobile(prefs);

        try {
            // Shows the cached picture URL cut to a circle, with the default drawable both while
            // loading and on error; any exception is printed so the rest of the setup still runs.
            Picasso.with(getActivity()).load(SessionManager.get_session_image(prefs)).placeholder(R.drawable.profile_pic).transform(new CircleTransform()).error(R.drawable.profile_pic).into(imageView_user_pic);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (Utill.isOnline(getActivity())) {
            try {
                // The user id becomes params[0] in Get_profile.doInBackground.
                new Get_profile().execute(SessionManager.get_session_userid(prefs));

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(getActivity(), "No Internet Connectivity", Toast.LENGTH_SHORT).show();
        }

        // createFromAsset throws if the font file is not in the app's assets, which would stop
        // onCreateView here.
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Light.ttf");
        textView_username.setTypeface(font, Typeface.BOLD);
        textView_email_id.setTypeface(font);
        textView_phn_num.setTypeface(font);
        mobile_text.setTypeface(font);
        location_text.setTypeface(font);
        location_name.setTypeface(font);
        age_text.setTypeface(font);
        age_number.setTypeface(font);
        password_text.setTypeface(font);

        // Builds a logout dialog that cannot be cancelled by back or an outside touch, so only the
        // cross or the yes button closes it.
        logout_profile.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog_logout = new Dialog(getActivity());
                dialog_logout.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_logout.setContentView(R.layout.dialog_logout);
                dialog_logout.setCancelable(false);
                Button button_dialog_yes = (Button) dialog_logout.findViewById(R.id.button_dialog_yes);

                dialog_logout.show();

                TextView dialog_text_cross = (TextView) dialog_logout.findViewById(R.id.dialog_text_cross);
                dialog_text_cross.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_logout.dismiss();
                    }
                });

                button_dialog_yes.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_logout.dismiss();

                        // Close and clear the Facebook session
                        Session session = Session.getActiveSession();
                        // An open active session is closed and its token cleared; with no active
                        // session, a new one is created and made active so its cached token
                        // information can be cleared as well.
                        if (session != null) {
                            if (!session.isClosed()) {
                                session.closeAndClearTokenInformation();
                            }
                        } else {
                            session = new Session(getActivity());
                            Session.setActiveSession(session);
                            session.closeAndClearTokenInformation();
                        }

                        // WelcomeActivity starts and both login flags are set to false before
                        // finish() ends the hosting activity, so the next launch does not find a
                        // logged-in session.
                        Intent intent = new Intent(getActivity(), WelcomeActivity.class);
                        startActivity(intent);

                        SessionManager.saveSession_check_login(prefs, false);
                        SessionManager.savePreference(prefs, SessionManager.SESSION_LOGGED_IN, false);
                        getActivity().finish();
                    }
                });
            }
        });

        update_profile.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The values are read at click time, so any edit made after the profile loaded is
                // what gets sent.
                Mobile_no = textView_phn_num.getText().toString();
                location = location_name.getText().toString();
                age = age_number.getText().toString();
                password = password_number.getText().toString();

                updateProfile();

            }
        });

        // A tap on the picture opens a dialog that cannot be cancelled, offering camera, gallery
        // or cancel; camera and gallery leave it open and onActivityResult dismisses it once a
        // result comes back OK.
        imageView_user_pic.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog_camera = new Dialog(getActivity());
                dialog_camera.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_camera.setContentView(R.layout.custom_camera_dialog);
                dialog_camera.setCancelable(false);
                Button cam_cancel = (Button) dialog_camera.findViewById(R.id.cam_cancel);
                Button camera = (Button) dialog_camera.findViewById(R.id.camera);
                Button gallery = (Button) dialog_camera.findViewById(R.id.gallery);

                camera.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        openCamera();
                    }
                });

                cam_cancel.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog_camera.dismiss();
                    }
                });

                gallery.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        openGallery();
                    }
                });

                dialog_camera.show();
            }
        });

        return rootView;
    }

    /**
     * Inserts an empty MediaStore image row titled profile.jpg to get a content URI, then asks the
     * camera app to write its full-size photo there through EXTRA_OUTPUT; the URI is kept in
     * mCapturedImageURI for the result. Any failure, such as having no camera app, is only
     * printed.
     */
    private void openCamera() {
        try {
            String fileName = "profile.jpg";
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, fileName);
            mCapturedImageURI = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mCapturedImageURI);
            startActivityForResult(intent, CAMERA_REQUEST);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps ACTION_PICK on external images in a chooser, so the user picks which app supplies the
     * picture.
     */
    private void openGallery() {

        startActivityForResult(Intent.createChooser(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), "Select Picture"), PICK_IMAGE);
    }

    Uri imageUri;

    /**
     * Only RESULT_OK is handled; any other result leaves every field unchanged. Gallery and camera
     * results both go on to CropActivity, and only the crop result changes image_path for the
     * upload and sets encoded_image_String.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PICK_IMAGE) {
                try {
                    dialog_camera.dismiss();
                    selectedImage = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    // Get the cursor
                    cursor = getActivity().getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                    // Move to first row
                    cursor.moveToFirst();

                    // getColumnIndex returns -1 when the provider has no DATA column, and the
                    // following getString then throws into the catch below, so no crop starts.
                    columnindex = cursor.getColumnIndex(filePathColumn[0]);
                    file_path = cursor.getString(columnindex);

                    URI = Uri.parse("file://" + file_path);
                    image_path = file_path;
                    imageUri = URI;
                    cursor.close();

                    if (resultCode != Activity.RESULT_CANCELED) {
                        Bundle b = new Bundle();
                        b.putString("path", URI.toString());
                        Intent intent = new Intent(getActivity(), CropActivity.class);
                        intent.putExtras(b);

                        startActivityForResult(intent, CROP_IMAGE);
                    }
                } catch (Exception e) {
                }

            } else if (requestCode == CAMERA_REQUEST) {
                try {
                    dialog_camera.dismiss();
                    String[] projection = {MediaStore.Images.Media.DATA};
                    // Reads the file path of the row created in openCamera; unlike the gallery
                    // branch, the cropper gets the content URI string rather than a file URI.
                    Cursor cursor = getActivity().managedQuery(mCapturedImageURI, projection, null, null, null);
                    int column_index_data = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

                    cursor.moveToFirst();
                    String capturedImageFilePath = cursor.getString(column_index_data);
                    image_path = capturedImageFilePath;
                    imageUri = mCapturedImageURI;

                    if (resultCode != Activity.RESULT_CANCELED) {
                        Bundle b = new Bundle();
                        b.putString("path", mCapturedImageURI.toString());
                        Intent intent = new Intent(getActivity(), CropActivity.class);
                        intent.putExtras(b);

                        startActivityForResult(intent, CROP_IMAGE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == CROP_IMAGE) {
                try {
                    dialog_camera.dismiss();
                    // CropActivity returns its output under the extra key "croopeduri"; the key
                    // must match exactly or getString returns null and Uri.parse throws into the
                    // catch.
                    Uri ur=Uri.parse(data.getExtras().getString("croopeduri"));
                    String filepathe=getPath(getActivity(),ur);

                    try {
                        // Loads from the local file, so the new picture shows at once, before
                        // anything is uploaded.
                        Picasso.with(getActivity()).load( new File(filepathe)).placeholder(R.drawable.profile_pic).transform(new CircleTransform()).error(R.drawable.profile_pic).into(imageView_user_pic);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    image_path = filepathe;

                    // The returned string is what updateProfile later sends as the image part.
                    encoded_image_String = compressImageAndGetBase64(image_path);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        back_stack_profile = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        back_stack_profile = false;
    }

    /**
     * Loads the profile for the user id in params[0] and fills the form on the UI thread; it
     * resets arrayList_profile first.
     */
    class Get_profile extends AsyncTask<String, Void, Void> {

        WebResponseClass post_connection_result = null;
        Post_Connection post_Connection;
        String register_result;
        ProgressDialog dialog;
        String response;
        String id;
        String msg;
        JSONObject jsonObject, jsonObject2, jsonObject3, jsonObject4;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            post_Connection = new Post_Connection();

            dialog = new ProgressDialog(getActivity(), R.style.MyTheme);
            dialog.setCancelable(false);
            dialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
            dialog.setIndeterminate(true);
            dialog.setIndeterminateDrawable(getActivity().getResources().getDrawable(R.drawable.my_animation));

            showProgress();
            arrayList_profile = new ArrayList<Question_get_set>();
        }

        @Override
        protected Void doInBackground(String... params) {
            if (Utill.isOnline(getActivity())) {
                try {
                    String apikey = SessionManager.get_api_key(prefs);
                    post_connection_result = post_Connection.Get_Profile_Task(params[0], apikey);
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
                if (Utill.isOnline(getActivity())) {
                    try {
                        if (post_connection_result.getResponse().getStatusLine().getStatusCode() == 200) {
                            jsonObject = new JSONObject(post_connection_result.getStrData());
                            msg = jsonObject.getString("error");
                            if (msg.equals("FALSE")) {
                                // Every field comes from the "winners" object; a missing key
                                // throws and skips the rest of the success path, including the
                                // session save.
                                jsonObject2 = jsonObject.getJSONObject("winners");

                                textView_phn_num.setText(jsonObject2.getString("mobile_number"));
                                password_number.setText(jsonObject2.getString("encrypted_password"));
                                location_name.setText(jsonObject2.getString("user_location"));
                                state=jsonObject2.getString("user_location");
                                // The spinner adapter is built from the states array each time a
                                // profile loads, replacing any earlier adapter.
                                ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(), R.array.states, android.R.layout.simple_spinner_item);
                                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                stateSpinner.setAdapter(adapter);

                                if(!TextUtils.isEmpty(state)){
                                    // getPosition looks for an exact match of the stored location
                                    // in the states array; for example, if the array held it at
                                    // index 4, item 4 becomes selected.
                                    int spinnerPosition = adapter.getPosition(state);
                                    stateSpinner.setSelection(spinnerPosition);
                                }else {
                                    // With an empty location the spinner falls back to the fixed
                                    // position 9.
                                    stateSpinner.setSelection(9);
                                }

                                age_number.setText(jsonObject2.getString("age"));

                                String imageString = jsonObject2.getString("user_profile");

                                // The fresh mobile number and picture URL overwrite the session
                                // values, so the header shows the server's picture on the next
                                // visit too.
                                SessionManager.saveSession_phonemobile(prefs, jsonObject2.getString("mobile_number"));
                                SessionManager.saveSession_image(prefs, imageString);

                                Picasso.with(getActivity()).load(SessionManager.get_session_image(prefs)).placeholder(R.drawable.profile_pic).transform(new CircleTransform()).error(R.drawable.profile_pic).into(imageView_user_pic);

                                try {

                                    // Each "performance" entry maps day to date, score to
                                    // attempted and time_taken to description. A failure inside
                                    // the loop stops it, but rows already added and the fields
                                    // filled above are kept.
                                    JSONArray jsonArray = jsonObject.getJSONArray("performance");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        jsonObject4 = jsonArray.getJSONObject(i);

                                        Question_get_set get_set = new Question_get_set();

                                        get_set.setDate(jsonObject4.getString("day"));
                                        get_set.setAttempted(jsonObject4.getString("score"));
                                        get_set.setDescription(jsonObject4.getString("time_taken"));

                                        arrayList_profile.add(get_set);
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else {
                                // When the server reports an error, the dialog's only button
                                // replaces this screen with DashboardFragmentLatest.
                                String error_msg = jsonObject.getString("error_msg");
                                final AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
                                alertDialog.setMessage(error_msg);
                                alertDialog.setPositiveButton(
                                        "OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                fragment = new DashboardFragmentLatest();
                                                ((BaseActivity) getActivity()).replaceFragmentWithPopBackStack(fragment, true);
                                            }
                                        });

                                alertDialog.show();
                            }
                        } else {
                            // Any status other than 200 shows "Connection Timeout" and leads to
                            // the dashboard the same way.
                            final AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
                            alertDialog.setMessage("Connection Timeout");
                            alertDialog.setPositiveButton(
                                    "OK",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            fragment = new DashboardFragmentLatest();
                                            ((BaseActivity) getActivity()).replaceFragmentWithPopBackStack(fragment, true);
                                        }
                                    });

                            alertDialog.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(getActivity(), "No Internet Connectivity", Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                Utility.printStackTrace(e);
            }
        }
    }

    /**
     * Sends an update with six string parameters, passed to Update_Profile in the same order along
     * with the API key, and saves the returned picture and mobile to the session.
     */
    class update_profile extends AsyncTask<String, Void, Void> {

        WebResponseClass post_connection_result = null;
        Post_Connection post_Connection;
        String register_result;
        ProgressDialog dialog;
        String response;
        String id;
        String msg;
        JSONObject jsonObject, jsonObject2;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            post_Connection = new Post_Connection();

            dialog = new ProgressDialog(getActivity(), R.style.MyTheme);
            dialog.setCancelable(false);
            dialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
            dialog.setIndeterminate(true);
            dialog.setIndeterminateDrawable(getActivity().getResources().getDrawable(R.drawable.my_animation));
            showProgress();
        }

        @Override
        protected Void doInBackground(String... params) {
            if (Utill.isOnline(getActivity())) {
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

            hideProgress();

            if (Utill.isOnline(getActivity())) {
                try {
                    // Unlike Get_profile, no HTTP status is checked; the body is parsed directly,
                    // and a null or non-JSON body throws into the catch below.
                    jsonObject = new JSONObject(post_connection_result.getStrData());
                    msg = jsonObject.getString("error");
                    if (msg.equals("FALSE")) {
                        Toast.makeText(getActivity(), jsonObject.getString("success"), Toast.LENGTH_LONG).show();
                        jsonObject2 = jsonObject.getJSONObject("user");
                        String imageString = jsonObject2.getString("user_profile");


                        SessionManager.saveSession_image(prefs, imageString);

                        try {
                            // The mobile number is read in its own try, so a missing key does not
                            // undo the picture already saved.
                            String mobile_number = jsonObject2.getString("mobile_number");
                            SessionManager.saveSession_phonemobile(prefs, mobile_number);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        String error_msg = jsonObject.getString("error_msg");
                        Toast.makeText(getActivity(), error_msg, Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                Toast.makeText(getActivity(), "No Internet Connectivity", Toast.LENGTH_LONG).show();
            }
        }
    }

    Spinner stateSpinner;
    /**
     * Sends the form through Retrofit: the text fields travel as one encrypted text/plain part and
     * the picture as an optional second part. The progress indicator shown here is hidden first in
     * both onResponse and onFailure, so it ends whatever the outcome.
     */
    public void updateProfile(){
        this.showProgress();
        final Retrofit retrofit = getRetrofitClient();
        final ApiManager api = retrofit.create(ApiManager.class);

        RequestBody requestBody_user_id = RequestBody.create(MediaType.parse("text/plain"), SessionManager.get_session_userid(prefs));
        RequestBody requestBody_mobile= RequestBody.create(MediaType.parse("text/plain"), Mobile_no);
        RequestBody requestBody_tag= RequestBody.create(MediaType.parse("text/plain"), "edit_profile");
        RequestBody requestBody_location= RequestBody.create(MediaType.parse("text/plain"), location);
        RequestBody requestBody_password= RequestBody.create(MediaType.parse("text/plain"), password);
        RequestBody requestBody_age= RequestBody.create(MediaType.parse("text/plain"), age);

        // Stays null, so no picture is sent, unless a crop has set both image_path and
        // encoded_image_String.
        RequestBody fbody = null;
        // a picked picture goes only once cropped and encoded
        if (image_path != null && !TextUtils.isEmpty(image_path) && encoded_image_String != null) {
            // Takes the text after the last slash, so "/sdcard/DCIM/a.jpg" gives "a.jpg"; a path
            // ending in "/" gives an empty name and no image part.
            String fileName = image_path.substring(image_path.lastIndexOf('/') + 1);
            if (fileName != null && !fileName.equalsIgnoreCase("")) {
                fbody = RequestBody.create(MediaType.parse("text/plain"), encoded_image_String);
            }
        }

        String apikey = SessionManager.get_api_key(prefs);
        RequestBody requestBody_apikey = RequestBody.create(MediaType.parse("text/plain"), apikey);

        // These pairs, in this order, are joined into one string by getStringFromNameValuePair and
        // then passed through getEncryptData; the result is the only text part the call sends.
        final List<NameValuePair> params_post = new ArrayList<NameValuePair>();
        params_post.add(new BasicNameValuePair("tag", "edit_profile"));
        params_post.add(new BasicNameValuePair("token", apikey));
        params_post.add(new BasicNameValuePair("user_id", SessionManager.get_session_userid(prefs)));
        params_post.add(new BasicNameValuePair("mobile", Mobile_no));
        params_post.add(new BasicNameValuePair("location", location));
        params_post.add(new BasicNameValuePair("password", password));
        params_post.add(new BasicNameValuePair("age", age));
        String query = Post_Connection.getStringFromNameValuePair(params_post);
        Post_Connection post_Connection = new Post_Connection();
        query = post_Connection.getEncryptData(query);
        RequestBody query_body = RequestBody.create(MediaType.parse("text/plain"), query);
        // Only query_body and fbody are handed to updateProfile; fbody may be null when no new
        // picture was cropped.
        Call<UpdateProfileResponse> call = api.updateProfile(query_body, fbody);
        call.enqueue(new Callback<UpdateProfileResponse>() {
            @Override
            public void onResponse(Response<UpdateProfileResponse> response, Retrofit retrofit) {
                try {
                    hideProgress();
                    if (response.isSuccess()) {
                        Log.d(response.message(), "" + response.body());
                        // Compares "False" ignoring case, so "FALSE" and "false" both count as
                        // success here, while Get_profile accepts only "FALSE".
                        if (response.body().getError().equalsIgnoreCase("False")) {
                            try {
                                Toast.makeText(getActivity(), response.body().getSuccess(), Toast.LENGTH_LONG).show();
                                // The server's picture URL and mobile number replace the session
                                // values, so the header matches what was saved.
                                String imageString = response.body().getUser().getUserProfile();
                                SessionManager.saveSession_image(prefs, imageString);
                                try {
                                    String mobile_number = response.body().getUser().getMobileNumber();
                                    SessionManager.saveSession_phonemobile(prefs, mobile_number);
                                    // The saved location is the spinner's current item, not the
                                    // location text box; it is null when the profile never loaded,
                                    // because the spinner then has no adapter.
                                    state = (String) stateSpinner.getSelectedItem();
                                    SessionManager.savePreference(prefs, SessionManager.LOCATION, state);

                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            } catch (Exception e) {
                                Utility.printStackTrace(e);
                            }
                        } else {
                            // When the server reports an error without a message, nothing is shown
                            // after the progress indicator hides.
                            if (response.body().getError_msg() != null) {
                                Alert.alert(getActivity(), "", response.body().getError_msg(), "", "Ok", null, null, true);
                            }
                        }

                    } else {
                        // A non-success HTTP status from Retrofit shows a generic retry alert.
                        Alert.alert(getActivity(), "", "Error occurred. Please try again!", "", "Ok", null, null, true);

                    }
                } catch (Exception e) {
                }

            }

            @Override
            public void onFailure(Throwable t) {
                // Reached when no response arrives or the body cannot be converted; the user gets
                // a toast and the stack trace is printed.
                hideProgress();
                showToast("Error occurred. Please try again!");
                Utility.printStackTrace(t);
            }
        });

    }



}
