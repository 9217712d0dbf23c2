package standin;

import java.util.Map;

/**
 * Stand-in for the maker's cloud, written from the app's callers: one request as an endpoint sees it
 * (region, path, the JSON body's keys, the session cookie) and what the endpoint adds to the answer.
 */
public class Call {
    public final String region;
    public final String path;
    public final Map<String, String> params;
    public final String cookie;
    /** "http://127.0.0.1:PORT/REGION/", put in front of the seed's relative links. */
    public final String base;
    /** Answer message; an endpoint may change it. */
    public String msg = "success";
    /** Paging block of a list answer ("count" = all rows), or null. */
    public Map<String, Object> page;

    public Call(String region, String path, Map<String, String> params, String cookie, String base) {
        this.region = region;
        this.path = path;
        this.params = params;
        this.cookie = cookie;
        this.base = base;
    }

    /** The request key's value, "" when absent. */
    public String p(String key) {
        String v = params.get(key);
        return v == null ? "" : v;
    }

    /** The request key's value, refused when empty. */
    public String need(String key) {
        String v = p(key);
        if (v.isEmpty()) {
            throw new Refused("1", "Missing parameter: " + key);
        }
        return v;
    }

    /** Page number (1-based) from the first key present. */
    public int pageNo(String... keys) {
        for (String k : keys) {
            if (!p(k).isEmpty()) {
                return Math.max(1, Integer.parseInt(p(k).trim()));
            }
        }
        return 1;
    }
}
