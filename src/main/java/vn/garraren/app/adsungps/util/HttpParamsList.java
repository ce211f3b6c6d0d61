package vn.garraren.app.adsungps.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Ordered list of HttpParam, as HttpUtils takes them.
 */
public class HttpParamsList extends ArrayList<HttpParam> {

    /**
     * Form body "key1=value1&key2=value2", each key and value URL-encoded as UTF-8; a null value
     * is sent empty.
     */
    public String toPostContent() {
        StringBuilder content = new StringBuilder();
        try {
            for (HttpParam p : this) {
                if (content.length() > 0) {
                    content.append('&');
                }
                content.append(URLEncoder.encode(p.getKey(), "UTF-8")).append('=');
                if (p.getValue() != null) {
                    content.append(URLEncoder.encode(p.getValue(), "UTF-8"));
                }
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported.
            throw new IllegalStateException(e);
        }
        return content.toString();
    }
}
