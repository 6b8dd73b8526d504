/*
 * Exposes the result types of the PCMA_TESTS benchmark family as named static constants, each
 * resolved once from TestDb. When the class is initialized, it first calls TestDb.load for that
 * family. It then evaluates every field initializer in declaration order, and each one passes
 * TestDb.getResultTypeByJavaConstantName a string equal to the field's own name. Callers only read
 * the fields, and first use of the class triggers the whole sequence. The state shared by all
 * members is TestDb's loaded data, which the static block fills and every field then queries.
 */
package com.nornetec.arielle.model.testdbloaders;

import com.nornetec.arielle.model.testdb.TestDb;
import com.nornetec.arielle.model.types.BenchmarkTestFamily;
import com.nornetec.arielle.model.types.ResultType;

/**
 * The class has no instance state. All members are static finals, so it serves only as a namespace
 * of lookups whose values stay fixed once class initialization finishes.
 */
public final class PcmaResultTypes {

  static {
    // This block must stay above every field. Java runs static blocks and static field
    // initializers in source order, so a field declared above this block would do its lookup
    // before the family is loaded. If load or any lookup throws, initialization fails with
    // ExceptionInInitializerError, and later uses of the class fail with NoClassDefFoundError.
    TestDb.load(BenchmarkTestFamily.PCMA_TESTS);
  }

  /*************************************************************************************************/
  // Video chat
  /*************************************************************************************************/

  public static final ResultType PCMA_VIDEO_CHAT_FPS = TestDb
      .getResultTypeByJavaConstantName("PCMA_VIDEO_CHAT_FPS");

  /**
   * The argument string must stay identical to the field name. Renaming only the field keeps the
   * old key, and editing only the string looks up a different key. The compiler checks neither
   * case.
   */
  public static final ResultType PCMA_VIDEO_CHAT_ENCODING_FPS = TestDb
      .getResultTypeByJavaConstantName("PCMA_VIDEO_CHAT_ENCODING_FPS");

  /**
   * Keys are plain strings, so a typo surfaces only at run time, during class initialization, and
   * never at compile time.
   */
  public static final ResultType PCMA_VIDEO_CHAT_DECODING = TestDb
      .getResultTypeByJavaConstantName("PCMA_VIDEO_CHAT_DECODING");

  /**
   * A later reload of TestDb does not change this constant, because a static final field is
   * assigned exactly once during initialization.
   */
  public static final ResultType PCMA_VIDEO_CHAT_ENCODING = TestDb
      .getResultTypeByJavaConstantName("PCMA_VIDEO_CHAT_ENCODING");

  /*************************************************************************************************/
  // Web browsing
  /*************************************************************************************************/

  public static final ResultType PCMA_WEB_FROSTYMART_ITEM_ANIMATION_FRAMERATE = TestDb
      .getResultTypeByJavaConstantName("PCMA_WEB_FROSTYMART_ITEM_ANIMATION_FRAMERATE");

  /**
   * Field order within a section means nothing to callers. It only sets the order in which lookups
   * run, and so which failing lookup surfaces first if any throws.
   */
  public static final ResultType PCMA_WEB_FROSTYMART_ITEM_CAROUSEL_FRAMERATE = TestDb
      .getResultTypeByJavaConstantName("PCMA_WEB_FROSTYMART_ITEM_CAROUSEL_FRAMERATE");

  public static final ResultType PCMA_WEB_FROSTYMART_ITEM_SCROLL_FRAMERATE = TestDb
      .getResultTypeByJavaConstantName("PCMA_WEB_FROSTYMART_ITEM_SCROLL_FRAMERATE");

  /**
   * The FROSTYPIN keys follow the same pattern as the FROSTYMART ones above. Each is an
   * independent lookup, and the shared prefix carries no meaning in this class.
   */
  public static final ResultType PCMA_WEB_FROSTYPIN_ADD_ANIMATION_FRAMERATE = TestDb
      .getResultTypeByJavaConstantName("PCMA_WEB_FROSTYPIN_ADD_ANIMATION_FRAMERATE");

  public static final ResultType PCMA_WEB_FROSTYPIN_OPEN_ITEM_FRAMERATE = TestDb
      .getResultTypeByJavaConstantName("PCMA_WEB_FROSTYPIN_OPEN_ITEM_FRAMERATE");

