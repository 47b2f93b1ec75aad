/*
 * An activity type that declares no members of its own beyond BaseActivity.
 */
package in.quavario.quizathon.india;

public class SignupActivity extends BaseActivity {
}
