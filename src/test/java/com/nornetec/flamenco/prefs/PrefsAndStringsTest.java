/*
 * Under Robolectric, stores an OpenGLDetails object and a group of linked run ids through
 * PrefsUtils and reads them back. It also resolves a test's generated string resource id to text
 * through the application context.
 */
package com.nornetec.flamenco.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.nornetec.arielle.model.testdb.TestDb;
import com.nornetec.arielle.model.testdb.generated.GeneratedStringResMapping_VRMarkAndroid;
import com.nornetec.flamenco.controller.system.OpenGLDetails;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PrefsAndStringsTest {

    @Test
    public void prefsStoreAndReadBackAnObjectAndAList() {
        PrefsUtils.setOpenGLDetails(new OpenGLDetails("OpenGL ES 3.2", "driver 1", "GL_EXT_a GL_EXT_b"));
        OpenGLDetails read = PrefsUtils.getOpenGLDetails();
        assertEquals("OpenGL ES 3.2", read.glesVersion);
        assertEquals("GL_EXT_a GL_EXT_b", read.extensions);

        PrefsUtils.setLinkedRunIds("group", Arrays.asList(3L, 4L));
        // One group was stored, so reading all groups gives a list holding that one list.
        assertEquals(Collections.singletonList(Arrays.asList(3L, 4L)), PrefsUtils.getAllLinkedRunsIds());
    }

    @Test
    public void testNameResolvesToItsStringThroughTheAppContext() {
        int id = GeneratedStringResMapping_VRMarkAndroid.getMappingId(
                TestDb.getTestByJavaConstantName("VRMA_AMBER_ROOM_PERFORMANCE"));
        // Android resource ids are never 0, so 0 means the test has no string mapping.
        assertNotEquals(0, id);
        assertEquals("Amber Room Performance", RuntimeEnvironment.getApplication().getString(id));
    }
}
