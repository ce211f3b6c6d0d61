package vn.garraren.app.adsungps.util;

/**
 * A key and value sent as a header, a query value or a form field by HttpUtils.
 */
public class HttpParam {
    private final String key;
    private final String value;

    public HttpParam(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
