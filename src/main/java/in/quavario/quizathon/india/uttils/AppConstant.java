/*
 * Shared constants: OTP and SMS sender settings, quiz hours as 24-hour numbers and as display
 * text, page URLs built from a configurable base, encryption key and IV strings, and a set of type
 * name strings.
 */
package in.quavario.quizathon.india.uttils;

public class AppConstant {

    public static final String OTP_DELIMITER = ":";
    public static final String SMS_ORIGIN = "QUIZTN";

    /**
     * Hours use the 24-hour clock, so 21 matches the 9:00 display text in
     * QUIZ_END_TIME_HRS_TEXT_AM_PM; the text forms carry no AM/PM marker.
     */
    public static final int QUIZ_START_TIME_HRS = 10;
    public static final int QUIZ_END_TIME_HRS = 21;

    public static final int MAX_COUNTER_RATE_US = 500;

    public static final String LUCKY_WINNER_ANNOUNCE_TIME_HRS_TEXT_AM_PM = "2:00";
    public static final String QUIZ_START_TIME_HRS_TEXT_AM_PM = "10:00";
    public static final String QUIZ_END_TIME_HRS_TEXT_AM_PM = "9:00";

    /**
     * Not final and computed once when the class loads, so the api.base.url system property must
     * be set before first use; later changes to it are not seen.
     */
    public static String URL_HOW_IT_WORKS = System.getProperty("api.base.url", "http://quiz-host.example/quizz/") + "site/how-it-works.html";
    public static String URL_SHARE_REFERRAL = System.getProperty("api.base.url", "http://quiz-host.example/quizz/") + "site/spread-the-word.html";

    public static final String QUIZ_SUNDAY_WINNER_TIME_HRS_TEXT_AM_PM = "10:00";


    public static final String QUIZATHON_ENCRYPT_DECRYPT_SECRET_KEY = "YOUR_SECRET_KEY_";
    public static final String QUIZATHON_ENCRYPT_DECRYPT_IV = "YOUR_IV_16_BYTES";


    public static final String CURRENT_AFFAIRS_QUIZ_TYPE = "current_affairs_quiz";
    public static final String ANSWERS_TYPE = "answers";
    public static final String CURRENT_AFFAIRS_READ_TYPE = "current_affairs_read";
    public static final String CURRENT_AFFAIRS_FAV_TYPE = "current_affairs_fav";
    public static final String RANKING_THIS_TYPE = "ranking_this_week";
    public static final String RANKING_TODAY_TYPE = "ranking_today";
    public static final String RANKING_LOCATION_TYPE = "ranking_location";
    public static final String WINNERS_THIS_TYPE = "winners_this_week";
    public static final String WINNERS_TODAY_TYPE = "winners_today";
    public static final String INSIGHTS_TYPE = "insights";
    public static final String WINNERS_LUCKY_TYPE = "winners_lucky";
    public static final String HOME_TYPE = "home";
    public static final String TODAY_TYPE = "today";
    public static final String PROFILE_TYPE = "profile";
    public static final String WALLET_TYPE = "wallet";
}