  public static final ResultType PCMA_WEB_FROSTYPIN_ITEM_SCROLL_FRAMERATE = TestDb
      .getResultTypeByJavaConstantName("PCMA_WEB_FROSTYPIN_ITEM_SCROLL_FRAMERATE");

  /**
   * From here the web keys end in TIME rather than FRAMERATE. The suffix is part of the key and
   * must match the TestDb entry character for character.
   */
  public static final ResultType PCMA_WEB_FROSTYPIN_WRITE_SEARCH_TIME = TestDb
      .getResultTypeByJavaConstantName("PCMA_WEB_FROSTYPIN_WRITE_SEARCH_TIME");

  public static final ResultType PCMA_WEB_FROSTYPIN_RENDER_ITEMS_TIME = TestDb
      .getResultTypeByJavaConstantName("PCMA_WEB_FROSTYPIN_RENDER_ITEMS_TIME");

  public static final ResultType PCMA_WEB_FROSTYPIN_OPEN_SEARCH_TIME = TestDb
      .getResultTypeByJavaConstantName("PCMA_WEB_FROSTYPIN_OPEN_SEARCH_TIME");

  public static final ResultType PCMA_WEB_FROSTYPIN_ADD_ITEM_TIME = TestDb
      .getResultTypeByJavaConstantName("PCMA_WEB_FROSTYPIN_ADD_ITEM_TIME");

  /**
   * PCMA_WEB_FROSTYMART and PCMA_WEB_FROSTYPIN are keys distinct from the per-action entries
   * above. This class does not link them, so any relation between these results is held in TestDb,
   * not here.
   */
  public static final ResultType PCMA_WEB_FROSTYMART = TestDb
      .getResultTypeByJavaConstantName("PCMA_WEB_FROSTYMART");

  public static final ResultType PCMA_WEB_FROSTYPIN = TestDb
      .getResultTypeByJavaConstantName("PCMA_WEB_FROSTYPIN");

  /*************************************************************************************************/
  // Writing
  /*************************************************************************************************/

  public static final ResultType PCMA_WRITING_LOAD = TestDb
      .getResultTypeByJavaConstantName("PCMA_WRITING_LOAD");

  /**
   * Like every constant here, the writing constants are plain references to whatever TestDb
   * returned. This class adds no validation or defaulting of its own.
   */
  public static final ResultType PCMA_WRITING_COPY_PASTE = TestDb
      .getResultTypeByJavaConstantName("PCMA_WRITING_COPY_PASTE");

  public static final ResultType PCMA_WRITING_SAVE = TestDb
      .getResultTypeByJavaConstantName("PCMA_WRITING_SAVE");

  public static final ResultType PCMA_WRITING_CUT_PASTE = TestDb
      .getResultTypeByJavaConstantName("PCMA_WRITING_CUT_PASTE");

  public static final ResultType PCMA_WRITING_TYPE_TEXT = TestDb
      .getResultTypeByJavaConstantName("PCMA_WRITING_TYPE_TEXT");

  /**
   * Adding a writing result means adding a field anywhere below the static block, with a string
   * equal to its name, plus a matching entry in the PCMA_TESTS data.
   */
  public static final ResultType PCMA_WRITING_INSERT_PICTURES = TestDb
      .getResultTypeByJavaConstantName("PCMA_WRITING_INSERT_PICTURES");

  /*************************************************************************************************/
  // Photo Editing
  /*************************************************************************************************/

  public static final ResultType PCMA_PHOTO_EDITING_AUTOFIX = TestDb
      .getResultTypeByJavaConstantName("PCMA_PHOTO_EDITING_AUTOFIX");

  /**
   * The photo editing section is the longest. Its keys are independent lookups, and none is
   * derived from another inside this class.
   */
  public static final ResultType PCMA_PHOTO_EDITING_CONTRAST = TestDb
      .getResultTypeByJavaConstantName("PCMA_PHOTO_EDITING_CONTRAST");

  public static final ResultType PCMA_PHOTO_EDITING_CROSSPROCESS = TestDb
      .getResultTypeByJavaConstantName("PCMA_PHOTO_EDITING_CROSSPROCESS");

  public static final ResultType PCMA_PHOTO_EDITING_DOCUMENTARY = TestDb
      .getResultTypeByJavaConstantName("PCMA_PHOTO_EDITING_DOCUMENTARY");

