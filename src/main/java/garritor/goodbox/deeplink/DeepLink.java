package garritor.goodbox.deeplink;

import android.net.Uri;

import java.util.List;

/**
 * A parsed deep link ("gdbx://c/uid/123?msg=hi", "https://links.example/c/gid/7", an "intent:" link
 * of this app). parse gives null for text that is not a hierarchical link with a scheme.
 */
public class DeepLink {

    private final String link;
    private final Uri uri;

    private DeepLink(String link, Uri uri) {
        this.link = link;
        this.uri = uri;
    }

    /**
     * An "intent:" link is read through the data part before "#Intent": "intent://c/uid/1#Intent;
     * scheme=gdbx;..." is read as "gdbx://c/uid/1".
     */
    public static DeepLink parse(String link) {
        if (link == null) {
            return null;
        }
        String text = link.trim();
        Uri uri = Uri.parse(text);
        if ("intent".equalsIgnoreCase(uri.getScheme())) {
            int fragment = text.indexOf("#Intent;");
            String scheme = null;
            if (fragment >= 0) {
                for (String part : text.substring(fragment + "#Intent;".length()).split(";")) {
                    if (part.startsWith("scheme=")) {
                        scheme = part.substring("scheme=".length());
                    }
                }
                text = text.substring(0, fragment);
            }
            uri = Uri.parse(text.replaceFirst("(?i)^intent:", scheme != null ? scheme + ":" : "intent:"));
        }
        if (uri.getScheme() == null || !uri.isHierarchical()) {
            return null;
        }
        return new DeepLink(link, uri);
    }

    public String getScheme() {
        return uri.getScheme();
    }

    public String getHost() {
        return uri.getHost();
    }

    /**
     * The path segments, or null when the link has none.
     */
    public List<String> getPathSegments() {
        List<String> segments = uri.getPathSegments();
        return segments.isEmpty() ? null : segments;
    }

    /**
     * The decoded value of a query parameter, or null.
     */
    public String getQueryParam(String name) {
        return uri.getQueryParameter(name);
    }

    /**
     * A parameter of the link: from the query, else from the fragment ("#amt=10&msg=x").
     */
    public String getParam(String name) {
        String value = uri.getQueryParameter(name);
        if (value == null && uri.getFragment() != null) {
            Uri fragment = Uri.parse("x://x?" + uri.getFragment());
            value = fragment.getQueryParameter(name);
        }
        return value;
    }

    /**
     * The link as it was given.
     */
    @Override
    public String toString() {
        return link;
    }
}
