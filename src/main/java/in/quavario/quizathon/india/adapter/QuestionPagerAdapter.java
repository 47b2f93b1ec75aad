/*
 * Shows one quiz question per page and records the player's choices in the static lists of
 * Question_Swipe. instantiateItem only inflates an empty question_adapter page. setPrimaryItem
 * fills the page being made current with its question and four options, and wires each radio
 * button and its label to data_set and highlightRadio. The option fields therefore point at the
 * views of the page last passed to setPrimaryItem. data_set appends the question id and chosen
 * option, then turns to the next page after 200 ms. On the last question it instead saves the
 * joined answers and elapsed time to preferences and shows QuestionFragment.
 */
package in.quavario.quizathon.india.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import in.quavario.quizathon.india.BaseActivity;
import in.quavario.quizathon.india.R;
import in.quavario.quizathon.india.fragment.QuestionFragment;
import in.quavario.quizathon.india.fragment.Question_Swipe;
import in.quavario.quizathon.india.uttils.SessionManager;
import in.quavario.quizathon.india.uttils.Utility;

import java.util.ArrayList;
import java.util.Locale;

public class QuestionPagerAdapter extends PagerAdapter {

    ArrayList<Question_get_set> questionList;
    Context context;
    LayoutInflater minflater;
    TextView textView_question;
    /**
     * These fields are reassigned on every setPrimaryItem call, so unSelectAll and highlightRadio
     * act only on the page that was last made primary.
     */
    TextView option1Text, option2Text, option3Text, option4Text;
    RadioButton option1, option2, option3, option4;
    ImageView like_button;
    String userId;
    String  countLike;
    SharedPreferences prefs;

    /**
     * Created once per adapter and only appended to, in data_set's last-question branch.
     */
    StringBuilder builder_ques, builder_option;
    private long TOTAL_TIMER;

    public QuestionPagerAdapter(Context mcontext, ArrayList<Question_get_set> questionList) {
        this.questionList = questionList;
        context = mcontext;
        builder_ques = new StringBuilder();
        builder_option = new StringBuilder();

        prefs = PreferenceManager.getDefaultSharedPreferences(context);

        // The int product is widened to long after multiplying. The default of 150 seconds gives
        // 150000 ms.
        TOTAL_TIMER = prefs.getInt(SessionManager.TOTAL_TIMER, 150) * 1000;    //   converting into milsec

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return questionList.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE reports every page as changed, so after notifyDataSetChanged the ViewPager
        // destroys all pages and re-creates them through instantiateItem.
        return POSITION_NONE;
    }


