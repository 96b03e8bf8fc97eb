// Working replacement for xUtils 2 (not served): the query and body parameters (and files) of one HttpUtils request.
package com.lidroid.xutils.http;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.RequestBody;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {
    private final String charset;
    private final List<String[]> queryParams = new ArrayList<String[]>();
    private final List<String[]> bodyParams = new ArrayList<String[]>();
    private final List<Object[]> fileParams = new ArrayList<Object[]>();

    public RequestParams(String charset) {
        this.charset = charset;
    }

    public void addQueryStringParameter(String name, String value) {
        queryParams.add(new String[]{name, value});
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new String[]{name, value});
    }

    public void addBodyParameter(String name, File file) {
        fileParams.add(new Object[]{name, file});
    }

    /** The url with the query parameters appended (after its own "?" if it has one). */
    public String appendQuery(String url) {
        StringBuilder sb = new StringBuilder(url);
        for (String[] p : queryParams) {
            char last = sb.charAt(sb.length() - 1);
            if (sb.indexOf("?") < 0) {
                sb.append('?');
            } else if (last != '?' && last != '&') {
                sb.append('&');
            }
            try {
                sb.append(URLEncoder.encode(p[0], charset)).append('=').append(URLEncoder.encode(p[1], charset));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalArgumentException(e);
            }
        }
        return sb.toString();
    }

    /** A form body, or a multipart form (files as parts) when files were added. */
    public RequestBody body() {
        if (fileParams.isEmpty()) {
            // The charset is not applied to the body in this stub: OkHttp's FormEncodingBuilder
            // always encodes as UTF-8, while xUtils encodes the form body in the RequestParams
            // charset.
            FormEncodingBuilder form = new FormEncodingBuilder();
            for (String[] p : bodyParams) {
                form.add(p[0], p[1]);
            }
            return form.build();
        }
        MultipartBuilder multipart = new MultipartBuilder().type(MultipartBuilder.FORM);
        for (String[] p : bodyParams) {
            multipart.addFormDataPart(p[0], p[1]);
        }
        for (Object[] p : fileParams) {
            File file = (File) p[1];
            String type = URLConnection.guessContentTypeFromName(file.getName());
            multipart.addFormDataPart((String) p[0], file.getName(),
                    RequestBody.create(MediaType.parse(type != null ? type : "application/octet-stream"), file));
        }
        return multipart.build();
    }
}
