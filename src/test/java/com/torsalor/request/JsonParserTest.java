/*
 * Pins down how JsonParser reads server answers: category lists, title details, stream links and
 * the app config. List and link parsing return null when an answer can't be used, and detail
 * parsing returns an object even then. parseConfig writes into AppConfig statics and the
 * application's ad settings and leaves the fields an answer omits as they were.
 */
package com.torsalor.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torsalor.config.AppConfig;
import com.torsalor.model.CategoryPage;
import com.torsalor.model.MovieDetail;
import com.torsalor.ui.UIApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JsonParserTest {

    @Test
    public void listAnswersThatCantBeReadGiveNull() {
        // Null for non-JSON, for a page with no items array, and for items that lack an id.
        assertNull(JsonParser.parseCategories("<html>busy</html>"));
        assertNull(JsonParser.parseCategories("{\"page_count\": 2, \"total\": 12}"));
        assertNull(JsonParser.parseCategories("{\"page_count\": 2, \"total\": 12, \"items\": [{\"name\": \"no id\"}]}"));
        CategoryPage page = JsonParser.parseCategories(
                "{\"page_count\": 2, \"total\": 12, \"items\": [{\"id\": \"m1\", \"name\": \"Night Train\"}]}");
        // page_count maps to pageCount and total to totalRecords.
        assertEquals(2, page.pageCount);
        assertEquals(12, page.totalRecords);
        assertEquals("m1", page.categories.get(0).getCatalogId());
    }

    @Test
    public void detailAnswersAreNeverNullAndHaveNoFilmsWithoutVideos() {
        // An unreadable detail still gives an object whose films is null, the same result as an
        // empty videos array.
        MovieDetail unreadable = JsonParser.parseMovieDetail("not json");
        assertNotNull(unreadable);
        assertNull(unreadable.films);
        assertNull(JsonParser.parseMovieDetail("{\"info\": \"Drama\", \"videos\": []}").films);
        MovieDetail detail = JsonParser.parseMovieDetail(
                "{\"info\": \"Drama\", \"description\": \"Long\", \"videos\": [{\"id\": \"v1\", \"name\": \"Episode 1\"}]}");
        assertEquals("Episode 1", detail.films.get(0).getFilmName());
        assertEquals("Drama", detail.info);
    }

    @Test
    public void streamLinksThatCantBeDecryptedGiveNull() {
        UIApplication app = (UIApplication) RuntimeEnvironment.getApplication();
        // Each case gives null: no link field, a link in quality#url form that can't be decrypted,
        // and non-JSON.
        assertNull(JsonParser.decryptLink("{}", app));
        assertNull(JsonParser.decryptLink("{\"link\": \"720#http://plain/link\"}", app));
        assertNull(JsonParser.decryptLink("busy", app));
    }

    @Test
    public void configKeepsWhatItLeavesOutAndOffersOnlyANewerVersion() {
        UIApplication app = (UIApplication) RuntimeEnvironment.getApplication();
        // Cleared first, so the check below shows that parseConfig left it alone when the answer
        // has no share field.
        AppConfig.shareLink = "";
        JsonParser.parseConfig("{\"ad_interval\": 9, \"version_code\": 1}", app);
        assertEquals(9, app.adSettings.adInterval);
        // 2 and true are values this answer leaves unset, because it carries only ad_interval and
        // version_code.
        assertEquals(2, app.adSettings.adFrequency);
        assertTrue(app.adSettings.bannerEnabled);
        assertEquals("", AppConfig.shareLink);
        assertEquals("1", AppConfig.versionCode);
        // Version code 1 is not newer, so no update is offered, while the 2 below is.
        assertFalse(app.adSettings.hasNewVersion);

        JsonParser.parseConfig("{\"version_code\": 2, \"version_name\": \"1.1\"}", app);
        assertTrue(app.adSettings.hasNewVersion);
        assertEquals("1.1", app.adSettings.updateVersion);

        // An unparseable config changes nothing that was already set.
        JsonParser.parseConfig("not json", app);
        assertEquals(9, app.adSettings.adInterval);
    }
}