    @Override
    public void setPrimaryItem(ViewGroup container, int position, final Object object) {

        View view = (View) object;

        view.setTag(position);

        option1 = (RadioButton) view.findViewById(R.id.rb_option_1);
        option2 = (RadioButton) view.findViewById(R.id.rb_option_2);
        option3 = (RadioButton) view.findViewById(R.id.rb_option_3);
        option4 = (RadioButton) view.findViewById(R.id.rb_option_4);

        option1Text = (TextView) view.findViewById(R.id.tv_option_1);
        option2Text = (TextView) view.findViewById(R.id.tv_option_2);
        option3Text = (TextView) view.findViewById(R.id.tv_option_3);
        option4Text = (TextView) view.findViewById(R.id.tv_option_4);

        // The position is stored on each option view, and each click handler reads it back from
        // the clicked view to find the question.
        option1.setTag(position);
        option2.setTag(position);
        option3.setTag(position);
        option4.setTag(position);

        option1Text.setTag(position);
        option2Text.setTag(position);
        option3Text.setTag(position);
        option4Text.setTag(position);

        // Every radio is cleared each time this page is made primary, so a page shown again starts
        // with nothing checked.
        unSelectAll();

        textView_question = (TextView) view.findViewById(R.id.textView_question);

        userId = SessionManager.get_session_userid(prefs);

        textView_question.setText(questionList.get(position).getQuestion_description());

        option1Text.setText(questionList.get(position).getOption_1());
        option2Text.setText(questionList.get(position).getOption_2());
        option3Text.setText(questionList.get(position).getOption_3());
        option4Text.setText(questionList.get(position).getOption_4());

        // Each radio button and its label call data_set with the same key and highlight the same
        // index, so tapping the text acts like tapping the button.
        option1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int pos = (int) v.getTag();
                data_set(pos, "option_1");
                highlightRadio(1);

            }
        });

        option2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int pos = (int) v.getTag();
                data_set(pos, "option_2");
                highlightRadio(2);

            }
        });
        option3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int pos = (int) v.getTag();
                data_set(pos, "option_3");
                highlightRadio(3);

            }
        });
        option4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int pos = (int) v.getTag();
                data_set(pos, "option_4");
                highlightRadio(4);

            }
        });

        option1Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int pos = (int) v.getTag();
                data_set(pos, "option_1");
                highlightRadio(1);

            }
        });

        option2Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int pos = (int) v.getTag();
                data_set(pos, "option_2");
                highlightRadio(2);

            }
        });
        option3Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int pos = (int) v.getTag();
                data_set(pos, "option_3");
                highlightRadio(3);

            }
        });
        option4Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int pos = (int) v.getTag();
                data_set(pos, "option_4");
                highlightRadio(4);

            }
        });

    }

    private void unSelectAll() {
        try {
            option1.setChecked(false);
            option2.setChecked(false);
            option3.setChecked(false);
            option4.setChecked(false);
        } catch (Exception e) {
            Utility.printStackTrace(e);
        }
    }

    /**
     * All four radios are cleared first, then one is checked. A value outside 1 to 4 leaves all
     * four unchecked.
     */
    private void highlightRadio(int whichOption) {
        try {
            option1.setChecked(false);
            option2.setChecked(false);
            option3.setChecked(false);
            option4.setChecked(false);

            switch (whichOption) {
                case 1:
                    option1.setChecked(true);
                    break;
                case 2:
                    option2.setChecked(true);
                    break;
                case 3:
                    option3.setChecked(true);
                    break;
                case 4:
                    option4.setChecked(true);
                    break;
            }
        } catch (Exception e) {
            // A null option field, as before setPrimaryItem has run, ends up here and is printed
            // instead of crashing the click.
            Utility.printStackTrace(e);
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public Object instantiateItem(ViewGroup view, int pos) {
        // Views are created empty here. Their text and listeners are filled in by setPrimaryItem
        // when the page becomes current.
        minflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View questionLayout = minflater.inflate(R.layout.question_adapter, null);
        view.setTag(pos);
        view.addView(questionLayout);

        // The returned view is the page's key object. isViewFromObject matches it by equality, and
        // destroyItem removes it from the container.
        return questionLayout;
    }


    /**
     * Each call appends one id and option pair, so answering the same question twice records two
     * pairs, in tap order.
     */
    public void data_set(int position, String option) {

        Question_Swipe.arrayList_data_ques.add((questionList.get(position).getQuestion_id()));
        Question_Swipe.arrayList_data_option.add(option);

        // Only the last question's answer triggers saving. Any other answer moves to the next
        // page.
        if (position == questionList.size() - 1) {
            try {
                int i;

                // Each entry is followed by a comma, so ids 4 and 9 join as "4,9," and the options
                // are joined the same way.
                for (i = 0; i < Question_Swipe.arrayList_data_ques.size(); i++) {
                    builder_ques.append(Question_Swipe.arrayList_data_ques.get(i));
                    builder_ques.append(",");
                }

                for (i = 0; i < Question_Swipe.arrayList_data_option.size(); i++) {
                    builder_option.append(Question_Swipe.arrayList_data_option.get(i));
                    builder_option.append(",");
                }

                // The elapsed time is TOTAL_TIMER minus Question_Swipe.time_taken. With the
                // default 150000 ms and a time_taken of 30500, this gives 119500 ms.
                long total_time = Question_Swipe.time_taken;

                total_time = TOTAL_TIMER - total_time;

                // The cast narrows total_time to int before the division and remainder, which then
                // use integer arithmetic: 119500 gives 119 and 500.
                int first_time = (int) total_time / 1000;
                int last_time = (int) total_time % 1000;

                // The seconds and the millisecond remainder, in three digits, are joined with a
                // dot. For example, 119500 gives "119.500" and 21015 gives "21.015".
                String time = String.valueOf(first_time) + "." + String.format(Locale.US, "%03d", last_time);

                // The static flag lets only the first last-question answer save and navigate.
                // Later taps still append data but save nothing.
                if (!Question_Swipe.IS_TASK_COMPLETE) {

                    SessionManager.save_ques_time(prefs, time);
                    SessionManager.save_questions(prefs, builder_ques.toString());
                    SessionManager.save_ques_answers(prefs, builder_option.toString());

                    // context must be a BaseActivity. Otherwise the cast throws, the catch prints
                    // it, and the flag stays unset.
                    Fragment fragment = new QuestionFragment();

                    ((BaseActivity) context).replaceFragment(fragment, false);

                    Question_Swipe.IS_TASK_COMPLETE = true;

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {

            Log.d("position in setData", "" + position);
            // The Handler uses the looper of the clicking thread, so Question_Swipe.nextPage runs
            // there 200 ms later. The checked option stays visible until then.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    Question_Swipe.nextPage();

                }
            }, 200);

        }

    }


    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // For views, equals is identity, so a page matches only the exact view returned by
        // instantiateItem.
        return arg0.equals(arg1);
    }

}
