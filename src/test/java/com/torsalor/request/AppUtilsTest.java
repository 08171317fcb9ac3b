/*
 * Plain JUnit test of AppUtils' file helpers, run on a temporary folder. listVideoFiles returns
 * one triple per video: folder name, title and path. sanitizeFileName removes characters that
 * folders can't hold.
 */
package com.torsalor.request;

import static org.junit.Assert.assertEquals;

import com.torsalor.Device;
import com.torsalor.model.TextTriple;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.util.ArrayList;

public class AppUtilsTest {
    @Rule
    public TemporaryFolder root = new TemporaryFolder();

    @Test
    public void videoFilesComeFromTheSubfoldersNewestFolderFirst() throws Exception {
        // A video directly in the root is not listed; only files one folder down count.
        root.newFile("loose.mp4");
        // Newer gets the larger time value, 2000000000000 against 1000000000000, so its files must
        // come first.
        Device.file(new File(root.getRoot(), "Older"), "Episode 1.mp4", 1000000000000L);
        Device.file(new File(root.getRoot(), "Newer"), "clip.avi", 2000000000000L);
        File movie = Device.file(new File(root.getRoot(), "Newer"), "Full Movie.mp4", 2000000000000L);
        Device.file(new File(root.getRoot(), "Newer"), "notes.txt", 2000000000000L);
        Device.file(new File(root.getRoot(), "Newer"), "LOUD.MP4", 2000000000000L);

        // Three of the six files are listed: loose.mp4 sits in the root, notes.txt is not a video,
        // and LOUD.MP4 is left out, so the extension match is case-sensitive.
        ArrayList<TextTriple> videos = AppUtils.listVideoFiles(root.getRoot().getPath());
        assertEquals(3, videos.size());
        assertEquals("Newer", videos.get(0).first);
        assertEquals("Newer", videos.get(1).first);
        assertEquals("Older", videos.get(2).first);
        assertEquals("Episode 1", videos.get(2).second);
        // Order inside one folder is not fixed, so the two Newer entries are matched by path. The
        // .mp4 title loses its extension, while clip.avi keeps it.
        for (TextTriple video : videos.subList(0, 2)) {
            if (video.third.equals(movie.getPath())) {
                assertEquals("Full Movie", video.second);
            } else {
                assertEquals("clip.avi", video.second);
            }
        }
        // before the first download the folder may not be there
        assertEquals(0, AppUtils.listVideoFiles(new File(root.getRoot(), "Missing").getPath()).size());
    }

    @Test
    public void fileNamesDropTheCharactersFoldersCantHold() {
        // Bad characters are removed rather than replaced, so spacing stays as written, and a name
        // made only of them gives the empty string.
        assertEquals("Who Am I Part 2", AppUtils.sanitizeFileName("Who Am I? Part 2"));
        assertEquals("abc", AppUtils.sanitizeFileName("a:b/c"));
        assertEquals("", AppUtils.sanitizeFileName("|\\?*#<\":>+[]/'"));
    }
}