  public static final ResultType PCMA_PHOTO_EDITING_FILLLIGHT = TestDb
      .getResultTypeByJavaConstantName("PCMA_PHOTO_EDITING_FILLLIGHT");

  public static final ResultType PCMA_PHOTO_EDITING_FISHEYE = TestDb
      .getResultTypeByJavaConstantName("PCMA_PHOTO_EDITING_FISHEYE");

  public static final ResultType PCMA_PHOTO_EDITING_FLIP = TestDb
      .getResultTypeByJavaConstantName("PCMA_PHOTO_EDITING_FLIP");

  public static final ResultType PCMA_PHOTO_EDITING_GRAIN = TestDb
      .getResultTypeByJavaConstantName("PCMA_PHOTO_EDITING_GRAIN");

  public static final ResultType PCMA_PHOTO_EDITING_GRAYSCALE = TestDb
      .getResultTypeByJavaConstantName("PCMA_PHOTO_EDITING_GRAYSCALE");

  public static final ResultType PCMA_PHOTO_EDITING_LOMOISH = TestDb
      .getResultTypeByJavaConstantName("PCMA_PHOTO_EDITING_LOMOISH");

  public static final ResultType PCMA_PHOTO_EDITING_ROTATE = TestDb
      .getResultTypeByJavaConstantName("PCMA_PHOTO_EDITING_ROTATE");

  public static final ResultType PCMA_PHOTO_EDITING_SATURATE = TestDb
      .getResultTypeByJavaConstantName("PCMA_PHOTO_EDITING_SATURATE");

  public static final ResultType PCMA_PHOTO_EDITING_SHARPEN = TestDb
      .getResultTypeByJavaConstantName("PCMA_PHOTO_EDITING_SHARPEN");

  public static final ResultType PCMA_PHOTO_EDITING_TEMPERATURE = TestDb
      .getResultTypeByJavaConstantName("PCMA_PHOTO_EDITING_TEMPERATURE");

  public static final ResultType PCMA_PHOTO_EDITING_RED_EYE_FACE_DETECT = TestDb
      .getResultTypeByJavaConstantName("PCMA_PHOTO_EDITING_RED_EYE_FACE_DETECT");

  /**
   * PCMA_PHOTO_EDITING_RED_EYE and PCMA_PHOTO_EDITING_RED_EYE_FACE_DETECT are separate keys. A
   * shared prefix never makes one lookup depend on the other.
   */
  public static final ResultType PCMA_PHOTO_EDITING_RED_EYE = TestDb
      .getResultTypeByJavaConstantName("PCMA_PHOTO_EDITING_RED_EYE");

  public static final ResultType PCMA_PHOTO_EDITING_LOAD = TestDb
      .getResultTypeByJavaConstantName("PCMA_PHOTO_EDITING_LOAD");

  public static final ResultType PCMA_PHOTO_EDITING_SAVE = TestDb
      .getResultTypeByJavaConstantName("PCMA_PHOTO_EDITING_SAVE");

  public static final ResultType PCMA_PHOTO_EDITING_DISPLAY = TestDb
      .getResultTypeByJavaConstantName("PCMA_PHOTO_EDITING_DISPLAY");

  public static final ResultType PCMA_PHOTO_EDITING_FETCH = TestDb
      .getResultTypeByJavaConstantName("PCMA_PHOTO_EDITING_FETCH");

  /**
   * Keys ending in _JAVA are entries distinct from similarly named ones without the suffix. For
   * example, PCMA_PHOTO_EDITING_CONTRAST above and PCMA_PHOTO_EDITING_CONTRAST_JAVA here are two
   * lookups held in two fields.
   */
  public static final ResultType PCMA_PHOTO_EDITING_EXPOSURE_JAVA = TestDb
      .getResultTypeByJavaConstantName("PCMA_PHOTO_EDITING_EXPOSURE_JAVA");

  public static final ResultType PCMA_PHOTO_EDITING_CONTRAST_JAVA = TestDb
      .getResultTypeByJavaConstantName("PCMA_PHOTO_EDITING_CONTRAST_JAVA");

  public static final ResultType PCMA_PHOTO_EDITING_CROP_JAVA = TestDb
      .getResultTypeByJavaConstantName("PCMA_PHOTO_EDITING_CROP_JAVA");

