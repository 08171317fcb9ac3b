/*
 * Plain JUnit test of ParamBuilder, which fills a caller's list of name/value pairs for each
 * request type together with common fields read from AppConfig statics. Each fill clears what the
 * list held, so one list can be reused from request to request.
 */
package com.torsalor.request;

import static org.junit.Assert.assertEquals;

import com.torsalor.config.AppConfig;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class ParamBuilderTest {

    /**
     * Flattens the pairs into a map that keeps insertion order, where a repeated name keeps its
     * last value.
     */
    private static Map<String, String> fields(ArrayList<NameValuePair> params) {
        Map<String, String> fields = new LinkedHashMap<>();
        for (NameValuePair pair : params) {
            fields.put(pair.getName(), pair.getValue());
        }
        return fields;
    }

    @Test
    public void eachRequestStartsAfreshWithTheCommonFields() {
        // The builder reads these statics, and they stay set for later tests in the same JVM.
        AppConfig.versionName = "1.0";
        AppConfig.versionCode = "1";
        AppConfig.extra1 = "HASH";
        AppConfig.deviceId = "device";
        AppConfig.deviceName = "Maker Phone";
        ArrayList<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("access_token", "old"));

        // The first, third and fourth arguments go to filter, page and total.
        ParamBuilder.fillMovieParams("3", "", "2", "23", params);
        Map<String, String> movie = fields(params);
        // The stale access_token pair is gone, which shows the list was cleared first.
        assertEquals(null, movie.get("access_token"));
        assertEquals("main", movie.get("select"));
        assertEquals("movie", movie.get("type"));
        assertEquals("3", movie.get("filter"));
        assertEquals("2", movie.get("page"));
        assertEquals("23", movie.get("total"));
        assertEquals("Maker Phone", movie.get("devicename"));
        assertEquals("HASH", movie.get("extra_1"));

        ParamBuilder.fillTvShowParams("4", "", "1", "0", params);
        assertEquals("tvshow", fields(params).get("type"));
        ParamBuilder.fillStreamParams("s1e2", "s1", params);
        assertEquals("s1", fields(params).get("cataid"));
    }

    @Test
    public void searchTextIsLeftForTheFormToEncode() {
        ArrayList<NameValuePair> params = new ArrayList<>();
        // The query goes in raw, space and ampersand included.
        ParamBuilder.fillSearchParams("night w&co", "1", "0", params);
        assertEquals("night w&co", fields(params).get("q"));
    }
}
