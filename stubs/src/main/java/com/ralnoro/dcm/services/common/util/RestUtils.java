/*
 * Stand-in for the platform's REST helper class: request-derived URIs/URLs, paging links, REST
 * and HTTP date formats, If-Unmodified-Since handling, error responses and SAS name checks.
 * "uri" values are relative to the service base (context path plus servlet path when the
 * servlet has a path mapping); getBaseURI() + getUri() is the request URL.
 */
package com.ralnoro.dcm.services.common.util;

import com.ralnoro.commons.rest.links.Link;
import com.ralnoro.commons.rest.util.Error;
import com.ralnoro.commons.rest.util.ResourceCollection;
import com.ralnoro.commons.rest.util.RestException;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

public final class RestUtils {

    /** REST timestamps: ISO 8601 in UTC with milliseconds, e.g. 2020-01-31T13:45:00.000Z. */
    public static final String REST_DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    /** HTTP header dates (RFC 1123), e.g. Fri, 31 Jan 2020 13:45:00 GMT. */
    public static final String HTTP_DATE_PATTERN = "EEE, dd MMM yyyy HH:mm:ss zzz";

    private static final String[] HTTP_DATE_PARSE_PATTERNS = {
            "EEE, dd MMM yyyy HH:mm:ss zzz",  // RFC 1123
            "EEEE, dd-MMM-yy HH:mm:ss zzz",   // RFC 850
            "EEE MMM d HH:mm:ss yyyy"         // asctime
    };

    private static final String[] REST_DATE_PARSE_PATTERNS = {
            "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
            "yyyy-MM-dd'T'HH:mm:ssXXX",
            "yyyy-MM-dd'T'HH:mm:ss.SSS",
            "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy-MM-dd"
    };

    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");
    private static final TimeZone GMT = TimeZone.getTimeZone("GMT");

    private static final Pattern ALNUM_UNDERSCORE = Pattern.compile("[A-Za-z0-9_]+");
    private static final Pattern SAS_NAME = Pattern.compile("[A-Za-z_][A-Za-z0-9_]{0,31}");

    private RestUtils() {
    }

    // ---------------------------------------------------------------- request-derived locations

    private static HttpServletRequest currentRequest() {
        RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
        if (attributes instanceof ServletRequestAttributes) {
            return ((ServletRequestAttributes) attributes).getRequest();
        }
        return null;
    }

    /** Context path plus, for a path-mapped servlet, the servlet path. */
    private static String servicePath(HttpServletRequest request) {
        String path = request.getContextPath() == null ? "" : request.getContextPath();
        if (request.getPathInfo() != null && request.getServletPath() != null) {
            path += request.getServletPath();
        }
        return path;
    }

    /** scheme://host[:port] + service path of the current request; "" without a request. */
    public static String getBaseURI() {
        HttpServletRequest request = currentRequest();
        if (request == null) {
            return "";
        }
        StringBuilder b = new StringBuilder();
        String scheme = request.getScheme();
        int port = request.getServerPort();
        b.append(scheme).append("://").append(request.getServerName());
        boolean defaultPort = ("http".equalsIgnoreCase(scheme) && port == 80)
                || ("https".equalsIgnoreCase(scheme) && port == 443) || port <= 0;
        if (!defaultPort) {
            b.append(':').append(port);
        }
        b.append(servicePath(request));
        return removeTrailingSlash(b.toString());
    }

    /** The request path below the service path, without a trailing slash; "" without a request. */
    public static String getUri() {
        HttpServletRequest request = currentRequest();
        if (request == null) {
            return "";
        }
        String uri = request.getRequestURI() == null ? "" : request.getRequestURI();
        String prefix = servicePath(request);
        if (prefix.length() > 0 && uri.startsWith(prefix)) {
            uri = uri.substring(prefix.length());
        }
        return removeTrailingSlash(uri);
    }

    public static String getUriWithTrailingSlash() {
        return appendTrailingSlash(getUri());
    }

    /** The full request URL (no query string) ending in "/"; "" without a request. */
    public static String getUrlWithTrailingSlash() {
        HttpServletRequest request = currentRequest();
        if (request == null) {
            return "";
        }
        return appendTrailingSlash(request.getRequestURL().toString());
    }

    /** Adds "/" unless the text already ends with one; null stays null. */
    public static String appendTrailingSlash(String text) {
        if (text == null || text.endsWith("/")) {
            return text;
        }
        return text + "/";
    }

    /** Removes one trailing "/" if present; null stays null. */
    public static String removeTrailingSlash(String text) {
        if (text != null && text.endsWith("/")) {
            return text.substring(0, text.length() - 1);
        }
        return text;
    }

    // ---------------------------------------------------------------- paging links

    /**
     * Adds a GET link whose uri is uriWithQuery + start and whose href is getBaseURI() + that
     * uri (uriWithQuery must end in "start=").
     */
    public static void addPagingLink(List<Link> links, String rel, String mediaType, String uriWithQuery,
            long start) {
        String uri = uriWithQuery + start;
        String href = uri.startsWith("http://") || uri.startsWith("https://") ? uri : getBaseURI() + uri;
        Link link = new Link("GET", rel, uri, href);
        link.setType(mediaType);
        links.add(link);
    }