  public static final ResultType PCMA_PHOTO_EDITING_FLIP_JAVA = TestDb
      .getResultTypeByJavaConstantName("PCMA_PHOTO_EDITING_FLIP_JAVA");

  public static final ResultType PCMA_PHOTO_EDITING_RGBADJUST_JAVA = TestDb
      .getResultTypeByJavaConstantName("PCMA_PHOTO_EDITING_RGBADJUST_JAVA");

  public static final ResultType PCMA_PHOTO_EDITING_ROTATE_JAVA = TestDb
      .getResultTypeByJavaConstantName("PCMA_PHOTO_EDITING_ROTATE_JAVA");

  /**
   * Keys ending in _RS likewise name their own entries. PCMA_PHOTO_EDITING_SHARPEN_RS is looked up
   * apart from PCMA_PHOTO_EDITING_SHARPEN.
   */
  public static final ResultType PCMA_PHOTO_EDITING_BLUR_RS = TestDb
      .getResultTypeByJavaConstantName("PCMA_PHOTO_EDITING_BLUR_RS");

  public static final ResultType PCMA_PHOTO_EDITING_SHARPEN_RS = TestDb
      .getResultTypeByJavaConstantName("PCMA_PHOTO_EDITING_SHARPEN_RS");

  public static final ResultType PCMA_PHOTO_EDITING_EMBOSS_RS = TestDb
      .getResultTypeByJavaConstantName("PCMA_PHOTO_EDITING_EMBOSS_RS");

  /*************************************************************************************************/
  // Video playback
  /*************************************************************************************************/

  public static final ResultType PCMA_VIDEO_PLAYBACK_LOADING_TIME = TestDb
      .getResultTypeByJavaConstantName("PCMA_VIDEO_PLAYBACK_LOADING_TIME");

  /**
   * The video playback constants run their lookups after the whole photo editing section,
   * following source order.
   */
  public static final ResultType PCMA_VIDEO_PLAYBACK_FRAMERATE = TestDb
      .getResultTypeByJavaConstantName("PCMA_VIDEO_PLAYBACK_FRAMERATE");

  public static final ResultType PCMA_VIDEO_PLAYBACK_SEEK_TIME = TestDb
      .getResultTypeByJavaConstantName("PCMA_VIDEO_PLAYBACK_SEEK_TIME");

  /*************************************************************************************************/
  // Storage test
  /*************************************************************************************************/

  public static final ResultType PCMA_STORAGE_SEQUENTIAL_READ_INTERNAL = TestDb
      .getResultTypeByJavaConstantName("PCMA_STORAGE_SEQUENTIAL_READ_INTERNAL");

  /**
   * The storage keys come in INTERNAL and EXTERNAL pairs. Each half of a pair is its own constant,
   * so code that needs both must read both fields.
   */
  public static final ResultType PCMA_STORAGE_SEQUENTIAL_READ_EXTERNAL = TestDb
      .getResultTypeByJavaConstantName("PCMA_STORAGE_SEQUENTIAL_READ_EXTERNAL");

  public static final ResultType PCMA_STORAGE_RANDOM_READ_INTERNAL = TestDb
      .getResultTypeByJavaConstantName("PCMA_STORAGE_RANDOM_READ_INTERNAL");

  public static final ResultType PCMA_STORAGE_RANDOM_READ_EXTERNAL = TestDb
      .getResultTypeByJavaConstantName("PCMA_STORAGE_RANDOM_READ_EXTERNAL");

  public static final ResultType PCMA_STORAGE_SEQUENTIAL_WRITE_INTERNAL = TestDb
      .getResultTypeByJavaConstantName("PCMA_STORAGE_SEQUENTIAL_WRITE_INTERNAL");

  public static final ResultType PCMA_STORAGE_SEQUENTIAL_WRITE_EXTERNAL = TestDb
      .getResultTypeByJavaConstantName("PCMA_STORAGE_SEQUENTIAL_WRITE_EXTERNAL");

  /**
   * The four write keys mirror the four read keys above by access pattern and location. Keeping
   * the names parallel only helps readers; nothing here enforces it.
   */
  public static final ResultType PCMA_STORAGE_RANDOM_WRITE_INTERNAL = TestDb
      .getResultTypeByJavaConstantName("PCMA_STORAGE_RANDOM_WRITE_INTERNAL");

