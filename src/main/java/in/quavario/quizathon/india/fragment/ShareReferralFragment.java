/*
 * Shows the user's invite code from the session and offers three actions: a share chooser with a
 * plain-text invite message, a details link to ShareDetailsFragment, and a button to
 * ViewMyFriendsFragment. Both screens are opened through
 * BaseActivity.replaceFragmentWithPopBackStack. The refresh, sort and change items are hidden from
 * the options menu. The static back_stack_share flag is true from view creation or resume until
 * pause.
 */
package in.quavario.quizathon.india.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import in.quavario.quizathon.india.BaseActivity;
import in.quavario.quizathon.india.R;
import in.quavario.quizathon.india.adapter.Question_get_set;
import in.quavario.quizathon.india.adapter.Share_referral_Adapter;
import in.quavario.quizathon.india.uttils.SessionManager;

import java.util.ArrayList;

public class ShareReferralFragment extends BaseFragment {

    /**
     * Static and shared by every instance; set true in onCreateView and onResume, false in
     * onPause.
     */
    public static boolean back_stack_share = false;
    public static FragmentManager manager;
    String title = "<font color=#FFFFFF>Invite Friends</font>";
    Fragment fragment = null;
    Button button_invite, button_viewfriend;
    SharedPreferences prefs;
    ArrayList<Question_get_set> arrayList_share;
    Share_referral_Adapter adapter;
    TextView inviteCodeText, inviteDetails;
    String user_id;
    int day;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Each item is null-checked because the current menu may not contain it; hiding happens
        // before the superclass call.
        MenuItem refreshItem = menu.findItem(R.id.action_refresh);
        MenuItem sortItem = menu.findItem(R.id.action_sort);
        MenuItem changeItem = menu.findItem(R.id.action_change);

        if (refreshItem != null) {
            refreshItem.setVisible(false);
        }
        if (sortItem != null) {
            sortItem.setVisible(false);
        }
        if (changeItem != null) {
            changeItem.setVisible(false);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call onCreateOptionsMenu above is not invoked for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_invite_friend, container, false);
        manager = getActivity().getSupportFragmentManager();
        initView(rootView);
        showFakeMargin(true);
        back_stack_share = true;
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        ((BaseActivity) getActivity()).setTitle(Html.fromHtml(title));


        button_invite = (Button) rootView.findViewById(R.id.button_invite);
        button_viewfriend = (Button) rootView.findViewById(R.id.button_view_friend);
        inviteCodeText = (TextView) rootView.findViewById(R.id.tv_invite_code);
        inviteDetails = (TextView) rootView.findViewById(R.id.tv_invite_referal_details);


        // The code is read once when the view is built; the share message reads it again at click
        // time.
        inviteCodeText.setText(SessionManager.get_referral_code(prefs));

        user_id = SessionManager.get_session_userid(prefs);

        inviteDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Held in the shared fragment field, which the friends button also overwrites.
                fragment = new ShareDetailsFragment();
                ((BaseActivity) getActivity()).replaceFragmentWithPopBackStack(fragment, true);

            }
        });


        button_invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.img_share);
                // ACTION_SEND with text/plain carries only the message; the chooser asks which app
                // receives it on every click.
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                // The message contains the current referral code and the store link for the app.
                shareIntent.putExtra(Intent.EXTRA_TEXT, "Stay updated with daily current affairs, play " +
                        "quiz and compete with all India to win vouchers.\n"
                        + "\nUse my invite code " + SessionManager.get_referral_code(prefs) + " to sign-up now" +
                        " and get ready to compete and test your quizzing skill.\n\nhttps://play.google.com/store/apps/details?id=in.quavario.quizathon.india");
                startActivity(Intent.createChooser(shareIntent, "Share via"));

            }
        });

        button_viewfriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opened the same way as the details screen, through BaseActivity.
                fragment = new ViewMyFriendsFragment();
                ((BaseActivity) getActivity()).replaceFragmentWithPopBackStack(fragment, true);

            }
        });

        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
        back_stack_share = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        back_stack_share = false;
    }
}