    /**
     * Adds first, prev (start > 0), next and last links to the collection. The query carries
     * params in map order, then limit and start. Without a count, next is added when the page
     * is full and last is left out. A missing or non-positive limit means one page holding
     * everything.
     */
    public static void addPaginationLinks(String uri, ResourceCollection<?> collection, String mediaType,
            Map<String, String> params) {
        List<Link> links = collection.getLinks();
        long start = collection.getStart() == null ? 0L : Math.max(0L, collection.getStart().longValue());
        Long count = collection.getCount();
        int limit = collection.getLimit() == null ? 0 : collection.getLimit().intValue();

        StringBuilder query = new StringBuilder(uri == null ? "" : uri);
        char sep = query.indexOf("?") >= 0 ? '&' : '?';
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                query.append(sep).append(entry.getKey()).append('=').append(entry.getValue());
                sep = '&';
            }
        }
        query.append(sep).append("limit=").append(limit).append("&start=");
        String base = query.toString();

        addPagingLink(links, "first", mediaType, base, 0L);
        if (limit <= 0) {
            return;
        }
        if (start > 0) {
            addPagingLink(links, "prev", mediaType, base, Math.max(0L, start - limit));
        }
        boolean hasNext = count != null ? start + limit < count.longValue()
                : collection.getItems() != null && collection.getItems().size() >= limit;
        if (hasNext) {
            addPagingLink(links, "next", mediaType, base, start + limit);
        }
        if (count != null) {
            long total = count.longValue();
            long last = total <= 0 ? 0L : ((total - 1) / limit) * limit;
            addPagingLink(links, "last", mediaType, base, last);
        }
    }

    // ---------------------------------------------------------------- dates

    /** Formats a date as a REST timestamp (UTC); null gives null. */
    public static String getRestFormatedDate(Date date) {
        if (date == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(REST_DATE_PATTERN, Locale.US);
        format.setTimeZone(UTC);
        return format.format(date);
    }

    /**
     * Parses a REST timestamp (ISO 8601, with or without milliseconds and zone; no zone means
     * UTC); null or blank gives null, unreadable text throws IllegalArgumentException.
     */
    public static Date getRestFormatedDate(String text) {
        if (text == null || text.trim().length() == 0) {
            return null;
        }
        String value = text.trim();
        if (value.endsWith("z")) {
            value = value.substring(0, value.length() - 1) + "Z";
        }
        Date parsed = parseFully(REST_DATE_PARSE_PATTERNS, value, UTC);
        if (parsed == null) {
            throw new IllegalArgumentException("Not a REST timestamp: " + text);
        }
        return parsed;
    }

    /** The first pattern that reads the whole text wins; null if none does. */
    private static Date parseFully(String[] patterns, String value, TimeZone zone) {
        for (String pattern : patterns) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setTimeZone(zone);
            format.setLenient(false);
            ParsePosition position = new ParsePosition(0);
            Date parsed = format.parse(value, position);
            if (parsed != null && position.getErrorIndex() < 0 && position.getIndex() == value.length()) {
                return parsed;
            }
        }
        return null;
    }

    /** Formats a date for an HTTP header (RFC 1123, GMT); null gives null. */
    public static String formatHeaderHttpDate(Date date) {
        if (date == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(HTTP_DATE_PATTERN, Locale.US);
        format.setTimeZone(GMT);
        return format.format(date);
    }

    /**
     * Reads the If-Unmodified-Since header (RFC 1123, RFC 850 or asctime form). A missing or
     * blank header gives null; an unreadable one throws a RestException carrying a 412 error.
     * HTTP dates name whole seconds (Last-Modified drops the milliseconds), so the date given is
     * the last millisecond of the second the header names.
     */
    public static Date processIfUnmodifiedSinceHeader(HttpHeaders headers) throws RestException {
        if (headers == null) {
            return null;
        }
        String value = headers.getFirst("If-Unmodified-Since");
        if (value == null || value.trim().length() == 0) {
            return null;
        }
        Date date = parseFully(HTTP_DATE_PARSE_PATTERNS, value.trim(), GMT);
        if (date == null) {
            throw new RestException(new Error(HttpStatus.PRECONDITION_FAILED.value(), 0,
                    "Unreadable If-Unmodified-Since header: " + value));
        }
        return new Date(date.getTime() + 999);
    }

    // ---------------------------------------------------------------- errors

    /** A response whose body is the error and whose status is the error's HTTP status (500 if invalid). */
    public static ResponseEntity<Error> newErrorResponseEntity(HttpServletRequest request, HttpHeaders headers,
            Error error) {
        HttpStatus status = HttpStatus.INTERNAL_SERVER_ERROR;
        if (error != null) {
            try {
                status = HttpStatus.valueOf(error.getHttpStatusCode());
            } catch (IllegalArgumentException e) {
                status = HttpStatus.INTERNAL_SERVER_ERROR;
            }
        }
        Error body = error != null ? error : new Error(status.value(), 0, status.getReasonPhrase());
        return new ResponseEntity<Error>(body, status);
    }

    // ---------------------------------------------------------------- name checks

    public static boolean containsWhiteSpaces(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            if (Character.isWhitespace(text.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    /** True when the text is non-empty and only ASCII letters, digits and underscores. */
    public static boolean isAlphanumericWithUnderScore(String text) {
        return text != null && ALNUM_UNDERSCORE.matcher(text).matches();
    }

    public static boolean isStartCharNumeric(String text) {
        return text != null && text.length() > 0 && Character.isDigit(text.charAt(0));
    }

    /** SAS name rule: 1 to 32 characters, letters, digits or underscores, not starting with a digit. */
    public static boolean isValidSasName(String text) {
        return text != null && SAS_NAME.matcher(text).matches();
    }
}