  public static final ResultType PCMA_STORAGE_RANDOM_WRITE_EXTERNAL = TestDb
      .getResultTypeByJavaConstantName("PCMA_STORAGE_RANDOM_WRITE_EXTERNAL");

  /**
   * The SQLITE keys follow the same one-field-one-lookup pattern as the rest, with no grouping
   * object tying the four together.
   */
  public static final ResultType PCMA_STORAGE_SQLITE_INSERT = TestDb
      .getResultTypeByJavaConstantName("PCMA_STORAGE_SQLITE_INSERT");

  public static final ResultType PCMA_STORAGE_SQLITE_UPDATE = TestDb
      .getResultTypeByJavaConstantName("PCMA_STORAGE_SQLITE_UPDATE");

  public static final ResultType PCMA_STORAGE_SQLITE_DELETE = TestDb
      .getResultTypeByJavaConstantName("PCMA_STORAGE_SQLITE_DELETE");

  public static final ResultType PCMA_STORAGE_SQLITE_READ = TestDb
      .getResultTypeByJavaConstantName("PCMA_STORAGE_SQLITE_READ");

  /**
   * This is the last storage workload constant before the per-category results. Its string must
   * match TestDb exactly, like all the others.
   */
  public static final ResultType PCMA_STORAGE_SHARED_PREF_WRITE = TestDb
      .getResultTypeByJavaConstantName("PCMA_STORAGE_SHARED_PREF_WRITE");

  /*************************************************************************************************/
  // Primary results
  /*************************************************************************************************/

  public static final ResultType PCMA_VIDEO_CHAT_PRIMARY_RESULT = TestDb
      .getResultTypeByJavaConstantName("PCMA_VIDEO_CHAT_PRIMARY_RESULT");

  /**
   * Each primary result constant is a separate key from the score constants further down. This
   * class does not compute any of them from the measurement constants above.
   */
  public static final ResultType PCMA_WEB_PRIMARY_RESULT = TestDb
      .getResultTypeByJavaConstantName("PCMA_WEB_PRIMARY_RESULT");

  public static final ResultType PCMA_VIDEO_PLAYBACK_PRIMARY_RESULT = TestDb
      .getResultTypeByJavaConstantName("PCMA_VIDEO_PLAYBACK_PRIMARY_RESULT");

  public static final ResultType PCMA_WRITING_PRIMARY_RESULT = TestDb
      .getResultTypeByJavaConstantName("PCMA_WRITING_PRIMARY_RESULT");

  public static final ResultType PCMA_PHOTO_EDITING_PRIMARY_RESULT = TestDb
      .getResultTypeByJavaConstantName("PCMA_PHOTO_EDITING_PRIMARY_RESULT");

  /*************************************************************************************************/
  // Average primary results
  /*************************************************************************************************/

  public static final ResultType PCMA_VIDEO_CHAT_SCORE_FOR_PASS = TestDb
      .getResultTypeByJavaConstantName("PCMA_VIDEO_CHAT_SCORE_FOR_PASS");

  /**
   * A score for pass is fetched exactly like any measurement. Whatever combines results is outside
   * this class, which only hands out the ResultType objects.
   */
  public static final ResultType PCMA_WEB_SCORE_FOR_PASS = TestDb
      .getResultTypeByJavaConstantName("PCMA_WEB_SCORE_FOR_PASS");

  public static final ResultType PCMA_VIDEO_PLAYBACK_SCORE_FOR_PASS = TestDb
      .getResultTypeByJavaConstantName("PCMA_VIDEO_PLAYBACK_SCORE_FOR_PASS");

  public static final ResultType PCMA_WRITING_SCORE_FOR_PASS = TestDb
      .getResultTypeByJavaConstantName("PCMA_WRITING_SCORE_FOR_PASS");

  public static final ResultType PCMA_PHOTO_EDITING_SCORE_FOR_PASS = TestDb
      .getResultTypeByJavaConstantName("PCMA_PHOTO_EDITING_SCORE_FOR_PASS");

