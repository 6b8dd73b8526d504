/*
 * Builds fake WorkloadResult objects with status OK for tests, filling each with placeholder
 * secondary result items chosen by workload type. Each result gets a start_time item added first
 * and an end_time item added last, and between them the switch adds one TypedWorkloadResultItem
 * with value 1.0 for each result type listed for that workload, looked up by constant name in
 * TestDb. The short overload derives both timestamps from System.nanoTime and delegates to the
 * long one, which does all the building. The web-browsing count constant equals the number of
 * typed items that case adds.
 */
package com.nornetec.arielle.util;

import com.nornetec.arielle.model.Status;
import com.nornetec.arielle.model.WorkloadResult;
import com.nornetec.arielle.model.impl.CustomWorkloadResultItem;
import com.nornetec.arielle.model.impl.TypedWorkloadResultItem;
import com.nornetec.arielle.model.testdb.TestDb;
import com.nornetec.arielle.model.types.WorkloadType;

public class SampleWorkloadResultTestHelper {

    public static final int PCMA_WORK_SCORE_FOR_SAMPLE_DATA = 405360;

    /**
     * Equals the ten typed items the PCMA_WEB_BROWSING case adds; start_time and end_time are not
     * counted, so such a result holds 12 secondary items in total. Keep the two in step if either
     * changes.
     */
    public static final int PCMA_WEB_BROWSING_RESULT_COUNT = 10;


    /**
     * The timestamps come from two separate System.nanoTime readings, widened from long to double,
     * and the end is the second reading plus 20000. Example: readings 1000 and 1050 give start
     * 1000 and end 21050. The raw readings are stored as they are in the time items.
     */
    public static WorkloadResult generateSampleWorkloadResult(int id, WorkloadType workloadType) {
        return generateSampleWorkloadResult(id, workloadType, System.nanoTime(), System.nanoTime() + 20000);
    }


