/*
 * Sends one HTTP request to a given URL and returns the whole response body decoded as UTF-8. For
 * POST, the map is written as a form-encoded body built by buildParameters. The body is read in
 * 4096-byte chunks into an in-memory buffer. On an IOException with status 500, the error body is
 * printed to stderr and the exception is still rethrown. The finally block closes the input stream
 * and disconnects whatever the outcome.
 */
package com.almero.app.lbs.platform.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class LbsHttpRequest {

    private final String TAG = "LbsHttpRequest";

    // setting lbs.geocode.host points the geocoding requests at another server
    public static final String GOOGLE_GEOCODE_JSON_URL
             = System.getProperty("lbs.geocode.host", "https://maps.googleapis.com") + "/maps/api/geocode/json?sensor=true";

    /**
     * Unlike the JSON URL, this one ignores the lbs.geocode.host property and always points at the
     * public host.
     */
    public static final String GOOGLE_GEOCODE_XML_URL
             = "https://maps.googleapis.com/maps/api/geocode/xml?sensor=true";

    public LbsHttpRequest() {}

    /**
     * protocol is passed straight to setRequestMethod, and only the exact string "POST" sends a
     * body, so requestMap is ignored for GET. The read timeout is 10000 ms.
     */
    public String request(URL url, String protocol, Map<String, Object> requestMap) throws IOException {
        String output = "";
        HttpURLConnection mConn = (HttpURLConnection) url.openConnection();
        mConn.setRequestMethod(protocol);
        mConn.setReadTimeout(10000);
        mConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

        mConn.setDoInput(true);
        if (protocol.equals("POST")) {
            mConn.setDoOutput(true);
            String param = this.buildParameters(requestMap);
            OutputStream out = mConn.getOutputStream();
            out.write(param.getBytes("UTF-8"));
            out.flush();
            out.close();
        }

        InputStream is = null;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        byte[] bytes = new byte[4096];
        int readLen;
        try {
            is = mConn.getInputStream();

            while (true) {
                readLen = is.read(bytes);
                // read returns -1 at end of stream; the check is below 1, so a zero-length read
                // also ends the loop.
                if (readLen < 1) {
                    break;
                }
                bos.write(bytes, 0, readLen);
            }
            output = new String(bos.toByteArray(), "UTF-8");

        } catch (IOException e) {
            // On a server error, dump the error body before rethrowing
            if( mConn.getResponseCode() == HttpURLConnection.HTTP_INTERNAL_ERROR ) {
                // Clears any bytes already buffered from the normal stream so the printed text is
                // only the error body.
                bos.reset();
                InputStream err = mConn.getErrorStream();

                while (true) {
                    readLen = err.read(bytes);
                    if (readLen < 1) {
                        break;
                    }
                    bos.write(bytes, 0, readLen);
                }
                output = new String(bos.toByteArray(), "UTF-8");
                System.err.println(output);
            }
            // Rethrown in every case, so the error text read above is printed but never returned.
            throw e;
        } finally {
            if ( is != null ) {
                is.close();
            }
            if ( mConn != null )
                mConn.disconnect();
        }
        return output;
    }

    /**
     * Keys are appended unencoded and values are URL-encoded as UTF-8, in the map's iteration
     * order. For example {q="a b", n=2} gives "q=a+b&n=2". A null value becomes the text "null",
     * and a null map gives "".
     */
    protected String buildParameters(Map<String, Object> requestMap) throws IOException {
        if( requestMap != null ) {
            StringBuilder sb = new StringBuilder();
            boolean is_first = true;

            for( String key : requestMap.keySet() ) {
                if( is_first ) {
                    is_first = false;
                } else {
                    sb.append("&");
                }
                sb.append(key + "=");
                sb.append(URLEncoder.encode(String.valueOf(requestMap.get(key)), "UTF-8"));
            }
            return sb.toString();
        }
        return "";
    }
}
