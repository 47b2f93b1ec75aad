/*
 * Sign-up screen where the user picks a state from a spinner. Next saves the chosen item as
 * LOCATION, marks the location screen as opened and replaces this screen with
 * SignUpImageUploadActivity, which reads LOCATION back.
 */
package in.quavario.quizathon.india;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;

import in.quavario.quizathon.india.uttils.SessionManager;

public class SignUpLocaltionUpdateActivity extends BaseActivity implements AdapterView.OnItemSelectedListener, View.OnClickListener {

    Spinner stateSpinner;
    String state;
    Button next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up_location);
        initView();

        initToolbarWithoutHomeIcon();
        setTitle("Select State");
        stateSpinner = (Spinner) findViewById(R.id.spinner_states);
        stateSpinner.setOnItemSelectedListener(this);
        // Preselects the entry at index 9, the tenth item of the spinner's list.
        stateSpinner.setSelection(9);
        next = (Button) findViewById(R.id.btn_next);
        next.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_next: {
                // The state is read from the spinner at click time, so saving does not depend on
                // onItemSelected having fired.
                state = (String) stateSpinner.getSelectedItem();
                SessionManager.savePreference(prefs,SessionManager.LOCATION,state);
                SessionManager.savePreference(prefs, SessionManager.IS_LOCATION_SCREEN_OPENED, true);
                Intent intent = new Intent(SignUpLocaltionUpdateActivity.this, SignUpImageUploadActivity.class);
                startActivity(intent);
                finish();
            }
            break;

        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        state = (String) parent.getSelectedItem();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