  /**
   * PCMA_WORK_SCORE_FOR_PASS has no sibling per-category name. It is simply one more key in the
   * same TestDb family.
   */
  public static final ResultType PCMA_WORK_SCORE_FOR_PASS = TestDb
      .getResultTypeByJavaConstantName("PCMA_WORK_SCORE_FOR_PASS");

  /*************************************************************************************************/
  // Global results
  /*************************************************************************************************/

  public static final ResultType PCMA_VIDEO_CHAT_SCORE = TestDb
      .getResultTypeByJavaConstantName("PCMA_VIDEO_CHAT_SCORE");

  /**
   * The line break falls before the argument list instead of before the method name. The call is
   * the same lookup as elsewhere.
   */
  public static final ResultType PCMA_WEB_SCORE = TestDb.getResultTypeByJavaConstantName
      ("PCMA_WEB_SCORE");

  public static final ResultType PCMA_VIDEO_PLAYBACK_SCORE = TestDb
      .getResultTypeByJavaConstantName("PCMA_VIDEO_PLAYBACK_SCORE");

  public static final ResultType PCMA_WRITING_SCORE = TestDb.getResultTypeByJavaConstantName
      ("PCMA_WRITING_SCORE");

  public static final ResultType PCMA_PHOTO_EDITING_SCORE = TestDb
      .getResultTypeByJavaConstantName("PCMA_PHOTO_EDITING_SCORE");

  /**
   * PCMA_WORK_SCORE closes the global results. Like its neighbours, it resolves during the same
   * class initialization as every other constant.
   */
  public static final ResultType PCMA_WORK_SCORE = TestDb.getResultTypeByJavaConstantName
      ("PCMA_WORK_SCORE");

  /*************************************************************************************************/
  // Storage test results
  /*************************************************************************************************/

  public static final ResultType PCMA_STORAGE_PRIMARY_RESULT = TestDb
      .getResultTypeByJavaConstantName("PCMA_STORAGE_PRIMARY_RESULT");

  /**
   * The storage results sit in their own section after the work results. Their lookups therefore
   * run late in initialization, after every work-related constant has been resolved.
   */
  public static final ResultType PCMA_STORAGE_WORKLOAD_SCORE_FOR_PASS = TestDb
      .getResultTypeByJavaConstantName("PCMA_STORAGE_WORKLOAD_SCORE_FOR_PASS");

  public static final ResultType PCMA_STORAGE_WORKLOAD_SCORE = TestDb
      .getResultTypeByJavaConstantName("PCMA_STORAGE_WORKLOAD_SCORE");

  /**
   * PCMA_STORAGE_SCORE is fetched by name alone. This class holds no link between it and the
   * storage workload constants.
   */
  public static final ResultType PCMA_STORAGE_SCORE = TestDb.getResultTypeByJavaConstantName
      ("PCMA_STORAGE_SCORE");

  /*************************************************************************************************/
  // Work battery life results
  /*************************************************************************************************/

  public static final ResultType PCMA_BATTERY_CHARGE_AT_BEGIN = TestDb
      .getResultTypeByJavaConstantName("PCMA_BATTERY_CHARGE_AT_BEGIN");

  /**
   * The battery constants only name result types. Any charge readings or arithmetic on them happen
   * in code that uses these ResultType objects, not here.
   */
  public static final ResultType PCMA_BATTERY_CHARGE_AT_END = TestDb
      .getResultTypeByJavaConstantName("PCMA_BATTERY_CHARGE_AT_END");

  public static final ResultType PCMA_BATTERY_CONSUMPTION = TestDb
      .getResultTypeByJavaConstantName("PCMA_BATTERY_CONSUMPTION");

  /**
   * PCMA_WORK_BATTERY_LIFE is a key separate from PCMA_WORK_SCORE. Sharing the WORK prefix creates
   * no dependency between the two lookups.
   */
  public static final ResultType PCMA_WORK_BATTERY_LIFE = TestDb.getResultTypeByJavaConstantName
      ("PCMA_WORK_BATTERY_LIFE");

  /**
   * This last initializer runs at the end of class initialization. Only after it returns is the
   * class fully initialized and every constant readable by other threads without seeing a partial
   * state.
   */
  public static final ResultType PCMA_WORK_BATTERY_BENCHMARK_DURATION = TestDb
      .getResultTypeByJavaConstantName("PCMA_WORK_BATTERY_BENCHMARK_DURATION");
}
