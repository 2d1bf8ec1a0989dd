/*
 * Fits the CITY preset template to a list of user clips through
 * MovieScriptAdapter.adaptFromMaterials and checks the film that comes back. Every segment must
 * hold a clip, all four given clips must be used, and the clips must first appear in the order
 * they were given. An empty clip list is expected to yield null rather than an empty film.
 */
package com.huawei.hms.videoeditor.ui.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * One-click film: a preset template (built by its builder) is fitted to the user's clips, each of the template's
 * segments getting one of them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MovieScriptAdapterTest {
    @Test
    public void presetTemplateIsFilledWithTheUsersClipsInOrder() {
        // Durations in microseconds, as the gallery hands them over.
        List<Material> materials = Arrays.asList(
            new Material("v1").setType("video").setDuration(8_000_000).setTrueDuration(8_000_000).setWidth(1920).setHeight(1080),
            new Material("i1").setType("image").setDuration(3_000_000).setTrueDuration(3_000_000).setWidth(1080).setHeight(1920),
            new Material("v2").setType("video").setDuration(6_000_000).setTrueDuration(6_000_000).setWidth(1920).setHeight(1080),
            new Material("i2").setType("image").setDuration(3_000_000).setTrueDuration(3_000_000).setWidth(1080).setHeight(1080));
        Template template = AutoTemplate.CITY.getTemplate();

        Template film = MovieScriptAdapter.adaptFromMaterials(template, materials);

        assertNotNull(film);
        assertTrue(film.getDuration() > 0);
        // Collects each segment's clip id in segment order. One clip may fill several segments, so
        // ids can repeat.
        List<String> used = new ArrayList<>();
        for (Segment segment : film.getSegments()) {
            assertNotNull(segment.getMaterial());
            used.add(segment.getMaterial().getId());
        }
        Set<String> ids = new HashSet<>(Arrays.asList("v1", "i1", "v2", "i2"));
        // A set comparison only proves that every clip is used and no other clip appears, not how
        // often each one is used.
        assertEquals(ids, new HashSet<>(used));
        // In order: each clip's segments come before the next clip's.
        List<String> firstUse = new ArrayList<>();
        // Keeps each id at its first appearance, so v1 v1 i1 v2 i2 i2 reduces to v1 i1 v2 i2. The
        // assertion below then checks the order of first uses.
        for (String id : used) {
            if (!firstUse.contains(id)) {
                firstUse.add(id);
            }
        }
        assertEquals(Arrays.asList("v1", "i1", "v2", "i2"), firstUse);
    }

    @Test
    public void noClipsGiveNoFilm() {
        // With no clips there is nothing to fill the segments with, and the adapter is expected to
        // return null.
        assertNull(MovieScriptAdapter.adaptFromMaterials(AutoTemplate.CITY.getTemplate(), Collections.emptyList()));
    }
}
