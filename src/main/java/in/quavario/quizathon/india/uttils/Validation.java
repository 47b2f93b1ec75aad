/*
 * Static checks on user-entered text: non-empty and minimum-length tests, a four-digit code form
 * and an email shape check.
 */
package in.quavario.quizathon.india.uttils;

import android.util.Patterns;

public class Validation {
	// The code itself is checked by the server (tag otp); here only its form, the 4 digits sent.
	static String otpPattern = "\\d{4}";
	/**
	 * Every check except ValidEmail calls a method on its argument, so a null input throws
	 * NullPointerException.
	 */
	public static boolean validateFirstname(String firstrname) {

		return (firstrname.length()>0);
	}

	public static boolean validateotp(String otp) {

		// matches() needs the whole string to fit the pattern, so "1234" passes but "12345" and "
		// 1234" fail.
		return otp.matches(otpPattern);
	}


	public final static boolean ValidEmail(CharSequence target) {
		if (target == null)
			return false;
		else
			return Patterns.EMAIL_ADDRESS.matcher(target)
					.matches();

	}

	/**
	 * The test is length greater than 5, so at least six characters are needed.
	 */
	public static boolean minimumlengthchangepaswd(String username)
	{
		return  username.length()>5;
	}

	public static boolean validatePassword(String password) {

		return (password.length()>=1);

	}
	public static boolean validatenumber(String number)
	{
		return number.length()>=10;
	}


}
