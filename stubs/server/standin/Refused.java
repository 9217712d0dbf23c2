package standin;

/**
 * Stand-in for the maker's cloud, written from the app's callers: a refusal, answered with a result
 * code other than "0" and a plain English message that the app shows.
 */
public class Refused extends RuntimeException {
    public final String code;

    public Refused(String code, String msg) {
        super(msg);
        this.code = code;
    }

    /** Code "2": the request's session has no logged-in account. */
    public static Refused notLoggedIn() {
        return new Refused("2", "Please log in first");
    }
}
