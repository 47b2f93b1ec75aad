/*
 * Renders one quiz question as a pager page and handles the single answer a user may give to it.
 * newInstance packs the question list, the page index, the user id and the key into the arguments,
 * and onViewCreated reads them back, binds the views and hides an empty third option, fourth
 * option or image. Each of the four option listeners disables all options, shows the score
 * snackbar and colours the chosen row red or green, marking the correct row green as well. It then
 * calls data_set, sendDataToServer and getExplanation in that order. data_set writes to static
 * lists and a counter on QuizPlayFragment, so every page adds to the same running totals.
 */
package in.quavario.quizathon.india.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import in.quavario.quizathon.india.R;
import in.quavario.quizathon.india.api.ApiManager;
import in.quavario.quizathon.india.model.QuestionModel;
import in.quavario.quizathon.india.model.QuizResponseMainModel;
import in.quavario.quizathon.india.uttils.Post_Connection;
import in.quavario.quizathon.india.uttils.Utility;
import in.quavario.quizathon.india.uttils.ViewPagerClass;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class TestFragment extends BaseFragment {

    String userId;
    private String apikey;
    int positionPassed = 0;
    TextView option1Text;
    TextView option2Text;
    TextView option3Text;
    TextView option4Text;
    TextView explanationText;
    TextView explanationTextHeading;
    /**
     * Starts as an empty list but is replaced in onViewCreated by the list taken from the
     * arguments, so it is only filled once the view exists.
     */
    ArrayList<QuestionModel> questionModelArrayList = new ArrayList<>();

    private ImageView option1ImageView;
    private ImageView option2ImageView;
    private ImageView option3ImageView;
    private ImageView option4ImageView;
    RelativeLayout option1Layout;
    RelativeLayout option2Layout;
    RelativeLayout option3Layout;
    RelativeLayout option4Layout;
    private RelativeLayout snackbarTextView;
    private Retrofit retrofitClient;
    Context context;
    private ImageView imageView;

    private ViewPagerClass coordinatorLayout;
    private long TOTAL_TIMER;
    TextView textView_question;
    LayoutInflater minflater;

    SharedPreferences prefs;
    String countLike;
    ImageView like_button;

    StringBuilder builder_ques;
    StringBuilder builder_option;

    /**
     * The four argument keys must match the ones onViewCreated reads. Keeping the data in the
     * arguments bundle lets the framework recreate the fragment with the same question and
     * credentials.
     */
    public static TestFragment newInstance(ArrayList<QuestionModel> question, int position, String userId, String apikey) {
        Log.i("Pager", "TestFragment.newInstance()");
        TestFragment fragmentQuestion = new TestFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putString("userId", userId);
        args.putString("apikey", apikey);
        args.putParcelableArrayList("parceableArrayList", question);
        fragmentQuestion.setArguments(args);
        return fragmentQuestion;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
       super.onViewCreated(view, savedInstanceState);
       // Final so the anonymous click listeners below can capture it. It indexes
       // questionModelArrayList, so it must be below the list size.
       final int position = getArguments().getInt("position");
        userId = getArguments().getString("userId");
        apikey = getArguments().getString("apikey");

        questionModelArrayList = getArguments().getParcelableArrayList("parceableArrayList");
        option1Layout = (RelativeLayout) view.findViewById(R.id.option1_layout);
        option2Layout = (RelativeLayout) view.findViewById(R.id.option2_layout);
        option3Layout = (RelativeLayout) view.findViewById(R.id.option3_layout);
        option4Layout = (RelativeLayout) view.findViewById(R.id.option4_layout);
        option1ImageView = (ImageView) view.findViewById(R.id.row1_img);
        option2ImageView = (ImageView) view.findViewById(R.id.row2_img);
        option3ImageView = (ImageView) view.findViewById(R.id.row3_img);
        option4ImageView = (ImageView) view.findViewById(R.id.row4_img);
        imageView = (ImageView) view.findViewById(R.id.quiz_img);
        option1Text = (TextView) view.findViewById(R.id.tv_option_1);
        option2Text = (TextView) view.findViewById(R.id.tv_option_2);
        option3Text = (TextView) view.findViewById(R.id.tv_option_3);
        option4Text = (TextView) view.findViewById(R.id.tv_option_4);
        explanationText=(TextView) view.findViewById(R.id.explanation);
        explanationTextHeading=(TextView) view.findViewById(R.id.explanationTv);
        // Each row stores the page index as its tag, and the listeners read it back as pos. pos
        // and position are therefore the same question index, whichever of them a listener uses.
        option1Layout.setTag(position);
        option2Layout.setTag(position);
        option3Layout.setTag(position);
        option4Layout.setTag(position);

        // An empty option string hides its row, so a question with only option_1 and option_2
        // filled in shows two rows. The option text must be non-null here, because
        // equalsIgnoreCase is called on it.
        if (questionModelArrayList.get(position).getOption_3().equalsIgnoreCase("")) {
            option3Layout.setVisibility(View.GONE);
        } else {
            option3Layout.setVisibility(View.VISIBLE);
        }

        // The image is shown only when the name is both non-null and non-empty. The name is
        // appended to a fixed upload path, and Picasso loads it asynchronously into imageView.
        // Otherwise the view is GONE and takes no space.
        if ((questionModelArrayList.get(position).getImage() != null)&&(!questionModelArrayList.get(position).getImage().equalsIgnoreCase(""))) {
            imageView.setVisibility(View.VISIBLE);
            Picasso.with(getContext()).load("http://media.example/quizz/admin/uploads/affair_quizz/"+questionModelArrayList.get(position).getImage()).into(imageView);
        }
        else {imageView.setVisibility(View.GONE);}

        if (questionModelArrayList.get(position).getOption_4().equalsIgnoreCase("")) {
            option4Layout.setVisibility(View.GONE);
        } else {
            option4Layout.setVisibility(View.VISIBLE);
        }

        textView_question = (TextView) view.findViewById(R.id.textView_question);
        textView_question.setText(questionModelArrayList.get(position).getQuestion());
        option1Text.setText(questionModelArrayList.get(position).getOption_1());
        option2Text.setText(questionModelArrayList.get(position).getOption_2());
        option3Text.setText(questionModelArrayList.get(position).getOption_3());
        option4Text.setText(questionModelArrayList.get(position).getOption_4());

        // The answer is a key string from "option_1" to "option_4" and is compared ignoring case.
        // The same key is what data_set and the server request receive.
        option1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Disabling all four rows first makes the answer one-shot. A second tap cannot add
                // a second entry to the shared tallies or send a second request.
                option1Layout.setEnabled(false);
                option2Layout.setEnabled(false);
                option3Layout.setEnabled(false);
                option4Layout.setEnabled(false);

                final int pos = (int) view.getTag();
                showSnackBar(pos, view);
                // If option 1 is correct, only its row turns green. Otherwise it turns red and the
                // row whose key equals the answer turns green. If the answer matches none of the
                // four keys, no row is marked green.
                if (questionModelArrayList.get(position).getAnswer().equalsIgnoreCase("option_1")) {
                    option1Layout.setBackgroundResource(R.drawable.rectangle_green_translucent);
                    option1ImageView.setImageResource(R.drawable.tick_green);
                } else {
                    option1Layout.setBackgroundResource(R.drawable.rectangle_red_translucent);
                    option1ImageView.setImageResource(R.drawable.cross_red);

                    if (questionModelArrayList.get(position).getAnswer().equalsIgnoreCase("option_2")) {
                        option2Layout.setBackgroundResource(R.drawable.rectangle_green_translucent);
                        option2ImageView.setImageResource(R.drawable.tick_green);
                    } else if (questionModelArrayList.get(position).getAnswer().equalsIgnoreCase("option_3")) {
                        option3Layout.setBackgroundResource(R.drawable.rectangle_green_translucent);
                        option3ImageView.setImageResource(R.drawable.tick_green);
                    } else if (questionModelArrayList.get(position).getAnswer().equalsIgnoreCase("option_4")) {
                        option4Layout.setBackgroundResource(R.drawable.rectangle_green_translucent);
                        option4ImageView.setImageResource(R.drawable.tick_green);
                    }

                }
                // The answer is recorded locally before the request is queued, so the counters do
                // not depend on the server reply.
                data_set(pos,"option_1");
                sendDataToServer(questionModelArrayList.get(pos).getId(),"option_1");
                getExplanation(pos);
            }
        });
        // Same flow as the option 1 listener, with "option_2" as the chosen key. The else-if chain
        // tests the three other keys, and since they are distinct, at most one extra row turns
        // green.
        option2Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                option1Layout.setEnabled(false);
                option2Layout.setEnabled(false);
                option3Layout.setEnabled(false);
                option4Layout.setEnabled(false);


                final int pos = (int) view.getTag();
                showSnackBar(pos, view);
                if (questionModelArrayList.get(position).getAnswer().equalsIgnoreCase("option_2")) {
                    option2Layout.setBackgroundResource(R.drawable.rectangle_green_translucent);
                    option2ImageView.setImageResource(R.drawable.tick_green);
                } else {
                    option2Layout.setBackgroundResource(R.drawable.rectangle_red_translucent);
                    option2ImageView.setImageResource(R.drawable.cross_red);

                    if (questionModelArrayList.get(position).getAnswer().equalsIgnoreCase("option_1")) {
                        option1Layout.setBackgroundResource(R.drawable.rectangle_green_translucent);
                        option1ImageView.setImageResource(R.drawable.tick_green);
                    } else if (questionModelArrayList.get(position).getAnswer().equalsIgnoreCase("option_3")) {
                        option3Layout.setBackgroundResource(R.drawable.rectangle_green_translucent);
                        option3ImageView.setImageResource(R.drawable.tick_green);
                    } else if (questionModelArrayList.get(position).getAnswer().equalsIgnoreCase("option_4")) {
                        option4Layout.setBackgroundResource(R.drawable.rectangle_green_translucent);
                        option4ImageView.setImageResource(R.drawable.tick_green);
                    }
                }
                data_set(pos,"option_2");
                sendDataToServer(questionModelArrayList.get(pos).getId(),"option_2");
                getExplanation(pos);

            }
        });
        // Same flow with "option_3". The other keys are tested in a different order here, but only
        // one can match, so the result is the same.
        option3Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                option1Layout.setEnabled(false);
                option2Layout.setEnabled(false);
                option3Layout.setEnabled(false);
                option4Layout.setEnabled(false);


                final int pos = (int) view.getTag();
                showSnackBar(pos, view);
                if (questionModelArrayList.get(position).getAnswer().equalsIgnoreCase("option_3")) {
                    option3Layout.setBackgroundResource(R.drawable.rectangle_green_translucent);
                    option3ImageView.setImageResource(R.drawable.tick_green);
                } else {
                    option3Layout.setBackgroundResource(R.drawable.rectangle_red_translucent);
                    option3ImageView.setImageResource(R.drawable.cross_red);

                    if (questionModelArrayList.get(position).getAnswer().equalsIgnoreCase("option_2")) {
                        option2Layout.setBackgroundResource(R.drawable.rectangle_green_translucent);
                        option2ImageView.setImageResource(R.drawable.tick_green);
                    } else if (questionModelArrayList.get(position).getAnswer().equalsIgnoreCase("option_1")) {
                        option1Layout.setBackgroundResource(R.drawable.rectangle_green_translucent);
                        option1ImageView.setImageResource(R.drawable.tick_green);
                    } else if (questionModelArrayList.get(position).getAnswer().equalsIgnoreCase("option_4")) {
                        option4Layout.setBackgroundResource(R.drawable.rectangle_green_translucent);
                        option4ImageView.setImageResource(R.drawable.tick_green);
                    }
                }
                data_set(pos,"option_3");
                sendDataToServer(questionModelArrayList.get(pos).getId(),"option_3");
                getExplanation(pos);

            }
        });

        // Same flow with "option_4", checking option_2, option_3 and then option_1 for the green
        // highlight when the choice is wrong.
        option4Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                option1Layout.setEnabled(false);
                option2Layout.setEnabled(false);
                option3Layout.setEnabled(false);
                option4Layout.setEnabled(false);


                final int pos = (int) view.getTag();
                showSnackBar(pos, view);

                if (questionModelArrayList.get(position).getAnswer().equalsIgnoreCase("option_4")) {
                    option4Layout.setBackgroundResource(R.drawable.rectangle_green_translucent);
                    option4ImageView.setImageResource(R.drawable.tick_green);
                } else {
                    option4Layout.setBackgroundResource(R.drawable.rectangle_red_translucent);
                    option4ImageView.setImageResource(R.drawable.cross_red);

                    if (questionModelArrayList.get(position).getAnswer().equalsIgnoreCase("option_2")) {
                        option2Layout.setBackgroundResource(R.drawable.rectangle_green_translucent);
                        option2ImageView.setImageResource(R.drawable.tick_green);
                    } else if (questionModelArrayList.get(position).getAnswer().equalsIgnoreCase("option_3")) {
                        option3Layout.setBackgroundResource(R.drawable.rectangle_green_translucent);
                        option3ImageView.setImageResource(R.drawable.tick_green);
                    } else if (questionModelArrayList.get(position).getAnswer().equalsIgnoreCase("option_1")) {
                        option1Layout.setBackgroundResource(R.drawable.rectangle_green_translucent);
                        option1ImageView.setImageResource(R.drawable.tick_green);
                    }
                }

                data_set(pos,"option_4");
                sendDataToServer(questionModelArrayList.get(pos).getId(),"option_4");
                getExplanation(pos);
            }
        });

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.question_adapter_quiz, container, false);
        return view;
    }



    /**
     * Runs only after an option is tapped. A non-empty explanation shows both the heading and the
     * text. An empty one sets them INVISIBLE, which keeps their layout space instead of collapsing
     * it as GONE would. The explanation string must be non-null.
     */
    public void getExplanation(int pos){
        if(!questionModelArrayList.get(pos).getExplanation().equalsIgnoreCase("")){
            explanationText.setVisibility(View.VISIBLE);
            explanationTextHeading.setVisibility(View.VISIBLE);
            explanationText.setText(questionModelArrayList.get(pos).getExplanation());
        }else{
            explanationText.setVisibility(View.INVISIBLE);
            explanationTextHeading.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * With a null percentage no snackbar appears. Otherwise the word "percentage" in the text is
     * replaced by "%", so "45percentage" is shown as "45%". The 1500 is a custom duration in
     * milliseconds, and the snackbar is anchored through the tapped row.
     */
    public void showSnackBar(int pos, View view) {
        if (questionModelArrayList.get(pos).getTotalpercentage() == null) {

        } else {

            Snackbar snackbar = Snackbar
                    .make(view, questionModelArrayList.get(pos).getTotalpercentage().replace("percentage","%"), 1500);
            View snackbarView = snackbar.getView();
            // The background, bold typeface and white colour are applied to the design library's
            // snackbar_text view before show, so the first frame already has this style.
            snackbarView.setBackgroundResource(R.color.app_green_translucent_color_95);
            TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
            textView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            textView.setTextColor(Color.parseColor("#FFFFFF"));
            snackbar.show();
        }


    }

    /**
     * The question id and the chosen key are appended to two parallel static lists, so entry i of
     * each belongs to the same answer. The counter rises only on a case-insensitive match: answer
     * "Option_2" with option "option_2" counts as correct. These statics are shared by every page,
     * so QuizPlayFragment sees the totals of the whole quiz.
     */
    public void data_set(int position,String option) {


        QuizPlayFragment.arrayList_data_ques.add(questionModelArrayList.get(position).getId());
        QuizPlayFragment.arrayList_data_option.add(option);

        if (questionModelArrayList.get(position).getAnswer().equalsIgnoreCase(option)) {
            QuizPlayFragment.correctAnswerCounter++;
            Log.d("correct answer Valie d", "" + QuizPlayFragment.correctAnswerCounter);
        }
    }


    /**
     * Builds the form fields: tag, token, user_id, question_id, option, and time_taken, which is
     * always "0". Post_Connection joins the fields into one string and encrypts it, and that
     * single value is passed to getCurrentAffairsQuizList. The call is queued asynchronously, so
     * this method returns before any reply arrives.
     */
    public void sendDataToServer(String quesId, String optionValue) {

        Retrofit retrofit = getRetrofitClient();
        ApiManager api = retrofit.create(ApiManager.class);
        List<NameValuePair> params_post = new ArrayList<>();

        params_post.add(new BasicNameValuePair("tag", "CurrentAffairsQuizzUseranswer"));
        params_post.add(new BasicNameValuePair("token", apikey));
        params_post.add(new BasicNameValuePair("user_id", userId));
        params_post.add(new BasicNameValuePair("question_id", (quesId)));
        params_post.add(new BasicNameValuePair("option", (optionValue)));
        params_post.add(new BasicNameValuePair("time_taken", ("0")));

        String query = Post_Connection.getStringFromNameValuePair(params_post);
        Post_Connection post_connection = new Post_Connection();
        // The encrypted string replaces the plain query, so only the encrypted form is passed to
        // the API call.
        query = post_connection.getEncryptData(query);
        Call<QuizResponseMainModel> call = api.getCurrentAffairsQuizList(query);

        call.enqueue(new Callback<QuizResponseMainModel>() {
            @Override
            public void onResponse(Response<QuizResponseMainModel> response, Retrofit retrofit) {

                // The reply body is never read; only the response's string form is logged. Any
                // exception while logging is swallowed, so the UI and tallies are unaffected by
                // the result.
                try {
                    Log.d("Response Generated", " " + response.toString());

                } catch (Exception e) {

                }

            }

            @Override
            public void onFailure(Throwable t) {

                // A failed request only prints the stack trace. Nothing is retried, and the
                // locally recorded answer stays counted.
                Utility.printStackTrace(t);
            }
        });


    }
}