    /**
     * Any startTime and endTime are accepted without checking their order; they are copied into
     * the first and last items this method adds.
     */
    public static WorkloadResult generateSampleWorkloadResult(int id, WorkloadType workloadType, double startTime, double endTime) {
        // The given id becomes the result's id, and the status is Status.OK for every workload
        // type.
        WorkloadResult workloadResult = new WorkloadResult(id, Status.OK);

        // Added before the switch so it is the first item this method adds.
        workloadResult.addSecondaryResultItem(new CustomWorkloadResultItem("start_time", "s", startTime));

        // A null workloadType makes this switch throw NullPointerException.
        switch (workloadType) {
            // Six typed items; every item in every case gets the same value 1.0, so tests can tell
            // items apart only by their result type.
            case PCMA_WRITING: {
                //WRITING
                workloadResult.addSecondaryResultItem(new TypedWorkloadResultItem(TestDb.getResultTypeByJavaConstantName("PCMA_WRITING_LOAD"), 1.0));
                workloadResult.addSecondaryResultItem(new TypedWorkloadResultItem(TestDb.getResultTypeByJavaConstantName("PCMA_WRITING_COPY_PASTE"), 1.0));
                workloadResult.addSecondaryResultItem(new TypedWorkloadResultItem(TestDb.getResultTypeByJavaConstantName("PCMA_WRITING_SAVE"), 1.0));
                workloadResult.addSecondaryResultItem(new TypedWorkloadResultItem(TestDb.getResultTypeByJavaConstantName("PCMA_WRITING_CUT_PASTE"), 1.0));
                workloadResult.addSecondaryResultItem(new TypedWorkloadResultItem(TestDb.getResultTypeByJavaConstantName("PCMA_WRITING_TYPE_TEXT"), 1.0));
                workloadResult.addSecondaryResultItem(new TypedWorkloadResultItem(TestDb.getResultTypeByJavaConstantName("PCMA_WRITING_INSERT_PICTURES"), 1.0));
                break;
            }
            // Ten typed items, matching PCMA_WEB_BROWSING_RESULT_COUNT.
            case PCMA_WEB_BROWSING: {
                //WEB_BROWSING
                workloadResult.addSecondaryResultItem(new TypedWorkloadResultItem(TestDb.getResultTypeByJavaConstantName("PCMA_WEB_FROSTYMART_ITEM_ANIMATION_FRAMERATE"), 1.0));
                workloadResult.addSecondaryResultItem(new TypedWorkloadResultItem(TestDb.getResultTypeByJavaConstantName("PCMA_WEB_FROSTYMART_ITEM_CAROUSEL_FRAMERATE"), 1.0));
                workloadResult.addSecondaryResultItem(new TypedWorkloadResultItem(TestDb.getResultTypeByJavaConstantName("PCMA_WEB_FROSTYMART_ITEM_SCROLL_FRAMERATE"), 1.0));
                workloadResult.addSecondaryResultItem(new TypedWorkloadResultItem(TestDb.getResultTypeByJavaConstantName("PCMA_WEB_FROSTYPIN_ADD_ANIMATION_FRAMERATE"), 1.0));
                workloadResult.addSecondaryResultItem(new TypedWorkloadResultItem(TestDb.getResultTypeByJavaConstantName("PCMA_WEB_FROSTYPIN_OPEN_ITEM_FRAMERATE"), 1.0));
                workloadResult.addSecondaryResultItem(new TypedWorkloadResultItem(TestDb.getResultTypeByJavaConstantName("PCMA_WEB_FROSTYPIN_ITEM_SCROLL_FRAMERATE"), 1.0));
                workloadResult.addSecondaryResultItem(new TypedWorkloadResultItem(TestDb.getResultTypeByJavaConstantName("PCMA_WEB_FROSTYPIN_WRITE_SEARCH_TIME"), 1.0));
                workloadResult.addSecondaryResultItem(new TypedWorkloadResultItem(TestDb.getResultTypeByJavaConstantName("PCMA_WEB_FROSTYPIN_RENDER_ITEMS_TIME"), 1.0));
                workloadResult.addSecondaryResultItem(new TypedWorkloadResultItem(TestDb.getResultTypeByJavaConstantName("PCMA_WEB_FROSTYPIN_OPEN_SEARCH_TIME"), 1.0));
                workloadResult.addSecondaryResultItem(new TypedWorkloadResultItem(TestDb.getResultTypeByJavaConstantName("PCMA_WEB_FROSTYPIN_ADD_ITEM_TIME"), 1.0));
                break;
            }
            // Largest case with 29 typed items, so a result of this type holds 31 secondary items
            // once the two time entries are included.
            case PCMA_PHOTO_EDITING: {
                //PHOTO_EDITING
                workloadResult.addSecondaryResultItem(new TypedWorkloadResultItem(TestDb.getResultTypeByJavaConstantName("PCMA_PHOTO_EDITING_AUTOFIX"), 1.0));
                workloadResult.addSecondaryResultItem(new TypedWorkloadResultItem(TestDb.getResultTypeByJavaConstantName("PCMA_PHOTO_EDITING_CONTRAST"), 1.0));
                workloadResult.addSecondaryResultItem(new TypedWorkloadResultItem(TestDb.getResultTypeByJavaConstantName("PCMA_PHOTO_EDITING_CROSSPROCESS"), 1.0));
                workloadResult.addSecondaryResultItem(new TypedWorkloadResultItem(TestDb.getResultTypeByJavaConstantName("PCMA_PHOTO_EDITING_DOCUMENTARY"), 1.0));
                workloadResult.addSecondaryResultItem(new TypedWorkloadResultItem(TestDb.getResultTypeByJavaConstantName("PCMA_PHOTO_EDITING_FILLLIGHT"), 1.0));
                workloadResult.addSecondaryResultItem(new TypedWorkloadResultItem(TestDb.getResultTypeByJavaConstantName("PCMA_PHOTO_EDITING_FISHEYE"), 1.0));
                workloadResult.addSecondaryResultItem(new TypedWorkloadResultItem(TestDb.getResultTypeByJavaConstantName("PCMA_PHOTO_EDITING_FLIP"), 1.0));
                workloadResult.addSecondaryResultItem(new TypedWorkloadResultItem(TestDb.getResultTypeByJavaConstantName("PCMA_PHOTO_EDITING_GRAIN"), 1.0));
                workloadResult.addSecondaryResultItem(new TypedWorkloadResultItem(TestDb.getResultTypeByJavaConstantName("PCMA_PHOTO_EDITING_GRAYSCALE"), 1.0));
                workloadResult.addSecondaryResultItem(new TypedWorkloadResultItem(TestDb.getResultTypeByJavaConstantName("PCMA_PHOTO_EDITING_LOMOISH"), 1.0));
                workloadResult.addSecondaryResultItem(new TypedWorkloadResultItem(TestDb.getResultTypeByJavaConstantName("PCMA_PHOTO_EDITING_ROTATE"), 1.0));
                workloadResult.addSecondaryResultItem(new TypedWorkloadResultItem(TestDb.getResultTypeByJavaConstantName("PCMA_PHOTO_EDITING_SATURATE"), 1.0));
                workloadResult.addSecondaryResultItem(new TypedWorkloadResultItem(TestDb.getResultTypeByJavaConstantName("PCMA_PHOTO_EDITING_SHARPEN"), 1.0));
                workloadResult.addSecondaryResultItem(new TypedWorkloadResultItem(TestDb.getResultTypeByJavaConstantName("PCMA_PHOTO_EDITING_TEMPERATURE"), 1.0));
                workloadResult.addSecondaryResultItem(new TypedWorkloadResultItem(TestDb.getResultTypeByJavaConstantName("PCMA_PHOTO_EDITING_RED_EYE_FACE_DETECT"), 1.0));
                workloadResult.addSecondaryResultItem(new TypedWorkloadResultItem(TestDb.getResultTypeByJavaConstantName("PCMA_PHOTO_EDITING_RED_EYE"), 1.0));
                workloadResult.addSecondaryResultItem(new TypedWorkloadResultItem(TestDb.getResultTypeByJavaConstantName("PCMA_PHOTO_EDITING_LOAD"), 1.0));
                workloadResult.addSecondaryResultItem(new TypedWorkloadResultItem(TestDb.getResultTypeByJavaConstantName("PCMA_PHOTO_EDITING_SAVE"), 1.0));
                workloadResult.addSecondaryResultItem(new TypedWorkloadResultItem(TestDb.getResultTypeByJavaConstantName("PCMA_PHOTO_EDITING_DISPLAY"), 1.0));
                workloadResult.addSecondaryResultItem(new TypedWorkloadResultItem(TestDb.getResultTypeByJavaConstantName("PCMA_PHOTO_EDITING_FETCH"), 1.0));
                workloadResult.addSecondaryResultItem(new TypedWorkloadResultItem(TestDb.getResultTypeByJavaConstantName("PCMA_PHOTO_EDITING_BLUR_RS"), 1.0));
                workloadResult.addSecondaryResultItem(new TypedWorkloadResultItem(TestDb.getResultTypeByJavaConstantName("PCMA_PHOTO_EDITING_EMBOSS_RS"), 1.0));
                workloadResult.addSecondaryResultItem(new TypedWorkloadResultItem(TestDb.getResultTypeByJavaConstantName("PCMA_PHOTO_EDITING_SHARPEN_RS"), 1.0));
                workloadResult.addSecondaryResultItem(new TypedWorkloadResultItem(TestDb.getResultTypeByJavaConstantName("PCMA_PHOTO_EDITING_CROP_JAVA"), 1.0));
                workloadResult.addSecondaryResultItem(new TypedWorkloadResultItem(TestDb.getResultTypeByJavaConstantName("PCMA_PHOTO_EDITING_EXPOSURE_JAVA"), 1.0));
                workloadResult.addSecondaryResultItem(new TypedWorkloadResultItem(TestDb.getResultTypeByJavaConstantName("PCMA_PHOTO_EDITING_FLIP_JAVA"), 1.0));
                workloadResult.addSecondaryResultItem(new TypedWorkloadResultItem(TestDb.getResultTypeByJavaConstantName("PCMA_PHOTO_EDITING_RGBADJUST_JAVA"), 1.0));
                workloadResult.addSecondaryResultItem(new TypedWorkloadResultItem(TestDb.getResultTypeByJavaConstantName("PCMA_PHOTO_EDITING_ROTATE_JAVA"), 1.0));
                workloadResult.addSecondaryResultItem(new TypedWorkloadResultItem(TestDb.getResultTypeByJavaConstantName("PCMA_PHOTO_EDITING_CONTRAST_JAVA"), 1.0));
                break;
            }
            // Three typed items, giving five secondary items in total.
            case PCMA_VIDEO_PLAYBACK: {
                //VIDEO_PLAYBACK
                workloadResult.addSecondaryResultItem(new TypedWorkloadResultItem(TestDb.getResultTypeByJavaConstantName("PCMA_VIDEO_PLAYBACK_LOADING_TIME"), 1.0));
                workloadResult.addSecondaryResultItem(new TypedWorkloadResultItem(TestDb.getResultTypeByJavaConstantName("PCMA_VIDEO_PLAYBACK_FRAMERATE"), 1.0));
                workloadResult.addSecondaryResultItem(new TypedWorkloadResultItem(TestDb.getResultTypeByJavaConstantName("PCMA_VIDEO_PLAYBACK_SEEK_TIME"), 1.0));
                break;
            }
            // Any other WorkloadType lands here and gets no typed items, leaving just start_time
            // and end_time.
            default:
                break;
        }

        // Added after the switch so it is the last item, whichever case ran.
        workloadResult.addSecondaryResultItem(new CustomWorkloadResultItem("end_time", "s", endTime));
        // A new result is built on every call; nothing is cached or shared between calls.
        return workloadResult;
    }
}
