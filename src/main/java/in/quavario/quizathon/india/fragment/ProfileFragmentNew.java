/*
 * Shows the signed-in user's profile and lets them change their state and profile picture. When
 * the view is created it requests the profile with an encrypted form built from the session token
 * and user id. It then fills the text views, round avatar, state spinner and performance list from
 * the reply. Picking a state from the spinner, or finishing the camera or gallery then crop chain
 * of activity results, calls updateProfile. That upload sends the location and an optional base64
 * image, then stores the returned picture, mobile number and state in preferences. Fields such as
 * location, image_path and encoded_image_String carry values between the result handlers and the
 * upload.
 */
package in.quavario.quizathon.india.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;
import com.squareup.picasso.Picasso;

import in.quavario.quizathon.india.BaseActivity;
import in.quavario.quizathon.india.CropActivity;
import in.quavario.quizathon.india.R;
import in.quavario.quizathon.india.adapter.Profile_Adapter;
import in.quavario.quizathon.india.alert.Alert;
import in.quavario.quizathon.india.api.ApiManager;
import in.quavario.quizathon.india.model.Performance;
import in.quavario.quizathon.india.model.UpdateProfileResponse;
import in.quavario.quizathon.india.model.UserProfileResponse;
import in.quavario.quizathon.india.model.Winners;
import in.quavario.quizathon.india.picasso.CircleTransform;
import in.quavario.quizathon.india.uttils.NestedListView;
import in.quavario.quizathon.india.uttils.Post_Connection;
import in.quavario.quizathon.india.uttils.SessionManager;
import in.quavario.quizathon.india.uttils.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class ProfileFragmentNew extends BaseFragment {

    TextView textView_username;
    TextView textview_weekly_points;
    TextView textview_daily_points;
    TextView textview_question_attempted;
    TextView textview_correct_answer;
    TextView textview_savedstory;
    TextView textview_percentage;
    TextView textview_points_redeem;
    TextView textView_email_id;
    ImageView imageView_user_pic;
    NestedListView list_profile;
    /**
     * Request codes for the three startActivityForResult calls; onActivityResult tells the
     * gallery, camera and crop results apart only by these values, so they must stay distinct.
     */
    private static final int PICK_IMAGE = 100;
    String image_path = "";
    Uri URI = null;
    TextView textview_location;
    TextView textview_mobile;
    ImageView iv_profile_edit_pic;
    ImageView imageview_edit_location;
    /**
     * Selected state name; overwritten by the profile response, by a spinner pick and again after
     * a successful update.
     */
    String state = "";
    Spinner stateSpinner;
    /**
     * Guards onItemSelected so only a selection opened from the edit icon triggers an upload; the
     * setSelection calls made after the profile loads also reach the listener and are ignored
     * while this is false.
     */
    boolean spinnerenable = false;
    /**
     * Passed through Html.fromHtml so the toolbar title is drawn in the font colour given here.
     */
    String title = "<font color=#FFFFFF>My Profile</font>";
    Uri selectedImage;
    Cursor cursor;
    int columnindex;
    String file_path;
    /**
     * Static, so it is shared by every instance; set true when the view is built and on resume,
     * false on pause.
     */
    public static boolean back_stack_profile;
    LinearLayout ll_likesstories;
    Dialog dialog_camera;
    /**
     * Value sent as the location parameter by updateProfile; comes from the loaded profile or from
     * a spinner pick.
     */
    String location;
    private static final int CAMERA_REQUEST = 2015;
    private static final int CROP_IMAGE = 110;    // For Crop activity result
    /**
     * Content URI of the MediaStore row made in openCamera; the camera app writes the photo there
     * and the CAMERA_REQUEST branch reads its path back.
     */
    Uri mCapturedImageURI;
    /**
     * Set only after a crop; a non-null value is what makes updateProfile attach an image part.
     */
    String encoded_image_String;
    int i;
    Uri imageUri;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onCreateOptionsMenu is called for this fragment and can hide the activity's
        // sort, refresh and change items.
        setHasOptionsMenu(true);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // The menu may not contain these ids, so each item is null-checked before hiding.
        MenuItem item = menu.findItem(R.id.action_sort);
        MenuItem item2 = menu.findItem(R.id.action_refresh);
        MenuItem item3 = menu.findItem(R.id.action_change);
        if (item3!=null){
            item3.setVisible(false);
        }
        if (item!=null)
            item.setVisible(false);

        if (item2!=null)
            item2.setVisible(false);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_profile_new, container, false);
        initView(rootView);
        ((BaseActivity)getActivity()).setTitle(Html.fromHtml(title));
        back_stack_profile=true;

        imageView_user_pic = (ImageView) rootView.findViewById(R.id.imageView_user_pic);
        iv_profile_edit_pic = (ImageView) rootView.findViewById(R.id.iv_profile_edit_pic);
        imageview_edit_location = (ImageView) rootView.findViewById(R.id.imageview_edit_location);

        ll_likesstories = (LinearLayout) rootView.findViewById(R.id.ll_likesstories);
        textView_username = (TextView) rootView.findViewById(R.id.textView_username);
        textview_weekly_points = (TextView) rootView.findViewById(R.id.textview_weekly_points);
        textview_daily_points = (TextView) rootView.findViewById(R.id.textview_daily_points);
        textview_question_attempted = (TextView) rootView.findViewById(R.id.textview_question_attempted);
        textview_correct_answer = (TextView) rootView.findViewById(R.id.textview_correct_answer);
        textview_savedstory = (TextView) rootView.findViewById(R.id.textview_savedstory);
        textview_points_redeem = (TextView) rootView.findViewById(R.id.textview_points_redeem);
        textview_percentage = (TextView) rootView.findViewById(R.id.textview_percentage);
        textView_email_id = (TextView) rootView.findViewById(R.id.textView_email_id);
        textview_location = (TextView) rootView.findViewById(R.id.textview_location);
        textview_mobile = (TextView) rootView.findViewById(R.id.textView_mobile);
        list_profile = (NestedListView) rootView.findViewById(R.id.list_profile);
        stateSpinner = (Spinner) rootView.findViewById(R.id.spinner_states);
        // Disabled so a direct tap on the spinner is ignored; the location edit icon is the entry
        // point.
        stateSpinner.setEnabled(false);


        iv_profile_edit_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on each tap and kept in a field because onActivityResult
                // dismisses it once a picture comes back.
                dialog_camera = new Dialog(getActivity());
                dialog_camera.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_camera.setContentView(R.layout.custom_camera_dialog);
                // Back cannot close it; only the Cancel button or a successful result dismisses
                // it.
                dialog_camera.setCancelable(false);
                Button cam_cancel = (Button) dialog_camera.findViewById(R.id.cam_cancel);
                Button camera = (Button) dialog_camera.findViewById(R.id.camera);
                Button gallery = (Button) dialog_camera.findViewById(R.id.gallery);

                camera.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openCamera();
                    }
                });
                cam_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        dialog_camera.dismiss();
                    }
                });
                gallery.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        openGallery();

                    }
                });

                dialog_camera.show();
            }
        });

        imageview_edit_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is raised before opening the dropdown so the next selection counts as
                // the user's choice.
                spinnerenable = true;
                stateSpinner.performClick();
            }
        });

        stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                if (spinnerenable) {
                    // Cleared first so any later selection made by code is not taken as a second
                    // user pick.
                    spinnerenable = false;
                    // E.g. picking a state from the list stores that name in state and location,
                    // then updateProfile posts it.
                    state = (String) stateSpinner.getSelectedItem();
                    location = state;
                    updateProfile();
                }
            }

            public void onNothingSelected(AdapterView<?> parentView) {
                spinnerenable = false;
            }
        });

        ll_likesstories.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Opens the insights screen with these fixed arguments and adds it to the back
                    // stack; any failure is only logged.
                    Fragment fragment = InsightsFlipFragment.getInstance("","","1");
                    ((BaseActivity) getActivity()).replaceFragmentWithPopBackStack(fragment, true);
                } catch (Exception e) {
                    Utility.printStackTrace(e);
                }
            }
        });
        // The profile is fetched again every time the view is created, e.g. on returning from the
        // back stack.
        Profiledetail();
        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
        back_stack_profile=true;
    }

    @Override
    public void onPause() {
        super.onPause();
        back_stack_profile=false;
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * Fetches the profile by joining tag, token and user id into one query string, encrypting it
     * and sending it as the single call argument; the callback fills every view.
     */
    public void Profiledetail() {

        showProgress();
        Retrofit retrofit = getRetrofitClient();
        ApiManager api = retrofit.create(ApiManager.class);
        String apikey = SessionManager.get_api_key(prefs);
        String userid=SessionManager.get_session_userid(prefs);

        List<NameValuePair> params_post = new ArrayList<NameValuePair>();
        params_post.add(new BasicNameValuePair("tag", "get_profile"));
        params_post.add(new BasicNameValuePair("token", apikey));
        params_post.add(new BasicNameValuePair("user_id", userid));



        String query = Post_Connection.getStringFromNameValuePair(params_post);
        Post_Connection post_connection = new Post_Connection();
        query = post_connection.getEncryptData(query);

        Call<UserProfileResponse> call = api.getuserprofile(query);
         call.enqueue(new Callback<UserProfileResponse>() {
            @Override
            public void onResponse(Response<UserProfileResponse> response, Retrofit retrofit) {
                try {
                    hideProgress();

                    // A non-success HTTP status shows a generic alert and leaves all views
                    // unfilled.
                    if (!response.isSuccess()) {
                        Alert.alert(getActivity(), "", "Error occurred. Please try again!", "", "Ok", null, null, true);
                        return;
                    }
                    Log.d(response.message(), "" + response.body());

                    // The server reports success with an error value of "False", compared ignoring
                    // case; any other value is shown as the alert text.
                    if(!response.body().getError().equalsIgnoreCase("False")){
                        if (response.body().getError() != null) {
                            Alert.alert(getActivity(), "", response.body().getError(), "", "Ok", null, null, true);
                        }
                        return;
                    }






                    // Inner try: a null winners object or field throws here, the catch logs it,
                    // and the remaining views stay unfilled.
                    try {

                        Winners winners = response.body().getWinners();
                        textView_username.setText(winners.getUserName());
                        textView_email_id.setText(winners.getUserEmail()) ;
                        textview_mobile.setText(winners.getMobileNumber());
                        // Prefixing an empty string turns each value into text, so a null appears
                        // as the word null instead of throwing.
                        textview_question_attempted.setText(""+response.body().getQuistionsAttempted());
                        textview_correct_answer.setText(""+response.body().getCorrectAnswers());
                        textview_savedstory.setText(""+response.body().getStoryLikes());
                        textview_points_redeem.setText(""+response.body().getRedeemedBalance());
                        textview_percentage.setText(response.body().getPercentage()+"%");
                        // Daily wins are shown with a suffix, e.g. a count of 3 shows as "3
                        // times".
                        textview_daily_points.setText(""+response.body().getDailyWins()+" times");
                        try {
                            // Shows the placeholder while loading and the same drawable on error,
                            // cropped round by CircleTransform.
                            Picasso.with(getActivity()).load(winners.getUserProfile())
                                    .placeholder(R.drawable.profile_pic)
                                    .transform(new CircleTransform())
                                    .error(R.drawable.profile_pic)
                                    .into(imageView_user_pic);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }


                        // The server's location also becomes the default that a later
                        // updateProfile sends.
                        state = response.body().getWinners().getUserLocation();
                        location = state;
                        textview_location.setText(state);

                        // The adapter is rebuilt from the states array resource on every profile
                        // response.
                        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(),
                                R.array.states, android.R.layout.simple_spinner_item);
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        stateSpinner.setAdapter(adapter);

                        if (!TextUtils.isEmpty(state))
                        {
                            // Looks the server's state up in the array by equality to choose the
                            // item to select.
                            int spinnerPosition = adapter.getPosition(state);
                            stateSpinner.setSelection(spinnerPosition);
                        }else {
                            // An empty or null location falls back to the item at index 9 of the
                            // states array.
                            stateSpinner.setSelection(9);
                        }






                        // Performance rows from the response are handed unchanged to
                        // Profile_Adapter for the nested list.
                        List<Performance> performanceList = response.body().getPerformance();



                        Profile_Adapter profile_Adapter = new Profile_Adapter(getActivity(),performanceList);
                        list_profile.setAdapter(profile_Adapter);


                    } catch (Exception e) {
                        Utility.printStackTrace(e);
                    }


                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(Throwable t) {

                // Called on network or conversion failure: hides the progress indicator and shows
                // a toast.
                hideProgress();
                showToast("Error occurred. Please try again!");
                Utility.printStackTrace(t);
            }
        });
    }



    /**
     * Inserts an empty MediaStore image row titled profile.jpg and passes its URI as EXTRA_OUTPUT,
     * so the camera writes the full-size photo there; if the insert or launch throws, it is logged
     * and no camera opens.
     */
    private void openCamera() {
        try {
            String fileName = "profile.jpg";
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, fileName);
            mCapturedImageURI = getActivity().getContentResolver()
                    .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mCapturedImageURI);
            startActivityForResult(intent, CAMERA_REQUEST);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a chooser for picking from external images; the pick arrives as PICK_IMAGE with a
     * content URI in the intent data.
     */
    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only RESULT_OK is handled; on any other result the non-cancelable dialog stays open
        // until the user presses Cancel.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PICK_IMAGE) {
                try {

                    // Gallery branch: resolves the picked item's DATA column to a file path, then
                    // starts CropActivity on it.
                    dialog_camera.dismiss();
                    selectedImage = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    cursor = getActivity().getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                    // Reads the first row; if the provider gives no DATA column the lookup returns
                    // -1, getString throws, and the empty catch means no crop starts.
                    cursor.moveToFirst();
                    columnindex = cursor.getColumnIndex(filePathColumn[0]);
                    file_path = cursor.getString(columnindex);
                    URI = Uri.parse("file://" + file_path);

                    image_path = file_path;
                    imageUri = URI;
                    cursor.close();
                    if (resultCode != Activity.RESULT_CANCELED) {
                        Bundle bundle = new Bundle();
                        // CropActivity receives the image URI as a string under the "path" key.
                        bundle.putString("path", URI.toString());
                        Intent intent = new Intent(getActivity(), CropActivity.class);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, CROP_IMAGE);
                    }

                } catch (Exception e) {

                }
            } else if (requestCode == CAMERA_REQUEST) {

                try {

                    dialog_camera.dismiss();
                    String[] projection = {MediaStore.Images.Media.DATA};
                    // Camera branch: queries the row made in openCamera for the captured photo's
                    // file path; managedQuery leaves the cursor's lifecycle to the activity.
                    Cursor cursor = getActivity().managedQuery(mCapturedImageURI, projection, null, null, null);
                    int column_index_data = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    cursor.moveToFirst();
                    String capturedImageFilePath = cursor.getString(column_index_data);

                    image_path = capturedImageFilePath;
                    imageUri=mCapturedImageURI;

                    if (resultCode != Activity.RESULT_CANCELED) {
                        Bundle bundle = new Bundle();
                        // This branch hands the crop screen the content URI itself, while the
                        // gallery branch hands it a file URI.
                        bundle.putString("path", mCapturedImageURI.toString());
                        Intent intent = new Intent(getActivity(), CropActivity.class);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, CROP_IMAGE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (requestCode == CROP_IMAGE) {
                try {
                    dialog_camera.dismiss();
                    // CropActivity returns its output as a URI string under the "croopeduri"
                    // extra, which getPath turns into a file path.
                    Uri ur = Uri.parse(data.getExtras().getString("croopeduri"));
                    String filepathe = getPath(getActivity(),ur);
                    try {
                        // Shows the cropped file at once, before the upload finishes.
                        Picasso.with(getActivity())
                                .load(new File(filepathe))
                                .placeholder(R.drawable.profile_pic)
                                .transform(new CircleTransform())
                                .error(R.drawable.profile_pic)
                                .into(imageView_user_pic);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }

                    image_path = filepathe;
                    // Sets the field that makes updateProfile attach the image, then starts the
                    // upload.
                    encoded_image_String=compressImageAndGetBase64(image_path);
                    updateProfile();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Sends the location and, when image_path is set and a cropped image was encoded, the base64
     * image. Both the spinner and the crop result call this. image_path is never cleared, so after
     * one crop every later location change sends that image again.
     */
    public void updateProfile() {

        showProgress();
        Retrofit retrofit = getRetrofitClient();
         ApiManager api = retrofit.create(ApiManager.class);
        RequestBody userId = RequestBody.create(MediaType.parse("text/plain"), SessionManager.get_session_userid(prefs));
        RequestBody tag = RequestBody.create(MediaType.parse("text/plain"), "edit_profile");
        RequestBody image=null;
        RequestBody.create(MediaType.parse("text/plain"), location);

        // The image part is built only when image_path is non-empty and an encoded string exists.
        if (image_path != null && !TextUtils.isEmpty(image_path) && encoded_image_String != null) {
            String fileName = image_path;
            // Takes the name after the last slash, e.g. /a/b/crop.jpg gives crop.jpg; a path
            // ending in a slash yields an empty name and no image part, though the part itself
            // carries the base64 text, not the name.
            fileName = fileName.substring(fileName.lastIndexOf('/') + 1);
            if (fileName != null && !fileName.equalsIgnoreCase("")) {

                image = RequestBody.create(MediaType.parse("text/plain"), encoded_image_String);


            }

        }



        String apikey = SessionManager.get_api_key(prefs);
        RequestBody api_key = RequestBody.create(MediaType.parse("text/plain"),apikey);

        // Same encrypted form as Profiledetail plus location; it is wrapped as a text body and
        // sent together with the optional image part.
        List<NameValuePair> params_post = new ArrayList<NameValuePair>();
        params_post.add(new BasicNameValuePair("tag", "edit_profile"));
        params_post.add(new BasicNameValuePair("token", apikey));
        params_post.add(new BasicNameValuePair("user_id", SessionManager.get_session_userid(prefs)));
        params_post.add(new BasicNameValuePair("location", location));

        String query = Post_Connection.getStringFromNameValuePair(params_post);
        Post_Connection post_connection = new Post_Connection();
        query = post_connection.getEncryptData(query);

        RequestBody query_body = RequestBody.create(MediaType.parse("text/plain"), query);

        Call<UpdateProfileResponse> call = api.updateProfile(query_body, image);
       call.enqueue(new Callback<UpdateProfileResponse>() {
            @Override
            public void onResponse(Response<UpdateProfileResponse> response, Retrofit retrofit) {
                String imageString;
                try {
                    hideProgress();

                    if (!response.isSuccess()) {
                        Alert.alert(getActivity(), "", "Error occurred. Please try again!", "", "Ok", null, null, true);
                        return;
                    }
                    Log.d(response.message(), "" + response.body());

                    // Same "False" success convention as the profile fetch, but here the alert
                    // text comes from getError_msg.
                    if(!response.body().getError().equalsIgnoreCase("False")){
                        if (response.body().getError_msg() != null) {
                            Alert.alert(getActivity(), "", response.body().getError_msg(), "", "Ok", null, null, true);
                        }
                        return;
                    }
                } catch (Exception e) {
                    // Any exception in these checks, such as a null body, ends the callback
                    // without a message.
                    return;
                }

                // Second stage: toasts the success text and saves the returned picture URL to the
                // session; a failure here stops before the location is saved.
                try {
                    Toast.makeText(getActivity(), response.body().getSuccess(), Toast.LENGTH_LONG).show();
                    imageString = response.body().getUser().getUserProfile();

                    SessionManager.saveSession_image(prefs, imageString);
                } catch (Exception e) {
                    Utility.printStackTrace(e);
                    return;
                }

                // Third stage: saves the returned mobile number, then persists and shows the
                // state.
                try {
                    String mobile_number = response.body().getUser().getMobileNumber();

                    SessionManager.saveSession_phonemobile(prefs, mobile_number);


                    // The state is read back from the spinner rather than from location; after a
                    // picture-only update the spinner still holds the loaded state, so that value
                    // is saved again.
                    state = (String) stateSpinner.getSelectedItem();
                    SessionManager.savePreference(prefs, SessionManager.LOCATION, state);

                    textview_location.setText(state);

                    // The server's picture URL replaces the local cropped preview only when it is
                    // non-empty.
                    if (!TextUtils.isEmpty(imageString)) {
                        Picasso.with(getActivity()).load(imageString)
                                .placeholder(R.drawable.profile_pic)
                                .transform(new CircleTransform())
                                .error(R.drawable.profile_pic)
                                .into(imageView_user_pic);
                    }



                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable t) {

                // Network or conversion failure: hides progress and shows the same generic error
                // as the profile fetch.
                hideProgress();
                showToast("Error occurred. Please try again!");
                Utility.printStackTrace(t);
            }
        });


    }


}
