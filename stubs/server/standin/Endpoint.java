package standin;

/**
 * Stand-in for the maker's cloud, written from the app's callers: one POST path; returns the answer's
 * data (null for none) or throws Refused.
 */
public interface Endpoint {
    Object answer(Call call);
}
