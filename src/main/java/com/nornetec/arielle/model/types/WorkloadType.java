/*
 * Catalogues benchmark workloads as enum constants. Each constant carries a Preset, a lookup key
 * and a display name. The constants also resolve incoming key strings back to themselves. All keys
 * are gathered once, during class initialization, into an immutable map that get, findByName and
 * getByCamelCaseName consult. get rewrites four legacy keys and throws on a miss, while the other
 * two return UNKNOWN. Hand-kept immutable collections group constants for callers. The flag
 * methods read either the Java identifier from Enum.name() or the stored Preset.
 */
package com.nornetec.arielle.model.types;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

/**
 * Declaration order fixes ordinal() and the order of values(), which buildByName walks. Inserting
 * a constant mid-list shifts the ordinals of every constant after it, but lookups by key do not
 * depend on position.
 */
public enum WorkloadType {
  /**
   * Fallback that findByName and getByCamelCaseName return when a key is not in byNameMap. It is
   * also put into that map under its own key like any other constant. Its Preset.UNKNOWN is what
   * getPreset returns for it.
   */
  @Deprecated
  UNKNOWN         (Preset.UNKNOWN, "",                           ""                                       ),

  /**
   * Each constant passes a Preset, a lookup key and a display name to the constructor. The key
   * must differ from every other constant's key, because ImmutableMap.Builder.build rejects
   * duplicate keys with IllegalArgumentException during class initialization, which leaves the
   * whole enum unloadable. Display names have no such rule. Lookup is exact and case-sensitive, so
   * get("InDev1") resolves here while get("indev1") throws.
   */
  IN_DEVELOPMENT_1                            (Preset.DEFAULT, "InDev1",                                   "In development 1"),
  IN_DEVELOPMENT_2                            (Preset.DEFAULT, "InDev2",                                   "In development 2"),
  /**
   * The "Pcm8" key prefix keeps these entries apart from the "Pcm85" and "Pcm10" entries further
   * down. PCM8_WRITING is keyed "Pcm8Writing" and PCM10_WRITING_DEFAULT "Pcm10WritingDefault", so
   * both resolve even though their display names are identical.
   */
  PCM8_THE_WEB_JUNGLE_PIN                     (Preset.DEFAULT, "Pcm8TheWebJunglePin",                      "Web Browsing - JunglePin"),
  PCM8_THE_WEB_AMAZONIA                       (Preset.DEFAULT, "Pcm8TheWebAmazonia",                       "Web Browsing - Amazonia"),
  PCM8_WRITING                                (Preset.DEFAULT, "Pcm8Writing",                              "Writing"),
  PCM8_VIDEO_TO_GO_720P                       (Preset.DEFAULT, "Pcm8VideoToGo720p",                        "Video To Go part 1"),
  PCM8_VIDEO_TO_GO_1080P                      (Preset.DEFAULT, "Pcm8VideoToGo1080p",                       "Video To Go part 2"),
  PCM8_MUSIC_TO_GO                            (Preset.DEFAULT, "Pcm8MusicToGo",                            "Music To Go"),
  PCM8_CASUAL_GAMING                          (Preset.DEFAULT, "Pcm8CasualGaming",                         "Casual Gaming"),
  PCM8_INTERACTIVE_PHOTO_EDITING              (Preset.DEFAULT, "Pcm8InteractivePhotoEditing",              "Photo Editing"),
  PCM8_BATCH_PHOTO_EDITING                    (Preset.DEFAULT, "Pcm8BatchPhotoEditing",                    "Batch Photo Editing"),
  PCM8_BATCH_VIDEO_EDITING1                   (Preset.DEFAULT, "Pcm8BatchVideoEditing1",                   "Video Editing part 1"),
  /** @deprecated use result type specific preset instead */
  @Deprecated
  PCM8_BATCH_VIDEO_EDITING2                   (Preset.UNKNOWN, "Pcm8BatchVideoEditing2",                   "Video Editing part 2 ?"),
  /**
   * From here on, a deprecated base entry with Preset.UNKNOWN is followed by a _CONVENTIONAL and
   * an _ACCELERATED variant. The variants append "O" and "A" to the base key and carry
   * CONVENTIONAL and ACCELERATED presets. So get("Pcm8BatchVideoEditing2O") returns this constant
   * and get("Pcm8BatchVideoEditing2A") returns the next. get("Pcm8BatchVideoEditing2") still
   * returns the deprecated base, which stays in the map.
   */
  PCM8_BATCH_VIDEO_EDITING2_CONVENTIONAL      (Preset.CONVENTIONAL,     "Pcm8BatchVideoEditing2O", "Video Editing part 2 Conventional"),
  PCM8_BATCH_VIDEO_EDITING2_ACCELERATED       (Preset.ACCELERATED,      "Pcm8BatchVideoEditing2A", "Video Editing part 2 Accelerated"),
  /**
   * These gaming entries have no conventional/accelerated split and keep Preset.DEFAULT.
   */
  PCM8_MAINSTREAM_GAMING1                     (Preset.DEFAULT, "Pcm8MainstreamGaming1",                    "Mainstream Gaming part 1"),
  PCM8_MAINSTREAM_GAMING2                     (Preset.DEFAULT, "Pcm8MainstreamGaming2",                    "Mainstream Gaming part 2"),
  /** @deprecated use result type specific preset instead */
  @Deprecated
  PCM8_VIDEO_CHAT_VIDEO_PLAYBACK1             (Preset.UNKNOWN, "Pcm8VideoChatVideoPlayback1",              "Video Chat playback 1 ?"),
  /**
   * The "O" suffix makes this key, "Pcm8VideoChatVideoPlayback1O", distinct from the deprecated
   * base key "Pcm8VideoChatVideoPlayback1" just above. Both resolve, but only this one carries a
   * concrete preset.
   */
  PCM8_VIDEO_CHAT_VIDEO_PLAYBACK1_CONVENTIONAL(Preset.CONVENTIONAL,        "Pcm8VideoChatVideoPlayback1O", "Video Chat playback 1 Conventional"),
  PCM8_VIDEO_CHAT_VIDEO_PLAYBACK1_ACCELERATED (Preset.ACCELERATED,         "Pcm8VideoChatVideoPlayback1A", "Video Chat playback 1 Accelerated"),
  /** @deprecated use result type specific preset instead */
  @Deprecated
  PCM8_VIDEO_CHAT_VIDEO_ENCODING              (Preset.UNKNOWN, "Pcm8VideoChatVideoEncoding",               "Video Chat encoding ?"),
  /**
   * Same O/A pattern for chat encoding; the deprecated base "Pcm8VideoChatVideoEncoding" still
   * resolves, to an entry whose preset is UNKNOWN.
   */
  PCM8_VIDEO_CHAT_VIDEO_ENCODING_CONVENTIONAL (Preset.CONVENTIONAL,        "Pcm8VideoChatVideoEncodingO", "Video Chat encoding Conventional"),
  PCM8_VIDEO_CHAT_VIDEO_ENCODING_ACCELERATED  (Preset.ACCELERATED,         "Pcm8VideoChatVideoEncodingA", "Video Chat encoding Accelerated"),
  /**
   * Unlike playbacks 2 and 3 below, this base group-chat entry is not deprecated and carries
   * Preset.DEFAULT, so getPreset returns DEFAULT for it. Its two variants still follow the O/A key
   * pattern.
   */
  PCM8_VIDEO_GROUP_CHAT_VIDEO_PLAYBACK1       (Preset.DEFAULT, "Pcm8VideoGroupChatVideoPlayback1",         "Video Group Chat playback 1"),
  PCM8_VIDEO_GROUP_CHAT_VIDEO_PLAYBACK1_CONVENTIONAL(Preset.CONVENTIONAL,  "Pcm8VideoGroupChatVideoPlayback1O", "Video Group Chat playback 1 Conventional"),
  PCM8_VIDEO_GROUP_CHAT_VIDEO_PLAYBACK1_ACCELERATED(Preset.ACCELERATED,    "Pcm8VideoGroupChatVideoPlayback1A", "Video Group Chat playback 1 Accelerated"),
  /** @deprecated use result type specific preset instead */
  @Deprecated
  PCM8_VIDEO_GROUP_CHAT_VIDEO_PLAYBACK2       (Preset.UNKNOWN, "Pcm8VideoGroupChatVideoPlayback2",         "Video Group Chat playback 2"),
  /**
   * The playback 2 base entry above is deprecated with Preset.UNKNOWN. Callers that need a
   * concrete preset resolve the O or A key instead.
   */
  PCM8_VIDEO_GROUP_CHAT_VIDEO_PLAYBACK2_CONVENTIONAL(Preset.CONVENTIONAL,  "Pcm8VideoGroupChatVideoPlayback2O", "Video Group Chat playback 2 Conventional"),
  PCM8_VIDEO_GROUP_CHAT_VIDEO_PLAYBACK2_ACCELERATED(Preset.ACCELERATED,    "Pcm8VideoGroupChatVideoPlayback2A", "Video Group Chat playback 2 Accelerated"),
  /** @deprecated use result type specific preset instead */
  @Deprecated
  PCM8_VIDEO_GROUP_CHAT_VIDEO_PLAYBACK3       (Preset.UNKNOWN, "Pcm8VideoGroupChatVideoPlayback3",         "Video Group Chat playback 3"),
  PCM8_VIDEO_GROUP_CHAT_VIDEO_PLAYBACK3_CONVENTIONAL(Preset.CONVENTIONAL,  "Pcm8VideoGroupChatVideoPlayback3O", "Video Group Chat playback 3 Conventional"),
  PCM8_VIDEO_GROUP_CHAT_VIDEO_PLAYBACK3_ACCELERATED(Preset.ACCELERATED,    "Pcm8VideoGroupChatVideoPlayback3A", "Video Group Chat playback 3 Accelerated"),
  /** @deprecated use result type specific preset instead */
  @Deprecated
  PCM8_VIDEO_GROUP_CHAT_VIDEO_ENCODING        (Preset.UNKNOWN, "Pcm8VideoGroupChatVideoEncoding",          "Video Group Chat encoding ?"),
  PCM8_VIDEO_GROUP_CHAT_VIDEO_ENCODING_CONVENTIONAL(Preset.CONVENTIONAL,   "Pcm8VideoGroupChatVideoEncodingO", "Video Group Chat encoding Conventional"),
  PCM8_VIDEO_GROUP_CHAT_VIDEO_ENCODING_ACCELERATED(Preset.ACCELERATED,     "Pcm8VideoGroupChatVideoEncodingA", "Video Group Chat encoding Accelerated"),
  /**
   * Storage block. Most of these keys reappear in the later application entries without the
   * "Storage" infix, and that infix alone keeps each pair distinct in byNameMap.
   */
  PCM8_STORAGE_WORLD_OF_WARCRAFT              (Preset.DEFAULT, "Pcm8StorageWorldOfWarcraft",               "Storage - World of Warcraft"),
  PCM8_STORAGE_BATTLEFIELD3                   (Preset.DEFAULT, "Pcm8StorageBattlefield3",                  "Storage - Battlefield 3"),
  PCM8_STORAGE_ADOBE_PHOTOSHOP_LIGHT          (Preset.DEFAULT, "Pcm8StorageAdobePhotoshopLight",           "Storage - Adobe Photoshop light"),
  PCM8_STORAGE_ADOBE_PHOTOSHOP_HEAVY          (Preset.DEFAULT, "Pcm8StorageAdobePhotoshopHeavy",           "Storage - Adobe Photoshop heavy"),
  PCM8_STORAGE_ADOBE_INDESIGN                 (Preset.DEFAULT, "Pcm8StorageAdobeInDesign",                 "Storage - Adobe InDesign"),
  PCM8_STORAGE_ADOBE_AFTER_EFFECTS            (Preset.DEFAULT, "Pcm8StorageAdobeAfterEffects",             "Storage - Adobe After Effects"),
  PCM8_STORAGE_ADOBE_ILLUSTRATOR              (Preset.DEFAULT, "Pcm8StorageAdobeIllustrator",              "Storage - Adobe Illustrator"),
  PCM8_STORAGE_MICROSOFT_WORD                 (Preset.DEFAULT, "Pcm8StorageMicrosoftWord",                 "Storage - Microsoft Word"),
  PCM8_STORAGE_MICROSOFT_EXCEL                (Preset.DEFAULT, "Pcm8StorageMicrosoftExcel",                "Storage - Microsoft Excel"),
  PCM8_STORAGE_MICROSOFT_POWER_POINT          (Preset.DEFAULT, "Pcm8StorageMicrosoftPowerPoint",           "Storage - Microsoft PowerPoint"),
  /**
   * The expanded-storage pair is keyed with "ExpandedStorage". Under PCM85 there are both expanded
   * and plain consistency/adaptivity keys, which differ only by the "Expanded" token.
   */
  PCM8_EXPANDED_STORAGE_CONSISTENCY           (Preset.DEFAULT, "Pcm8ExpandedStorageConsistency",           "Expanded Storage - Consistency"),
  PCM8_EXPANDED_STORAGE_ADAPTIVITY            (Preset.DEFAULT, "Pcm8ExpandedStorageAdaptivity",            "Expanded Storage - Adaptivity (placeholder workload)"),
  PCM8_ADOBE_PHOTOSHOP_LIGHT                  (Preset.DEFAULT, "Pcm8AdobePhotoshopLight",                  "Adobe Photoshop Light"),
  PCM8_ADOBE_PHOTOSHOP_HEAVY                  (Preset.DEFAULT, "Pcm8AdobePhotoshopHeavy",                  "Adobe Photoshop Heavy"),
  PCM8_ADOBE_INDESIGN                         (Preset.DEFAULT, "Pcm8AdobeInDesign",                        "Adobe InDesign"),
  PCM8_ADOBE_AFTER_EFFECTS                    (Preset.DEFAULT, "Pcm8AdobeAfterEffects",                    "Adobe After Effects"),
  PCM8_ADOBE_ILLUSTRATOR                      (Preset.DEFAULT, "Pcm8AdobeIllustrator",                     "Adobe Illustrator"),
  PCM8_MICROSOFT_WORD                         (Preset.DEFAULT, "Pcm8MicrosoftWord",                        "Microsoft Word"),
  PCM8_MICROSOFT_EXCEL                        (Preset.DEFAULT, "Pcm8MicrosoftExcel",                       "Microsoft Excel"),
  PCM8_MICROSOFT_POWER_POINT                  (Preset.DEFAULT, "Pcm8MicrosoftPowerPoint",                  "Microsoft PowerPoint"),
  /**
   * The "OpenCL" token after the prefix keeps "Pcm8OpenCLVideoChatVideoPlayback1" from clashing
   * with the plain "Pcm8VideoChatVideoPlayback1" key. These entries keep Preset.DEFAULT with no
   * O/A split.
   */
  PCM8_OPENCL_VIDEO_CHAT_VIDEO_PLAYBACK1      (Preset.DEFAULT, "Pcm8OpenCLVideoChatVideoPlayback1",        "OpenCL test - Video Chat playback 1"),
  PCM8_OPENCL_VIDEO_CHAT_VIDEO_ENCODING       (Preset.DEFAULT, "Pcm8OpenCLVideoChatVideoEncoding",         "OpenCL test - Video Chat encoding"),
  PCM8_OPENCL_VIDEO_GROUP_CHAT_VIDEO_PLAYBACK1(Preset.DEFAULT, "Pcm8OpenCLVideoGroupChatVideoPlayback1",   "OpenCL test - Video Group Chat playback 1"),
  PCM8_OPENCL_VIDEO_GROUP_CHAT_VIDEO_PLAYBACK2(Preset.DEFAULT, "Pcm8OpenCLVideoGroupChatVideoPlayback2",   "OpenCL test - Video Group Chat playback 2"),
  PCM8_OPENCL_VIDEO_GROUP_CHAT_VIDEO_PLAYBACK3(Preset.DEFAULT, "Pcm8OpenCLVideoGroupChatVideoPlayback3",   "OpenCL test - Video Group Chat playback 3"),
  PCM8_OPENCL_VIDEO_GROUP_CHAT_VIDEO_ENCODING (Preset.DEFAULT, "Pcm8OpenCLVideoGroupChatVideoEncoding",    "OpenCL test - Video Group Chat encoding"),
  PCM8_OPENCL_BATCH_VIDEO_EDITING2           (Preset.DEFAULT, "Pcm8OpenCLBatchVideoEditing2",               "OpenCL test - Video Editing part 2"),
  /**
   * The PCM85 OpenCL display names end in " v2", but their keys carry no version marker. They rely
   * on the "Pcm85" prefix alone to stay distinct from the PCM8 OpenCL keys.
   */
  PCM85_OPENCL_VIDEO_CHAT_VIDEO_PLAYBACK1     (Preset.DEFAULT, "Pcm85OpenCLVideoChatVideoPlayback1",       "OpenCL test - Video Chat playback 1 v2"),
  PCM85_OPENCL_VIDEO_CHAT_VIDEO_ENCODING      (Preset.DEFAULT, "Pcm85OpenCLVideoChatVideoEncoding",        "OpenCL test - Video Chat encoding v2"),
  PCM85_OPENCL_VIDEO_GROUP_CHAT_VIDEO_PLAYBACK1(Preset.DEFAULT, "Pcm85OpenCLVideoGroupChatVideoPlayback1",  "OpenCL test - Video Group Chat playback 1 v2"),
  PCM85_OPENCL_VIDEO_GROUP_CHAT_VIDEO_PLAYBACK2(Preset.DEFAULT, "Pcm85OpenCLVideoGroupChatVideoPlayback2",  "OpenCL test - Video Group Chat playback 2 v2"),
  PCM85_OPENCL_VIDEO_GROUP_CHAT_VIDEO_PLAYBACK3(Preset.DEFAULT, "Pcm85OpenCLVideoGroupChatVideoPlayback3",  "OpenCL test - Video Group Chat playback 3 v2"),
  PCM85_OPENCL_VIDEO_GROUP_CHAT_VIDEO_ENCODING (Preset.DEFAULT, "Pcm85OpenCLVideoGroupChatVideoEncoding",   "OpenCL test - Video Group Chat encoding v2"),
  PCM85_OPENCL_VIDEO_EDITING4K1               (Preset.DEFAULT, "Pcm85OpenCLVideoEditing4k1",               "OpenCL test - Video Editing part 4k1"),
  PCM85_OPENCL_VIDEO_EDITING4K2               (Preset.DEFAULT, "Pcm85OpenCLVideoEditing4k2",               "OpenCL test - Video Editing part 4k2"),
  PCM85_OPENCL_LIBRE_OFFICE_CALC              (Preset.DEFAULT, "Pcm85OpenCLLibreOfficeCalc",               "OpenCL test - Libre Office Calc"),
  /**
   * PCM85 storage keys mark the version in the key itself with a lowercase "v2", e.g.
   * "Pcm85StorageConsistencyv2". Lookup is case-sensitive, so the same string ending in "V2" would
   * not resolve even though the constant identifiers use uppercase V2.
   */
  PCM85_STORAGE_WORLD_OF_WARCRAFTV2           (Preset.DEFAULT, "Pcm85StorageWorldOfWarcraftv2",            "Storage - World of Warcraft v2"),
  PCM85_STORAGE_BATTLEFIELD3V2                (Preset.DEFAULT, "Pcm85StorageBattlefield3v2",               "Storage - Battlefield 3 v2"),
  PCM85_STORAGE_ADOBE_PHOTOSHOP_LIGHTV2       (Preset.DEFAULT, "Pcm85StorageAdobePhotoshopLightv2",        "Storage - Adobe Photoshop light v2"),
  PCM85_STORAGE_ADOBE_PHOTOSHOP_HEAVYV2       (Preset.DEFAULT, "Pcm85StorageAdobePhotoshopHeavyv2",        "Storage - Adobe Photoshop heavy v2"),
  PCM85_STORAGE_ADOBE_INDESIGNV2              (Preset.DEFAULT, "Pcm85StorageAdobeInDesignv2",              "Storage - Adobe InDesign v2"),
  PCM85_STORAGE_ADOBE_AFTER_EFFECTSV2         (Preset.DEFAULT, "Pcm85StorageAdobeAfterEffectsv2",          "Storage - Adobe After Effects v2"),
  PCM85_STORAGE_ADOBE_ILLUSTRATORV2           (Preset.DEFAULT, "Pcm85StorageAdobeIllustratorv2",           "Storage - Adobe Illustrator v2"),
  PCM85_STORAGE_MICROSOFT_WORDV2              (Preset.DEFAULT, "Pcm85StorageMicrosoftWordv2",              "Storage - Microsoft Word v2"),
  PCM85_STORAGE_MICROSOFT_EXCELV2             (Preset.DEFAULT, "Pcm85StorageMicrosoftExcelv2",             "Storage - Microsoft Excel v2"),
  PCM85_STORAGE_MICROSOFT_POWER_POINTV2       (Preset.DEFAULT, "Pcm85StorageMicrosoftPowerPointv2",        "Storage - Microsoft PowerPoint v2"),
  PCM85_EXPANDED_STORAGE_CONSISTENCYV2        (Preset.DEFAULT, "Pcm85ExpandedStorageConsistencyv2",        "Expanded Storage - Consistency v2"),
  PCM85_EXPANDED_STORAGE_ADAPTIVITYV2         (Preset.DEFAULT, "Pcm85ExpandedStorageAdaptivityv2",         "Expanded Storage - Adaptivity (placeholder workload) v2"),
  /**
   * These two plain-storage keys differ from the expanded pair just above only by the missing
   * "Expanded" token, e.g. "Pcm85StorageAdaptivityv2" versus "Pcm85ExpandedStorageAdaptivityv2".
   */
  PCM85_STORAGE_CONSISTENCYV2                 (Preset.DEFAULT, "Pcm85StorageConsistencyv2",                "Storage - Consistency v2"),
  PCM85_STORAGE_ADAPTIVITYV2                  (Preset.DEFAULT, "Pcm85StorageAdaptivityv2",                 "Storage - Adaptivity v2"),
  /**
   * These application keys mirror the PCM85 storage keys minus the "Storage" infix and keep the
   * lowercase "v2" suffix.
   */
  PCM85_ADOBE_PHOTOSHOP_LIGHTV2               (Preset.DEFAULT, "Pcm85AdobePhotoshopLightv2",               "Adobe Photoshop Light v2"),
  PCM85_ADOBE_PHOTOSHOP_HEAVYV2               (Preset.DEFAULT, "Pcm85AdobePhotoshopHeavyv2",               "Adobe Photoshop Heavy v2"),
  PCM85_ADOBE_INDESIGNV2                      (Preset.DEFAULT, "Pcm85AdobeInDesignv2",                     "Adobe InDesign v2"),
  PCM85_ADOBE_AFTER_EFFECTSV2                 (Preset.DEFAULT, "Pcm85AdobeAfterEffectsv2",                 "Adobe After Effects v2"),
  PCM85_ADOBE_ILLUSTRATORV2                   (Preset.DEFAULT, "Pcm85AdobeIllustratorv2",                  "Adobe Illustrator v2"),
  /** @deprecated use result type specific preset instead */
  @Deprecated
  PCM85_VIDEO_CHAT_VIDEO_PLAYBACK1            (Preset.UNKNOWN, "Pcm85VideoChatVideoPlayback1",             "Video Chat playback 1 v2 ?"),
  /**
   * Same O/A split as under PCM8, now keyed with "Pcm85". "Pcm85VideoChatVideoPlayback1O" resolves
   * here, while "Pcm85VideoChatVideoPlayback1" still resolves to the deprecated UNKNOWN-preset
   * base.
   */
  PCM85_VIDEO_CHAT_VIDEO_PLAYBACK1_CONVENTIONAL(Preset.CONVENTIONAL,       "Pcm85VideoChatVideoPlayback1O", "Video Chat playback 1 v2 Conventional"),
  PCM85_VIDEO_CHAT_VIDEO_PLAYBACK1_ACCELERATED(Preset.ACCELERATED,         "Pcm85VideoChatVideoPlayback1A", "Video Chat playback 1 v2 Accelerated"),
  /** @deprecated use result type specific preset instead */
  @Deprecated
  PCM85_VIDEO_CHAT_VIDEO_ENCODING             (Preset.UNKNOWN, "Pcm85VideoChatVideoEncoding",              "Video Chat encoding v2 ?"),
  PCM85_VIDEO_CHAT_VIDEO_ENCODING_CONVENTIONAL(Preset.CONVENTIONAL,        "Pcm85VideoChatVideoEncodingO", "Video Chat encoding v2 Conventional"),
  PCM85_VIDEO_CHAT_VIDEO_ENCODING_ACCELERATED (Preset.ACCELERATED,         "Pcm85VideoChatVideoEncodingA", "Video Chat encoding v2 Accelerated"),
  /** @deprecated use result type specific preset instead */
  @Deprecated
  PCM85_VIDEO_GROUP_CHAT_VIDEO_PLAYBACK1      (Preset.UNKNOWN, "Pcm85VideoGroupChatVideoPlayback1",        "Video Group Chat playback 1 v2 ?"),
  /**
   * Unlike the PCM8 group-chat playback 1 entry, the PCM85 base entry just above this pair is
   * deprecated and carries Preset.UNKNOWN.
   */
  PCM85_VIDEO_GROUP_CHAT_VIDEO_PLAYBACK1_CONVENTIONAL(Preset.CONVENTIONAL,  "Pcm85VideoGroupChatVideoPlayback1O", "Video Group Chat playback 1 v2 Conventional"),
  PCM85_VIDEO_GROUP_CHAT_VIDEO_PLAYBACK1_ACCELERATED(Preset.ACCELERATED,    "Pcm85VideoGroupChatVideoPlayback1A", "Video Group Chat playback 1 v2 Accelerated"),
  /** @deprecated use result type specific preset instead */
  @Deprecated
  PCM85_VIDEO_GROUP_CHAT_VIDEO_PLAYBACK2      (Preset.UNKNOWN, "Pcm85VideoGroupChatVideoPlayback2",        "Video Group Chat playback 2 v2 ?"),
  PCM85_VIDEO_GROUP_CHAT_VIDEO_PLAYBACK2_CONVENTIONAL(Preset.CONVENTIONAL,  "Pcm85VideoGroupChatVideoPlayback2O", "Video Group Chat playback 2 v2 Conventional"),
  PCM85_VIDEO_GROUP_CHAT_VIDEO_PLAYBACK2_ACCELERATED(Preset.ACCELERATED,    "Pcm85VideoGroupChatVideoPlayback2A", "Video Group Chat playback 2 v2 Accelerated"),
  /** @deprecated use result type specific preset instead */
  @Deprecated
  PCM85_VIDEO_GROUP_CHAT_VIDEO_PLAYBACK3      (Preset.UNKNOWN, "Pcm85VideoGroupChatVideoPlayback3",        "Video Group Chat playback 3 v2 ?"),
  PCM85_VIDEO_GROUP_CHAT_VIDEO_PLAYBACK3_CONVENTIONAL(Preset.CONVENTIONAL,  "Pcm85VideoGroupChatVideoPlayback3O", "Video Group Chat playback 3 v2 Conventional"),
  PCM85_VIDEO_GROUP_CHAT_VIDEO_PLAYBACK3_ACCELERATED(Preset.ACCELERATED,    "Pcm85VideoGroupChatVideoPlayback3A", "Video Group Chat playback 3 v2 Accelerated"),
  /** @deprecated use result type specific preset instead */
  @Deprecated
  PCM85_VIDEO_GROUP_CHAT_VIDEO_ENCODING       (Preset.UNKNOWN, "Pcm85VideoGroupChatVideoEncoding",         "Video Group Chat encoding v2 ?"),
  PCM85_VIDEO_GROUP_CHAT_VIDEO_ENCODING_CONVENTIONAL(Preset.CONVENTIONAL,   "Pcm85VideoGroupChatVideoEncodingO", "Video Group Chat encoding v2 Conventional"),
  PCM85_VIDEO_GROUP_CHAT_VIDEO_ENCODING_ACCELERATED(Preset.ACCELERATED,     "Pcm85VideoGroupChatVideoEncodingA", "Video Group Chat encoding v2 Accelerated"),
  /** @deprecated use result type specific preset instead */
  @Deprecated
  PCM85_LIBRE_OFFICE_CALC                     (Preset.UNKNOWN, "Pcm85LibreOfficeCalc",                     "Libre Office Calc ?"),
  PCM85_LIBRE_OFFICE_CALC_CONVENTIONAL        (Preset.CONVENTIONAL,      "Pcm85LibreOfficeCalcO",        "Libre Office Calc Conventional"),
  PCM85_LIBRE_OFFICE_CALC_ACCELERATED         (Preset.ACCELERATED,       "Pcm85LibreOfficeCalcA",        "Libre Office Calc Accelerated"),
  /** @deprecated use result type specific preset instead */
  @Deprecated
  PCM85_VIDEO_EDITING4K1                      (Preset.UNKNOWN, "Pcm85VideoEditing4k1",                     "Video Editing 4k part 1 ?"),
  /**
   * Keys follow the pattern "Pcm85VideoEditing4k1O". The PCM85_OPENCL_VIDEO_EDITING4K1 and 4K2
   * entries higher up use "Pcm85OpenCLVideoEditing4k1" and similar keys, with Preset.DEFAULT and
   * no deprecation.
   */
  PCM85_VIDEO_EDITING4K1_CONVENTIONAL         (Preset.CONVENTIONAL,      "Pcm85VideoEditing4k1O",        "Video Editing 4k part 1 Conventional"),
  PCM85_VIDEO_EDITING4K1_ACCELERATED          (Preset.ACCELERATED,       "Pcm85VideoEditing4k1A",        "Video Editing 4k part 1 Accelerated"),
  /** @deprecated use result type specific preset instead */
  @Deprecated
  PCM85_VIDEO_EDITING4K2                      (Preset.UNKNOWN, "Pcm85VideoEditing4k2",                     "Video Editing 4k part 2 ?"),
  PCM85_VIDEO_EDITING4K2_CONVENTIONAL         (Preset.CONVENTIONAL,      "Pcm85VideoEditing4k2O",        "Video Editing 4k part 2 Conventional"),
  PCM85_VIDEO_EDITING4K2_ACCELERATED          (Preset.ACCELERATED,       "Pcm85VideoEditing4k2A",        "Video Editing 4k part 2 Accelerated"),
  /** @deprecated use result type specific preset instead */
  @Deprecated
  PCM85_PHOTO_EDITING1                        (Preset.UNKNOWN, "Pcm85AdvancedPhotoEditing1",               "Advanced Photo Editing1 ?"),
  /**
   * The identifiers say PHOTO_EDITING but the keys say "AdvancedPhotoEditing". A lookup must
   * therefore use "Pcm85AdvancedPhotoEditing1O", not a string built from the identifier.
   */
  PCM85_PHOTO_EDITING1_CONVENTIONAL           (Preset.CONVENTIONAL,      "Pcm85AdvancedPhotoEditing1O",  "Advanced Photo Editing1 Conventional"),
  PCM85_PHOTO_EDITING1_ACCELERATED            (Preset.ACCELERATED,       "Pcm85AdvancedPhotoEditing1A",  "Advanced Photo Editing1 Accelerated"),
  /**
   * Unlike PCM85_PHOTO_EDITING1, this base entry carries Preset.DEFAULT and no deprecation, so
   * getPreset returns DEFAULT for it while its two variants return CONVENTIONAL and ACCELERATED.
   */
  PCM85_PHOTO_EDITING2                        (Preset.DEFAULT, "Pcm85AdvancedPhotoEditing2",               "Advanced Photo Editing2 ?"),
  PCM85_PHOTO_EDITING2_CONVENTIONAL           (Preset.CONVENTIONAL,      "Pcm85AdvancedPhotoEditing2O",  "Advanced Photo Editing2 Conventional"),
  PCM85_PHOTO_EDITING2_ACCELERATED            (Preset.ACCELERATED,       "Pcm85AdvancedPhotoEditing2A",  "Advanced Photo Editing2 Accelerated"),
  /**
   * Its key "Pcm85OpenCLPhotoEditing" has no "Advanced" token, unlike the photo-editing keys just
   * above.
   */
  PCM85_OPENCL_PHOTO_EDITING                  (Preset.DEFAULT, "Pcm85OpenCLPhotoEditing",                  "OpenCL Photo Editing"),

  // Ice Storm
  ICE_STORM_GT1_PERFORMANCE(Preset.PERFORMANCE, "IceStormGt1", "Ice Storm Graphics Test 1"),
  /**
   * ICE_STORM_* performance keys carry no preset suffix ("IceStormGt2"), while EXTREME, UNLIMITED
   * and CUSTOM append "X", "U" and "C". get applies no alias for this family, so
   * get("IceStormGt2P") throws.
   */
  ICE_STORM_GT2_PERFORMANCE(Preset.PERFORMANCE, "IceStormGt2", "Ice Storm Graphics Test 2"),
  ICE_STORM_PHYSICS_PERFORMANCE(Preset.PERFORMANCE, "IceStormPhysics", "Ice Storm Physics Test"),
  ICE_STORM_DEMO_PERFORMANCE(Preset.PERFORMANCE, "IceStormDemo", "Ice Storm Demo"),
  ICE_STORM_GT1_EXTREME(Preset.EXTREME, "IceStormGt1X", "Ice Storm Graphics Test 1 Extreme"),
  ICE_STORM_GT2_EXTREME(Preset.EXTREME, "IceStormGt2X", "Ice Storm Graphics Test 2 Extreme"),
  ICE_STORM_PHYSICS_EXTREME(Preset.EXTREME, "IceStormPhysicsX", "Ice Storm Physics Test Extreme"),
  ICE_STORM_DEMO_EXTREME(Preset.EXTREME, "IceStormDemoX", "Ice Storm Demo Extreme"),
  ICE_STORM_GT1_UNLIMITED(Preset.UNLIMITED, "IceStormGt1U", "Ice Storm Graphics Test 1 Unlimited"),
  ICE_STORM_GT2_UNLIMITED(Preset.UNLIMITED, "IceStormGt2U", "Ice Storm Graphics Test 2 Unlimited"),
  ICE_STORM_PHYSICS_UNLIMITED(Preset.UNLIMITED, "IceStormPhysicsU", "Ice Storm Physics Test Unlimited"),
  ICE_STORM_DEMO_UNLIMITED(Preset.UNLIMITED, "IceStormDemoU", "Ice Storm Demo Unlimited"),
  ICE_STORM_GT1_CUSTOM(Preset.CUSTOM, "IceStormGt1C", "Ice Storm Graphics Test 1 Custom"),
  ICE_STORM_GT2_CUSTOM(Preset.CUSTOM, "IceStormGt2C", "Ice Storm Graphics Test 2 Custom"),
  ICE_STORM_PHYSICS_CUSTOM(Preset.CUSTOM, "IceStormPhysicsC", "Ice Storm Physics Test Custom"),
  ICE_STORM_DEMO_CUSTOM(Preset.CUSTOM, "IceStormDemoC", "Ice Storm Demo Custom"),

  // Cloud Gate
  CLOUD_GATE_GT1_PERFORMANCE(Preset.PERFORMANCE, "CloudGateGt1P", "Cloud Gate Graphics Test 1"),
  /**
   * CLOUD_GATE_* performance keys end in "P" and custom keys in "C". get rewrites the four bare
   * keys, such as "CloudGateGt2", into these performance keys. findByName does not rewrite them
   * and returns UNKNOWN for the bare forms.
   */
  CLOUD_GATE_GT2_PERFORMANCE(Preset.PERFORMANCE, "CloudGateGt2P", "Cloud Gate Graphics Test 2"),
  CLOUD_GATE_PHYSICS_PERFORMANCE(Preset.PERFORMANCE, "CloudGatePhysicsP", "Cloud Gate Physics Test"),
  CLOUD_GATE_DEMO_PERFORMANCE(Preset.PERFORMANCE, "CloudGateDemoP", "Cloud Gate Demo"),
  CLOUD_GATE_GT1_CUSTOM(Preset.CUSTOM, "CloudGateGt1C", "Cloud Gate Graphics Test 1 Custom"),
  CLOUD_GATE_GT2_CUSTOM(Preset.CUSTOM, "CloudGateGt2C", "Cloud Gate Graphics Test 2 Custom"),
  CLOUD_GATE_PHYSICS_CUSTOM(Preset.CUSTOM, "CloudGatePhysicsC", "Cloud Gate Physics Test Custom"),
  CLOUD_GATE_DEMO_CUSTOM(Preset.CUSTOM, "CloudGateDemoC", "Cloud Gate Demo Custom"),

  // Fire Strike
  FIRE_STRIKE_GT1_PERFORMANCE(Preset.PERFORMANCE, "FireStrikeGt1P", "Fire Strike Graphics Test 1"),
  /**
   * FIRE_STRIKE_* uses four preset groups with key suffixes "P", "X", "R" (ULTRA) and "C", so
   * "FireStrikeGt1U" is not a key. Only the PERFORMANCE and CUSTOM graphics, physics and combined
   * entries belong to PCM_DOES_NOT_REPORT_PROGRESS.
   */
  FIRE_STRIKE_GT2_PERFORMANCE(Preset.PERFORMANCE, "FireStrikeGt2P", "Fire Strike Graphics Test 2"),
  FIRE_STRIKE_PHYSICS_PERFORMANCE(Preset.PERFORMANCE, "FireStrikePhysicsP", "Fire Strike Physics Test"),
  FIRE_STRIKE_COMBINED_PERFORMANCE(Preset.PERFORMANCE, "FireStrikeCombinedP", "Fire Strike Combined Test"),
  FIRE_STRIKE_DEMO_PERFORMANCE(Preset.PERFORMANCE, "FireStrikeDemoP", "Fire Strike Demo"),
  FIRE_STRIKE_GT1_EXTREME(Preset.EXTREME, "FireStrikeGt1X", "Fire Strike Graphics Test 1 Extreme"),
  FIRE_STRIKE_GT2_EXTREME(Preset.EXTREME, "FireStrikeGt2X", "Fire Strike Graphics Test 2 Extreme"),
  FIRE_STRIKE_PHYSICS_EXTREME(Preset.EXTREME, "FireStrikePhysicsX", "Fire Strike Physics Test Extreme"),
  FIRE_STRIKE_COMBINED_EXTREME(Preset.EXTREME, "FireStrikeCombinedX", "Fire Strike Combined Test Extreme"),
  FIRE_STRIKE_DEMO_EXTREME(Preset.EXTREME, "FireStrikeDemoX", "Fire Strike Demo Extreme"),
  FIRE_STRIKE_GT1_ULTRA(Preset.ULTRA, "FireStrikeGt1R", "Fire Strike Graphics Test 1 Ultra"),
  FIRE_STRIKE_GT2_ULTRA(Preset.ULTRA, "FireStrikeGt2R", "Fire Strike Graphics Test 2 Ultra"),
  FIRE_STRIKE_PHYSICS_ULTRA(Preset.ULTRA, "FireStrikePhysicsR", "Fire Strike Physics Test Ultra"),
  FIRE_STRIKE_COMBINED_ULTRA(Preset.ULTRA, "FireStrikeCombinedR", "Fire Strike Combined Test Ultra"),
  FIRE_STRIKE_DEMO_ULTRA(Preset.ULTRA, "FireStrikeDemoR", "Fire Strike Demo Ultra"),
  FIRE_STRIKE_GT1_CUSTOM(Preset.CUSTOM, "FireStrikeGt1C", "Fire Strike Graphics Test 1 Custom"),
  FIRE_STRIKE_GT2_CUSTOM(Preset.CUSTOM, "FireStrikeGt2C", "Fire Strike Graphics Test 2 Custom"),
  FIRE_STRIKE_PHYSICS_CUSTOM(Preset.CUSTOM, "FireStrikePhysicsC", "Fire Strike Physics Test Custom"),
  FIRE_STRIKE_COMBINED_CUSTOM(Preset.CUSTOM, "FireStrikeCombinedC", "Fire Strike Combined Test Custom"),
  FIRE_STRIKE_DEMO_CUSTOM(Preset.CUSTOM, "FireStrikeDemoC", "Fire Strike Demo Custom"),

  // Ice Storm Ultra
  ICE_STORM_ULTRA_GT1_PERFORMANCE(Preset.PERFORMANCE, "IceStormUltraGt1", "Ice Storm Ultra Graphics Test 1"),
  /**
   * Keys begin with "IceStormUltra", which keeps them apart from the ICE_STORM_* keys. As there,
   * the performance keys have no suffix, e.g. "IceStormUltraGt1".
   */
  ICE_STORM_ULTRA_GT2_PERFORMANCE(Preset.PERFORMANCE, "IceStormUltraGt2", "Ice Storm Ultra Graphics Test 2"),
  ICE_STORM_ULTRA_PHYSICS_PERFORMANCE(Preset.PERFORMANCE, "IceStormUltraPhysics", "Ice Storm Ultra Physics Test"),
  ICE_STORM_ULTRA_DEMO_PERFORMANCE(Preset.PERFORMANCE, "IceStormUltraDemo", "Ice Storm Ultra Demo"),
  ICE_STORM_ULTRA_GT1_CUSTOM(Preset.CUSTOM, "IceStormUltraGt1C", "Ice Storm Ultra Graphics Test 1 Custom"),
  ICE_STORM_ULTRA_GT2_CUSTOM(Preset.CUSTOM, "IceStormUltraGt2C", "Ice Storm Ultra Graphics Test 2 Custom"),
  ICE_STORM_ULTRA_PHYSICS_CUSTOM(Preset.CUSTOM, "IceStormUltraPhysicsC", "Ice Storm Ultra Physics Test Custom"),
  ICE_STORM_ULTRA_DEMO_CUSTOM(Preset.CUSTOM, "IceStormUltraDemoC", "Ice Storm Ultra Demo Custom"),
  ICE_STORM_ULTRA_GT1_UNLIMITED(Preset.UNLIMITED, "IceStormUltraGt1U", "Ice Storm Ultra Graphics Test 1 Unlimited"),
  ICE_STORM_ULTRA_GT2_UNLIMITED(Preset.UNLIMITED, "IceStormUltraGt2U", "Ice Storm Ultra Graphics Test 2 Unlimited"),
  ICE_STORM_ULTRA_PHYSICS_UNLIMITED(Preset.UNLIMITED, "IceStormUltraPhysicsU", "Ice Storm Ultra Physics Test Unlimited"),
  ICE_STORM_ULTRA_DEMO_UNLIMITED(Preset.UNLIMITED, "IceStormUltraDemoU", "Ice Storm Ultra Demo Unlimited"),

  // Sling Shot
  SLING_SHOT_GT1_ES_30(Preset.ES_30, "SlingShotGt1M", "Sling Shot Graphics Test 1 ES 3.0"),
  /**
   * Each SLING_SHOT_* preset group has its own one-letter key suffix, shared by its four tests:
   * ES_30 "M", ES_31 "N", ES_30_UNLIMITED "V", ES_31_UNLIMITED "W", ES_30_HDR "I", ES_31_HDR "J",
   * ES_30_HDR_UNLIMITED "K", ES_31_HDR_UNLIMITED "L", METAL "F", METAL_UNLIMITED "G", VULKAN "B",
   * VULKAN_UNLIMITED "H", DX_11 "Z", DX_11_UNLIMITED "S", CUSTOM "C". These suffixes keep the
   * sixty keys unique. A new group needs a letter whose keys are unused anywhere in the enum.
   */
  SLING_SHOT_GT2_ES_30(Preset.ES_30, "SlingShotGt2M", "Sling Shot Graphics Test 2 ES 3.0"),
  SLING_SHOT_PHYSICS_ES_30(Preset.ES_30, "SlingShotPhysicsM", "Sling Shot Physics Test ES 3.0"),
  SLING_SHOT_DEMO_ES_30(Preset.ES_30, "SlingShotDemoM", "Sling Shot Demo ES 3.0"),
  SLING_SHOT_GT1_ES_31(Preset.ES_31, "SlingShotGt1N", "Sling Shot Graphics Test 1 ES 3.1"),
  SLING_SHOT_GT2_ES_31(Preset.ES_31, "SlingShotGt2N", "Sling Shot Graphics Test 2 ES 3.1"),
  SLING_SHOT_PHYSICS_ES_31(Preset.ES_31, "SlingShotPhysicsN", "Sling Shot Physics Test GL ES 3.1"),
  SLING_SHOT_DEMO_ES_31(Preset.ES_31, "SlingShotDemoN", "Sling Shot Demo ES 3.1"),
  SLING_SHOT_GT1_ES_30_UNLIMITED(Preset.ES_30_UNLIMITED, "SlingShotGt1V", "Sling Shot Graphics Test 1 ES 3.0 Unlimited"),
  SLING_SHOT_GT2_ES_30_UNLIMITED(Preset.ES_30_UNLIMITED, "SlingShotGt2V", "Sling Shot Graphics Test 2 ES 3.0 Unlimited"),
  SLING_SHOT_PHYSICS_ES_30_UNLIMITED(Preset.ES_30_UNLIMITED, "SlingShotPhysicsV", "Sling Shot Physics Test ES 3.0 Unlimited"),
  SLING_SHOT_DEMO_ES_30_UNLIMITED(Preset.ES_30_UNLIMITED, "SlingShotDemoV", "Sling Shot Demo ES 3.0 Unlimited"),
  SLING_SHOT_GT1_ES_31_UNLIMITED(Preset.ES_31_UNLIMITED, "SlingShotGt1W", "Sling Shot Graphics Test 1 ES 3.1 Unlimited"),
  SLING_SHOT_GT2_ES_31_UNLIMITED(Preset.ES_31_UNLIMITED, "SlingShotGt2W", "Sling Shot Graphics Test 2 ES 3.1 Unlimited"),
  SLING_SHOT_PHYSICS_ES_31_UNLIMITED(Preset.ES_31_UNLIMITED, "SlingShotPhysicsW", "Sling Shot Physics Test ES 3.1 Unlimited"),
  SLING_SHOT_DEMO_ES_31_UNLIMITED(Preset.ES_31_UNLIMITED, "SlingShotDemoW", "Sling Shot Demo ES 3.1 Unlimited"),
  SLING_SHOT_GT1_ES_30_HDR(Preset.ES_30_HDR, "SlingShotGt1I", "Sling Shot Graphics Test 1 ES 3.0 HDR"),
  SLING_SHOT_GT2_ES_30_HDR(Preset.ES_30_HDR, "SlingShotGt2I", "Sling Shot Graphics Test 2 ES 3.0 HDR"),
  SLING_SHOT_PHYSICS_ES_30_HDR(Preset.ES_30_HDR, "SlingShotPhysicsI", "Sling Shot Physics Test ES 3.0 HDR"),
  SLING_SHOT_DEMO_ES_30_HDR(Preset.ES_30_HDR, "SlingShotDemoI", "Sling Shot Demo ES 3.0 HDR"),
  SLING_SHOT_GT1_ES_31_HDR(Preset.ES_31_HDR, "SlingShotGt1J", "Sling Shot Graphics Test 1 ES 3.1 HDR"),
  SLING_SHOT_GT2_ES_31_HDR(Preset.ES_31_HDR, "SlingShotGt2J", "Sling Shot Graphics Test 2 ES 3.1 HDR"),
  SLING_SHOT_PHYSICS_ES_31_HDR(Preset.ES_31_HDR, "SlingShotPhysicsJ", "Sling Shot Physics Test GL ES 3.1 HDR"),
  SLING_SHOT_DEMO_ES_31_HDR(Preset.ES_31_HDR, "SlingShotDemoJ", "Sling Shot Demo ES 3.1 HDR"),
  SLING_SHOT_GT1_ES_30_HDR_UNLIMITED(Preset.ES_30_HDR_UNLIMITED, "SlingShotGt1K", "Sling Shot Graphics Test 1 ES 3.0 HDR Unlimited"),
  SLING_SHOT_GT2_ES_30_HDR_UNLIMITED(Preset.ES_30_HDR_UNLIMITED, "SlingShotGt2K", "Sling Shot Graphics Test 2 ES 3.0 HDR Unlimited"),
  SLING_SHOT_PHYSICS_ES_30_HDR_UNLIMITED(Preset.ES_30_HDR_UNLIMITED, "SlingShotPhysicsK", "Sling Shot Physics Test ES 3.0 HDR Unlimited"),
  SLING_SHOT_DEMO_ES_30_HDR_UNLIMITED(Preset.ES_30_HDR_UNLIMITED, "SlingShotDemoK", "Sling Shot Demo ES 3.0 HDR Unlimited"),
  SLING_SHOT_GT1_ES_31_HDR_UNLIMITED(Preset.ES_31_HDR_UNLIMITED, "SlingShotGt1L", "Sling Shot Graphics Test 1 ES 3.1 HDR Unlimited"),
  SLING_SHOT_GT2_ES_31_HDR_UNLIMITED(Preset.ES_31_HDR_UNLIMITED, "SlingShotGt2L", "Sling Shot Graphics Test 2 ES 3.1 HDR Unlimited"),
  SLING_SHOT_PHYSICS_ES_31_HDR_UNLIMITED(Preset.ES_31_HDR_UNLIMITED, "SlingShotPhysicsL", "Sling Shot Physics Test ES 3.1 HDR Unlimited"),
  SLING_SHOT_DEMO_ES_31_HDR_UNLIMITED(Preset.ES_31_HDR_UNLIMITED, "SlingShotDemoL", "Sling Shot Demo ES 3.1 HDR Unlimited"),
  SLING_SHOT_GT1_METAL(Preset.METAL, "SlingShotGt1F", "Sling Shot Graphics Test 1 Metal"),
  SLING_SHOT_GT2_METAL(Preset.METAL, "SlingShotGt2F", "Sling Shot Graphics Test 2 Metal"),
  SLING_SHOT_PHYSICS_METAL(Preset.METAL, "SlingShotPhysicsF", "Sling Shot Physics Test Metal"),
  SLING_SHOT_DEMO_METAL(Preset.METAL, "SlingShotDemoF", "Sling Shot Demo Metal"),
  SLING_SHOT_GT1_METAL_UNLIMITED(Preset.METAL_UNLIMITED, "SlingShotGt1G", "Sling Shot Graphics Test 1 Metal Unlimited"),
  SLING_SHOT_GT2_METAL_UNLIMITED(Preset.METAL_UNLIMITED, "SlingShotGt2G", "Sling Shot Graphics Test 2 Metal Unlimited"),
  SLING_SHOT_PHYSICS_METAL_UNLIMITED(Preset.METAL_UNLIMITED, "SlingShotPhysicsG", "Sling Shot Physics Test GL Metal Unlimited"),
  SLING_SHOT_DEMO_METAL_UNLIMITED(Preset.METAL_UNLIMITED, "SlingShotDemoG", "Sling Shot Demo Metal Unlimited"),
  SLING_SHOT_GT1_VULKAN(Preset.VULKAN, "SlingShotGt1B", "Sling Shot Graphics Test 1 Vulkan"),
  SLING_SHOT_GT2_VULKAN(Preset.VULKAN, "SlingShotGt2B", "Sling Shot Graphics Test 2 Vulkan"),
  SLING_SHOT_PHYSICS_VULKAN(Preset.VULKAN, "SlingShotPhysicsB", "Sling Shot Physics Test Vulkan"),
  SLING_SHOT_DEMO_VULKAN(Preset.VULKAN, "SlingShotDemoB", "Sling Shot Demo Vulkan"),
  SLING_SHOT_GT1_VULKAN_UNLIMITED(Preset.VULKAN_UNLIMITED, "SlingShotGt1H", "Sling Shot Graphics Test 1 Vulkan Unlimited"),
  SLING_SHOT_GT2_VULKAN_UNLIMITED(Preset.VULKAN_UNLIMITED, "SlingShotGt2H", "Sling Shot Graphics Test 2 Vulkan Unlimited"),
  SLING_SHOT_PHYSICS_VULKAN_UNLIMITED(Preset.VULKAN_UNLIMITED, "SlingShotPhysicsH", "Sling Shot Physics Test GL Vulkan Unlimited"),
  SLING_SHOT_DEMO_VULKAN_UNLIMITED(Preset.VULKAN_UNLIMITED, "SlingShotDemoH", "Sling Shot Demo Vulkan Unlimited"),
  /**
   * The DX_11 and CUSTOM groups and three DX_11_UNLIMITED entries are the SLING_SHOT_* members of
   * NEW_INTERFACE_WORKLOADS. SLING_SHOT_DEMO_DX_11_UNLIMITED is not in that set.
   */
  SLING_SHOT_GT1_DX_11(Preset.DX_11, "SlingShotGt1Z", "Sling Shot Graphics Test 1 DX11"),
  SLING_SHOT_GT2_DX_11(Preset.DX_11, "SlingShotGt2Z", "Sling Shot Graphics Test 2 DX11"),
  SLING_SHOT_PHYSICS_DX_11(Preset.DX_11, "SlingShotPhysicsZ", "Sling Shot Physics Test DX11"),
  SLING_SHOT_DEMO_DX_11(Preset.DX_11, "SlingShotDemoZ", "Sling Shot Demo DX11"),
  SLING_SHOT_GT1_DX_11_UNLIMITED(Preset.DX_11_UNLIMITED, "SlingShotGt1S", "Sling Shot Graphics Test 1 DX11 Unlimited"),
  SLING_SHOT_GT2_DX_11_UNLIMITED(Preset.DX_11_UNLIMITED, "SlingShotGt2S", "Sling Shot Graphics Test 2 DX11 Unlimited"),
  SLING_SHOT_PHYSICS_DX_11_UNLIMITED(Preset.DX_11_UNLIMITED, "SlingShotPhysicsS", "Sling Shot Physics Test GL DX11 Unlimited"),
  SLING_SHOT_DEMO_DX_11_UNLIMITED(Preset.DX_11_UNLIMITED, "SlingShotDemoS", "Sling Shot Demo DX11 Unlimited"),
  SLING_SHOT_GT1_CUSTOM(Preset.CUSTOM, "SlingShotGt1C", "Sling Shot Graphics Test 1 Custom"),
  SLING_SHOT_GT2_CUSTOM(Preset.CUSTOM, "SlingShotGt2C", "Sling Shot Graphics Test 2 Custom"),
  SLING_SHOT_PHYSICS_CUSTOM(Preset.CUSTOM, "SlingShotPhysicsC", "Sling Shot Physics Test Custom"),
  SLING_SHOT_DEMO_CUSTOM(Preset.CUSTOM, "SlingShotDemoC", "Sling Shot Demo Custom"),


  // Sky Diver
  SKY_DIVER_GT1_PERFORMANCE(Preset.PERFORMANCE, "SkyDiverGt1P", "Sky Diver Graphics Test 1"),
  /**
   * SKY_DIVER_* keys use "P", "U" and "C" suffixes, and each preset group includes a combined
   * test. isDemo is true for the three SKY_DIVER_DEMO_* constants because their identifiers
   * contain DEMO.
   */
  SKY_DIVER_GT2_PERFORMANCE(Preset.PERFORMANCE, "SkyDiverGt2P", "Sky Diver Graphics Test 2"),
  SKY_DIVER_PHYSICS_PERFORMANCE(Preset.PERFORMANCE, "SkyDiverPhysicsP", "Sky Diver Physics Test"),
  SKY_DIVER_COMBINED_PERFORMANCE(Preset.PERFORMANCE, "SkyDiverCombinedP", "Sky Diver Combined Test"),
  SKY_DIVER_DEMO_PERFORMANCE(Preset.PERFORMANCE, "SkyDiverDemoP", "Sky Diver Demo"),
  SKY_DIVER_GT1_UNLIMITED(Preset.UNLIMITED, "SkyDiverGt1U", "Sky Diver Graphics Test 1 Unlimited"),
  SKY_DIVER_GT2_UNLIMITED(Preset.UNLIMITED, "SkyDiverGt2U", "Sky Diver Graphics Test 2 Unlimited"),
  SKY_DIVER_PHYSICS_UNLIMITED(Preset.UNLIMITED, "SkyDiverPhysicsU", "Sky Diver Physics Test Unlimited"),
  SKY_DIVER_COMBINED_UNLIMITED(Preset.UNLIMITED, "SkyDiverCombinedU", "Sky Diver Combined Test Unlimited"),
  SKY_DIVER_DEMO_UNLIMITED(Preset.UNLIMITED, "SkyDiverDemoU", "Sky Diver Demo Unlimited"),
  SKY_DIVER_GT1_CUSTOM(Preset.CUSTOM, "SkyDiverGt1C", "Sky Diver Graphics Test 1 Custom"),
  SKY_DIVER_GT2_CUSTOM(Preset.CUSTOM, "SkyDiverGt2C", "Sky Diver Graphics Test 2 Custom"),
  SKY_DIVER_PHYSICS_CUSTOM(Preset.CUSTOM, "SkyDiverPhysicsC", "Sky Diver Physics Test Custom"),
  SKY_DIVER_COMBINED_CUSTOM(Preset.CUSTOM, "SkyDiverCombinedC", "Sky Diver Combined Test Custom"),
  SKY_DIVER_DEMO_CUSTOM(Preset.CUSTOM, "SkyDiverDemoC", "Sky Diver Demo Custom"),

  // Farandole
  FARANDOLE_FT1_CUSTOM(Preset.CUSTOM, "FarandoleFt1C", "Farandole Feature Test Custom"),
  /**
   * All PCMA_* entries use Preset.DEFAULT. Their two versioned keys end in "V2" with a capital V,
   * unlike the lowercase "v2" of the PCM85 keys, and exact-case lookup tells them apart.
   */
  PCMA_VIDEO_CHAT(Preset.DEFAULT, "PcmaVideoChat", ""),
  PCMA_VIDEO_PLAYBACK(Preset.DEFAULT, "PcmaVideoPlayback", ""),
  PCMA_VIDEO_EDITING(Preset.DEFAULT, "PcmaVideoEditing", ""),
  PCMA_WEB_BROWSING(Preset.DEFAULT, "PcmaWebBrowsing", ""),
  PCMA_WEB_BROWSING_V2(Preset.DEFAULT, "PcmaWebBrowsingV2", ""),
  PCMA_WRITING(Preset.DEFAULT, "PcmaWriting", ""),
  PCMA_WRITING_V2(Preset.DEFAULT, "PcmaWritingV2", ""),
  PCMA_PHOTO_EDITING(Preset.DEFAULT, "PcmaPhotoEditing", ""),
  PCMA_PHOTO_EDITING_V2(Preset.DEFAULT, "PcmaPhotoEditingV2", ""),
  PCMA_DATA_MANIPULATION(Preset.DEFAULT, "PcmaDataManipulation", ""),
  PCMA_STORAGE(Preset.DEFAULT, "PcmaStorage",  ""),
  PCMA_COMPUTER_VISION(Preset.DEFAULT, "PcmaComputerVision",  ""),

  /**
   * All FARANDOLE_* entries carry Preset.CUSTOM and keys ending in "C", even though the
   * identifiers name API variants. Any preset-based grouping therefore puts them with the other
   * CUSTOM entries.
   */
  FARANDOLE_DX11_1_MULTI_THREADED_CUSTOM(Preset.CUSTOM, "FarandoleDx111MultiThreadedC", "Farandole DX11.1 Multi-thread"),
  FARANDOLE_DX11_1_SINGLE_THREADED_CUSTOM(Preset.CUSTOM, "FarandoleDx111SingleThreadedC", "Farandole DX11.1 Single-thread"),
  FARANDOLE_DX11_MULTI_THREADED_CUSTOM(Preset.CUSTOM, "FarandoleDx11MultiThreadedC", "Farandole DX11 Multi-thread"),
  FARANDOLE_DX11_SINGLE_THREADED_CUSTOM(Preset.CUSTOM, "FarandoleDx11SingleThreadedC", "Farandole DX11 Single-thread"),
  FARANDOLE_DX12_CUSTOM(Preset.CUSTOM, "FarandoleDx12C", "Farandole DX12"),
  FARANDOLE_MANTLE_CUSTOM(Preset.CUSTOM, "FarandoleMantleC", "Farandole Mantle"),
  FARANDOLE_VULKAN_CUSTOM(Preset.CUSTOM, "FarandoleVulkanC", "Farandole Vulkan"),
  FARANDOLE_OPENGL_ES_30_CUSTOM(Preset.CUSTOM, "FarandoleOpenGlEs30C", "Farandole OpenGL ES30"),

  // VRMark
  VRMARK_LATENCY_DISPLAY_DEFAULT(Preset.DEFAULT, "VrmarkLatencyDisplayD", "VRMark Latency Display"),
  /**
   * Latency entries use Preset.DEFAULT and keys ending in "D". Three of the four (all but the
   * android one) are listed in NEW_INTERFACE_WORKLOADS.
   */
  VRMARK_LATENCY_ANDROID_DEFAULT(Preset.DEFAULT, "VrmarkLatencyAndroidD", "VRMark Latency Android"),
  VRMARK_LATENCY_VR_DEFAULT(Preset.DEFAULT, "VrmarkLatencyVrD", "VRMark Latency VR"),
  VRMARK_LATENCY_OCULUS_VR_DEFAULT(Preset.DEFAULT, "VrmarkLatencyOculusVrD", "VRMark Latency Oculus VR"),

  /**
   * The eight PERFORMANCE and CUSTOM entries here, plus the GT1 stress test further down, make up
   * TIME_SPY_WORKLOADS. The four EXTREME entries are in neither that list nor
   * NEW_INTERFACE_WORKLOADS.
   */
  TIME_SPY_DEMO_PERFORMANCE                   (Preset.PERFORMANCE, "TimeSpyDemoP", "Time Spy Demo Performance"),
  TIME_SPY_GT1_PERFORMANCE                    (Preset.PERFORMANCE, "TimeSpyGt1P", "Time Spy Graphics Test 1 Performance"),
  TIME_SPY_GT2_PERFORMANCE                    (Preset.PERFORMANCE, "TimeSpyGt2P", "Time Spy Graphics Test 2 Performance"),
  TIME_SPY_CPU_TEST_PERFORMANCE               (Preset.PERFORMANCE, "TimeSpyCpuP", "Time Spy Cpu Test Performance"),
  TIME_SPY_DEMO_EXTREME                       (Preset.EXTREME,     "TimeSpyDemoX", "Time Spy Demo Extreme"),
  TIME_SPY_GT1_EXTREME                        (Preset.EXTREME,     "TimeSpyGt1X", "Time Spy Graphics Test 1 Extreme"),
  TIME_SPY_GT2_EXTREME                        (Preset.EXTREME,     "TimeSpyGt2X", "Time Spy Graphics Test 2 Extreme"),
  TIME_SPY_CPU_TEST_EXTREME                   (Preset.EXTREME,     "TimeSpyCpuX", "Time Spy Cpu Test Extreme"),
  TIME_SPY_DEMO_CUSTOM                        (Preset.CUSTOM, "TimeSpyDemoC", "Time Spy Demo Custom"),
  TIME_SPY_GT1_CUSTOM                         (Preset.CUSTOM, "TimeSpyGt1C", "Time Spy Graphics Test 1 Custom"),
  TIME_SPY_GT2_CUSTOM                         (Preset.CUSTOM, "TimeSpyGt2C", "Time Spy Graphics Test 2 Custom"),
  TIME_SPY_CPU_TEST_CUSTOM                    (Preset.CUSTOM,     "TimeSpyCpuC", "Time Spy Cpu Test Custom"),


  /**
   * DM_11_* keys carry no family prefix ("GraphicsTest1", "PhysicsTest"), so any key added
   * elsewhere must avoid these bare words. Performance keys have no suffix, while ENTRY, EXTREME
   * and CUSTOM append "E", "X" and "C". The demo keys are lowercase ("demo", "demoX"), so
   * get("Demo") throws.
   */
  DM_11_DEMO_P                (Preset.PERFORMANCE, "demo", "demo"),
  DM_11_GRAPHICS_TEST_1_P     (Preset.PERFORMANCE, "GraphicsTest1", "Graphics Test 1"),
  DM_11_GRAPHICS_TEST_2_P     (Preset.PERFORMANCE, "GraphicsTest2", "Graphics Test 2"),
  DM_11_GRAPHICS_TEST_3_P     (Preset.PERFORMANCE, "GraphicsTest3", "Graphics Test 3"),
  DM_11_GRAPHICS_TEST_4_P     (Preset.PERFORMANCE, "GraphicsTest4", "Graphics Test 4"),
  DM_11_PHYSICS_TEST_P        (Preset.PERFORMANCE, "PhysicsTest", "Physics Test"),
  DM_11_COMBINED_TEST_P       (Preset.PERFORMANCE, "CombinedTest", "Combined Test"),
  /**
   * Preset.ENTRY is used by these seven constants only.
   */
  DM_11_DEMO_E                (Preset.ENTRY, "demoE", "demoE"),
  DM_11_GRAPHICS_TEST_1_E     (Preset.ENTRY, "GraphicsTest1E", "Graphics Test 1 Entry"),
  DM_11_GRAPHICS_TEST_2_E     (Preset.ENTRY, "GraphicsTest2E", "Graphics Test 2 Entry"),
  DM_11_GRAPHICS_TEST_3_E     (Preset.ENTRY, "GraphicsTest3E", "Graphics Test 3 Entry"),
  DM_11_GRAPHICS_TEST_4_E     (Preset.ENTRY, "GraphicsTest4E", "Graphics Test 4 Entry"),
  DM_11_PHYSICS_TEST_E        (Preset.ENTRY, "PhysicsTestE", "Physics Test Entry"),
  DM_11_COMBINED_TEST_E       (Preset.ENTRY, "CombinedTestE", "Combined Test Entry"),
  DM_11_DEMO_X                (Preset.EXTREME, "demoX", "demoX"),
  DM_11_GRAPHICS_TEST_1_X     (Preset.EXTREME, "GraphicsTest1X", "Graphics Test 1 Extreme"),
  DM_11_GRAPHICS_TEST_2_X     (Preset.EXTREME, "GraphicsTest2X", "Graphics Test 2 Extreme"),
  DM_11_GRAPHICS_TEST_3_X     (Preset.EXTREME, "GraphicsTest3X", "Graphics Test 3 Extreme"),
  DM_11_GRAPHICS_TEST_4_X     (Preset.EXTREME, "GraphicsTest4X", "Graphics Test 4 Extreme"),
  DM_11_PHYSICS_TEST_X        (Preset.EXTREME, "PhysicsTestX", "Physics Test Extreme"),
  DM_11_COMBINED_TEST_X       (Preset.EXTREME, "CombinedTestX", "Combined Test Extreme"),
  DM_11_DEMO_C                (Preset.CUSTOM, "demoC", "demoC"),
  DM_11_GRAPHICS_TEST_1_C     (Preset.CUSTOM, "GraphicsTest1C", "Graphics Test 1 Custom"),
  DM_11_GRAPHICS_TEST_2_C     (Preset.CUSTOM, "GraphicsTest2C", "Graphics Test 2 Custom"),
  DM_11_GRAPHICS_TEST_3_C     (Preset.CUSTOM, "GraphicsTest3C", "Graphics Test 3 Custom"),
  DM_11_GRAPHICS_TEST_4_C     (Preset.CUSTOM, "GraphicsTest4C", "Graphics Test 4 Custom"),
  DM_11_PHYSICS_TEST_C        (Preset.CUSTOM, "PhysicsTestC", "Physics Test Custom"),
  DM_11_COMBINED_TEST_C       (Preset.CUSTOM, "CombinedTestC", "Combined Test Custom"),

  // 3DMark VR
  VR_TEASER(                    Preset.CUSTOM, "VrTeaser", "VR Teaser"),
  /**
   * VR_TEASER is filed under Preset.CUSTOM and the two performance levels under PERFORMANCE. For
   * the level entries, key and display name are the same string.
   */
  VR_PERFORMANCE_LEVEL_1(       Preset.PERFORMANCE, "VrPerformanceLevel1", "VrPerformanceLevel1"),
  VR_PERFORMANCE_LEVEL_2(       Preset.PERFORMANCE, "VrPerformanceLevel2", "VrPerformanceLevel2"),
  /**
   * Benchmark and experience rooms are split across the DESKTOP, HMD, EXPERIENCE_DESKTOP and
   * EXPERIENCE_HMD presets. All eight of these entries are in VRMARK_WORKLOADS and
   * NEW_INTERFACE_WORKLOADS. The four experience entries are also in VR_EXPERIENCE_TYPES.
   */
  VR_BENCHMARK_ORANGE_ROOM_DESKTOP(      Preset.DESKTOP, "VrBenchmarkOrangeRoomDesktop", "VR Benchmark Orange Room Desktop"),
  VR_BENCHMARK_BLUE_ROOM_DESKTOP(        Preset.DESKTOP, "VrBenchmarkBlueRoomDesktop", "VR Benchmark Blue Room Desktop"),
  VR_BENCHMARK_ORANGE_ROOM_HMD(          Preset.HMD, "VrBenchmarkOrangeRoomHmd", "VR Benchmark Orange Room HMD"),
  VR_BENCHMARK_BLUE_ROOM_HMD(            Preset.HMD, "VrBenchmarkBlueRoomHmd", "VR Benchmark Blue Room HMD"),
  VR_EXPERIENCE_ORANGE_ROOM_DESKTOP(     Preset.EXPERIENCE_DESKTOP, "VrExperienceOrangeRoomDesktop", "VR Experience Orange Room Desktop"),
  VR_EXPERIENCE_BLUE_ROOM_DESKTOP(       Preset.EXPERIENCE_DESKTOP, "VrExperienceBlueRoomDesktop", "VR Experience Blue Room Desktop"),
  VR_EXPERIENCE_ORANGE_ROOM_HMD(         Preset.EXPERIENCE_HMD, "VrExperienceOrangeRoomHmd", "VR Experience Orange Room HMD"),
  VR_EXPERIENCE_BLUE_ROOM_HMD(           Preset.EXPERIENCE_HMD, "VrExperienceBlueRoomHmd", "VR Experience Blue Room HMD"),
  /**
   * The custom VR variants use Preset.CUSTOM and spell the variant out in the key
   * ("VrBenchmarkOrangeRoomHmdCustom") instead of a one-letter "C". None is in
   * NEW_INTERFACE_WORKLOADS. VR_EXPERIENCE_ORANGE_ROOM_CUSTOM and VR_EXPERIENCE_BLUE_ROOM_CUSTOM
   * are in VR_EXPERIENCE_TYPES but not in VRMARK_WORKLOADS.
   */
  VR_BENCHMARK_ORANGE_ROOM_DESKTOP_CUSTOM(      Preset.CUSTOM, "VrBenchmarkOrangeRoomDesktopCustom", "VR Benchmark Orange Room Desktop Custom"),
  VR_BENCHMARK_ORANGE_ROOM_HMD_CUSTOM(          Preset.CUSTOM, "VrBenchmarkOrangeRoomHmdCustom", "VR Benchmark Orange Room Hmd Custom"),
  VR_BENCHMARK_BLUE_ROOM_HMD_CUSTOM(            Preset.CUSTOM, "VrBenchmarkBlueRoomHmdCustom", "VR Benchmark Blue Room Hmd Custom"),
  VR_BENCHMARK_ORANGE_ROOM_CUSTOM(          Preset.CUSTOM, "VrBenchmarkOrangeRoomCustom", "VR Benchmark Orange Room Custom"),
  VR_BENCHMARK_BLUE_ROOM_CUSTOM(            Preset.CUSTOM, "VrBenchmarkBlueRoomCustom", "VR Benchmark Blue Room Custom"),
  VR_EXPERIENCE_ORANGE_ROOM_CUSTOM(         Preset.CUSTOM, "VrExperienceOrangeRoomCustom", "VR Experience Orange Room Custom"),
  VR_EXPERIENCE_BLUE_ROOM_DESKTOP_CUSTOM(   Preset.CUSTOM, "VrExperienceBlueRoomDesktopCustom", "VR Experience Blue Room Desktop Custom"),
  VR_EXPERIENCE_BLUE_ROOM_HMD_CUSTOM(       Preset.CUSTOM, "VrExperienceBlueRoomHmdCustom", "VR Experience Blue Room Hmd Custom"),
  VR_EXPERIENCE_ORANGE_ROOM_DESKTOP_CUSTOM( Preset.CUSTOM, "VrExperienceOrangeRoomDesktopCustom", "VR Experience Orange Room Desktop Custom"),
  VR_EXPERIENCE_ORANGE_ROOM_HMD_CUSTOM(     Preset.CUSTOM, "VrExperienceOrangeRoomHmdCustom", "VR Experience Orange Room Hmd Custom"),
  VR_BENCHMARK_BLUE_ROOM_DESKTOP_CUSTOM(    Preset.CUSTOM, "VrBenchmarkBlueRoomDesktopCustom", "VR Benchmark Blue Room Desktop Custom"),
  VR_EXPERIENCE_BLUE_ROOM_CUSTOM(           Preset.CUSTOM, "VrExperienceBlueRoomCustom", "VR Experience Blue Room Custom"),

  /**
   * These five are the only constants whose identifier contains STRESS_TEST, so they are exactly
   * the entries for which isStressTest returns true. Their keys end in "PST", "XST" or "UST",
   * which keeps them distinct from the plain GT1 keys.
   */
  TIME_SPY_GT1_PERFORMANCE_STRESS_TEST        (Preset.PERFORMANCE, "TimeSpyGt1PST", "Time Spy Graphics Test 1 Performance Stress Test"),
  FIRE_STRIKE_GT1_PERFORMANCE_STRESS_TEST     (Preset.PERFORMANCE, "FireStrikeGt1PST", "Fire Strike Graphics Test 1 Performance Stress Test"),
  FIRE_STRIKE_GT1_EXTREME_STRESS_TEST         (Preset.EXTREME,     "FireStrikeGt1XST", "Fire Strike Graphics Test 1 Extreme Stress Test"),
  FIRE_STRIKE_GT1_ULTRA_STRESS_TEST           (Preset.ULTRA,       "FireStrikeGt1UST", "Fire Strike Graphics Test 1 Ultra Stress Test"),
  SKY_DIVER_GT1_PERFORMANCE_STRESS_TEST       (Preset.PERFORMANCE, "SkyDiverGt1PST", "Sky Diver Graphics Test 1 Performance Stress Test"),

  /**
   * PCM10 default keys end in "Default" and use Preset.DEFAULT. All sixteen PCM10 entries,
   * defaults and customs alike, are listed in NEW_INTERFACE_WORKLOADS.
   */
  PCM10_APPS_DEFAULT                          (Preset.DEFAULT,     "Pcm10AppsDefault",                            "Apps"),
  PCM10_WEB_DEFAULT                           (Preset.DEFAULT,     "Pcm10WebDefault",                             "Web"),
  PCM10_CHAT_DEFAULT                          (Preset.DEFAULT,     "Pcm10ChatDefault",                            "Chat"),
  PCM10_WRITING_DEFAULT                       (Preset.DEFAULT,     "Pcm10WritingDefault",                         "Writing"),
  PCM10_SPREADSHEET_DEFAULT                   (Preset.DEFAULT,     "Pcm10SpreadsheetDefault",                     "Spreadsheet"),
  PCM10_PHOTO_DEFAULT                         (Preset.DEFAULT,     "Pcm10PhotoDefault",                           "Photo"),
  PCM10_VIDEO_DEFAULT                         (Preset.DEFAULT,     "Pcm10VideoDefault",                           "Video"),
  PCM10_PROGRAPHICS_DEFAULT                   (Preset.DEFAULT,     "Pcm10ProGraphicsDefault",                     "ProGraphics"),
  /**
   * Custom keys end in "Custom", but their presets are ESSENTIALS (apps, web, chat), PRODUCTIVITY
   * (writing, spreadsheet) or DCC (photo, video, pro graphics), not CUSTOM. Preset-based checks
   * therefore group them by category, not by the key suffix.
   */
  PCM10_APPS_CUSTOM                           (Preset.ESSENTIALS,     "Pcm10AppsCustom",                          "Apps Custom"),
  PCM10_WEB_CUSTOM                            (Preset.ESSENTIALS,     "Pcm10WebCustom",                           "Web Custom"),
  PCM10_CHAT_CUSTOM                           (Preset.ESSENTIALS,     "Pcm10ChatCustom",                          "Chat Custom"),
  PCM10_WRITING_CUSTOM                        (Preset.PRODUCTIVITY,     "Pcm10WritingCustom",                     "Writing Custom"),
  PCM10_SPREADSHEET_CUSTOM                    (Preset.PRODUCTIVITY,     "Pcm10SpreadsheetCustom",                 "Spreadsheet Custom"),
  /**
   * Its display name matches PCM10_PHOTO_DEFAULT's. Only keys must be unique, so this is allowed,
   * but getUiName cannot tell the two apart.
   */
  PCM10_PHOTO_CUSTOM                          (Preset.DCC,     "Pcm10PhotoCustom",                                     "Photo"),
  PCM10_VIDEO_CUSTOM                          (Preset.DCC,     "Pcm10VideoCustom",                                     "Video Custom"),
  PCM10_PROGRAPHICS_CUSTOM                    (Preset.DCC,     "Pcm10ProGraphicsCustom",                               "ProGraphics Custom"),

  /**
   * SERVERMARK_* keys mix case inside the "TCMedia" token, and exact matching means
   * "ServermarkTcmediaParkjoyDefault" would not resolve. All eight entries are in
   * NEW_INTERFACE_WORKLOADS.
   */
  SERVERMARK_VDI_DEFAULT                                      (Preset.DEFAULT, "ServermarkVdiDefault",                                        "Vdi"),
  SERVERMARK_TCMEDIA_PARKJOY_DEFAULT                          (Preset.DEFAULT, "ServermarkTCMediaParkjoyDefault",                             "TCMedia Parkjoy"),
  SERVERMARK_TCMEDIA_DUCKSTAKEOFF_DEFAULT                     (Preset.DEFAULT, "ServermarkTCMediaDuckstakeoffDefault",                        "TCMedia Duckstakeoff"),
  SERVERMARK_TCMEDIA_CROWDRUN_DEFAULT                         (Preset.DEFAULT, "ServermarkTCMediaCrowdrunDefault",                            "TCMedia Crowdrun"),
  SERVERMARK_VDI_CUSTOM                                       (Preset.CUSTOM, "ServermarkVdiCustom",                                        "Vdi Custom"),
  SERVERMARK_TCMEDIA_PARKJOY_CUSTOM                           (Preset.CUSTOM, "ServermarkTCMediaParkjoyCustom",                             "TCMedia Parkjoy Custom"),
  SERVERMARK_TCMEDIA_DUCKSTAKEOFF_CUSTOM                      (Preset.CUSTOM, "ServermarkTCMediaDuckstakeoffCustom",                        "TCMedia Duckstakeoff Custom"),
  SERVERMARK_TCMEDIA_CROWDRUN_CUSTOM                          (Preset.CUSTOM, "ServermarkTCMediaCrowdrunCustom",                            "TCMedia Crowdrun Custom"),

  /**
   * Each of the three rooms has eight entries: PERFORMANCE, EXPERIENCE_HMD, a CUSTOM performance
   * variant, SUST_QUICK, SUST_HOUR, SUST_DAY, SUST_WEEK and a CUSTOM sustainability variant. None
   * is in the VR lists below. So VR_EXPERIENCE_TYPES does not contain the VRMA_*_EXPERIENCE_HMD
   * entries, even though they share that preset with VR_EXPERIENCE_*_HMD.
   */
  VRMA_INDIGO_ROOM_PERFORMANCE(                Preset.PERFORMANCE, "VrmaIndigoRoomPerformance", "VR Android Indigo Room Performance"),
  VRMA_INDIGO_ROOM_EXPERIENCE_HMD(             Preset.EXPERIENCE_HMD, "VrmaIndigoRoomExperienceHMD", "VR Android Indigo Room Hmd"),
  VRMA_INDIGO_ROOM_PERFORMANCE_CUSTOM(         Preset.CUSTOM, "VrmaIndigoRoomPerformanceCustom", "VR Indigo Room Performance Custom"),
  VRMA_INDIGO_ROOM_SUST_QUICK(                 Preset.SUST_QUICK, "VrmaIndigoRoomSustainabilityQuick", "VR Android Indigo Room Sustainability Quick"),
  VRMA_INDIGO_ROOM_SUST_HOUR(                  Preset.SUST_HOUR, "VrmaIndigoRoomSustainabilityHour", "VR Android Indigo Room Sustainability Hour"),
  VRMA_INDIGO_ROOM_SUST_DAY(                   Preset.SUST_DAY, "VrmaIndigoRoomSustainabilityDay", "VR Android Indigo Room Sustainability Day"),
  VRMA_INDIGO_ROOM_SUST_WEEK(                  Preset.SUST_WEEK, "VrmaIndigoRoomSustainabilityWeek", "VR Android Indigo Room Sustainability Week"),
  VRMA_INDIGO_ROOM_SUST_CUSTOM(                Preset.CUSTOM, "VrmaIndigoRoomSustainabilityCustom", "VR Indigo Room Sustainability Custom"),
  VRMA_PURPLE_ROOM_PERFORMANCE(                Preset.PERFORMANCE, "VrmaPurpleRoomPerformance", "VR Android Purple Room Performance"),
  VRMA_PURPLE_ROOM_EXPERIENCE_HMD(             Preset.EXPERIENCE_HMD, "VrmaPurpleRoomExperienceHMD", "VR Android Purple Room Hmd"),
  VRMA_PURPLE_ROOM_PERFORMANCE_CUSTOM(         Preset.CUSTOM, "VrmaPurpleRoomPerformanceCustom", "VR Purple Room Performance Custom"),
  VRMA_PURPLE_ROOM_SUST_QUICK(                 Preset.SUST_QUICK, "VrmaPurpleRoomSustainabilityQuick", "VR Android Purple Room Sustainability Quick"),
  VRMA_PURPLE_ROOM_SUST_HOUR(                  Preset.SUST_HOUR, "VrmaPurpleRoomSustainabilityHour", "VR Android Purple Room Sustainability Hour"),
  VRMA_PURPLE_ROOM_SUST_DAY(                   Preset.SUST_DAY, "VrmaPurpleRoomSustainabilityDay", "VR Android Purple Room Sustainability Day"),
  VRMA_PURPLE_ROOM_SUST_WEEK(                  Preset.SUST_WEEK, "VrmaPurpleRoomSustainabilityWeek", "VR Android Purple Room Sustainability Week"),
  VRMA_PURPLE_ROOM_SUST_CUSTOM(                Preset.CUSTOM, "VrmaPurpleRoomSustainabilityCustom", "VR Purple Room Sustainability Custom"),
  VRMA_AMBER_ROOM_PERFORMANCE(                 Preset.PERFORMANCE, "VrmaAmberRoomPerformance", "VR Android Amber Room Performance"),
  VRMA_AMBER_ROOM_EXPERIENCE_HMD(              Preset.EXPERIENCE_HMD, "VrmaAmberRoomExperienceHMD", "VR Android Amber Room Hmd"),
  VRMA_AMBER_ROOM_PERFORMANCE_CUSTOM(          Preset.CUSTOM, "VrmaAmberRoomPerformanceCustom", "VR Amber Room Performance Custom"),
  VRMA_AMBER_ROOM_SUST_QUICK(                  Preset.SUST_QUICK, "VrmaAmberRoomSustainabilityQuick", "VR Android Amber Room Sustainability Quick"),
  VRMA_AMBER_ROOM_SUST_HOUR(                   Preset.SUST_HOUR, "VrmaAmberRoomSustainabilityHour", "VR Android Amber Room Sustainability Hour"),
  VRMA_AMBER_ROOM_SUST_DAY(                    Preset.SUST_DAY, "VrmaAmberRoomSustainabilityDay", "VR Android Amber Room Sustainability Day"),
  VRMA_AMBER_ROOM_SUST_WEEK(                   Preset.SUST_WEEK, "VrmaAmberRoomSustainabilityWeek", "VR Android Amber Room Sustainability Week"),
  VRMA_AMBER_ROOM_SUST_CUSTOM(                 Preset.CUSTOM, "VrmaAmberRoomSustainabilityCustom", "VR Amber Room Sustainability Custom");

  /**
   * Walks values() in declaration order and puts each constant under its getName() key. The map
   * keeps that insertion order. build() throws IllegalArgumentException on a repeated key, so two
   * constants sharing a key fail class initialization rather than one shadowing the other.
   */
  private static ImmutableMap<String, WorkloadType> buildByName() {
    ImmutableMap.Builder<String, WorkloadType> builder = ImmutableMap.builder();
    for (WorkloadType wl : values()) {
      builder.put(wl.getName(), wl);
    }
    return builder.build();
  }

  /**
   * Enum constants are created first in textual order, so this initializer runs only after all of
   * them exist and values() is complete. While the constants are being built this field is still
   * null, which is why the constructor must not read it. get, findByName and getByCamelCaseName
   * share it read-only.
   */
  private static final ImmutableMap<String, WorkloadType> byNameMap = buildByName();

  /**
   * Preset group fixed at construction and returned as is by getPreset; isCustom delegates to it.
   */
  private final Preset preset;
  /**
   * Lookup key, separate from Enum.name(), which returns the Java identifier. Uniqueness across
   * constants is enforced when byNameMap is built.
   */
  private final String name;
  /**
   * Display text; may repeat across constants and plays no part in lookup.
   */
  private final String uiName;

  /**
   * Only stores the three arguments. It runs during class initialization, before byNameMap exists,
   * so no lookup or registration can happen here.
   */
  WorkloadType(Preset preset, String name, String uiName) {
    this.preset = preset;
    this.name = name;
    this.uiName = uiName;
  }

  /**
   * Returns the key that get and findByName accept. For example, FIRE_STRIKE_GT1_ULTRA.getName()
   * is "FireStrikeGt1R" while name() is "FIRE_STRIKE_GT1_ULTRA".
   */
  public String getName() {
    return name;
  }
  
  /**
   * Returns the constructor's display text. Several constants share the same text and most display
   * strings are not keys, so the result is not in general a valid argument to get.
   */
  @Deprecated()
  public String getUiName() {
    return uiName;
  }

  /** Gets a WorkloadType matching a workload name.
   * Older Cloud Gate names without a preset suffix are mapped to their performance variants.
   * @throws IllegalArgumentException if no workload has the name */
  public static WorkloadType get(String input) {
    // A switch on a String calls hashCode on it, so null input raises NullPointerException here
    // rather than the IllegalArgumentException below. The cases rewrite four bare keys to
    // performance keys: "CloudGateDemo" becomes "CloudGateDemoP" and resolves to
    // CLOUD_GATE_DEMO_PERFORMANCE.
    switch(input) {
      case "CloudGatePhysics":
        input = "CloudGatePhysicsP";
        break;
      case "CloudGateGt1":
        input = "CloudGateGt1P";
        break;
      case "CloudGateDemo":
        input = "CloudGateDemoP";
        break;
      case "CloudGateGt2":
        input = "CloudGateGt2P";
        break;
      // Any other input, including the already-suffixed keys, passes through unchanged.
      default:
        break;
    }
    // Exact, case-sensitive match against the keys gathered by buildByName. "cloudgategt1p" is not
    // found and throws.
    if(!byNameMap.containsKey(input)) {
      throw new IllegalArgumentException("WorkloadType not found with name: " + input);
    }
    // The key is known to be present after the check above, and an ImmutableMap holds no null
    // values, so this never returns null.
    return byNameMap.get(input);
  }

  /**
   * Same result as findByName for every input: no alias rewriting, and UNKNOWN when the key is
   * absent.
   */
  @Deprecated
  public static WorkloadType getByCamelCaseName(String workloadName){
    if (byNameMap.containsKey(workloadName)) {
      return byNameMap.get(workloadName);
    } else {
      return UNKNOWN;
    }
  }

  /**
   * Unlike get, a miss yields UNKNOWN instead of an exception, and no aliases are applied.
   * findByName("CloudGateGt1") returns UNKNOWN, while get("CloudGateGt1") returns
   * CLOUD_GATE_GT1_PERFORMANCE. Callers that must detect a miss compare the result with UNKNOWN.
   */
  public static WorkloadType findByName(String workloadName){
    if (byNameMap.containsKey(workloadName)) {
      return byNameMap.get(workloadName);
    } else {
      return UNKNOWN;
    }
  }

  /**
   * A hand-kept set; new constants join only if listed here. It holds the TIME_SPY performance and
   * custom entries plus the GT1 stress test, and the SLING_SHOT DX_11 and CUSTOM entries plus
   * three DX_11_UNLIMITED ones. It also holds three latency entries, VR_TEASER, the eight VR
   * desktop and HMD room entries, and both performance levels. Finally, it holds all sixteen PCM10
   * and all eight SERVERMARK entries.
   */
  public static final ImmutableSet<WorkloadType> NEW_INTERFACE_WORKLOADS = ImmutableSet.of(TIME_SPY_DEMO_CUSTOM, TIME_SPY_GT1_CUSTOM, TIME_SPY_GT2_CUSTOM,
      TIME_SPY_CPU_TEST_CUSTOM, TIME_SPY_DEMO_PERFORMANCE, TIME_SPY_GT1_PERFORMANCE, TIME_SPY_GT2_PERFORMANCE, TIME_SPY_CPU_TEST_PERFORMANCE,
      TIME_SPY_GT1_PERFORMANCE_STRESS_TEST, SLING_SHOT_DEMO_DX_11, SLING_SHOT_GT1_DX_11, SLING_SHOT_GT2_DX_11, SLING_SHOT_PHYSICS_DX_11,
      SLING_SHOT_DEMO_CUSTOM, SLING_SHOT_GT1_CUSTOM, SLING_SHOT_GT2_CUSTOM, SLING_SHOT_PHYSICS_CUSTOM, SLING_SHOT_GT1_DX_11_UNLIMITED,
      SLING_SHOT_GT2_DX_11_UNLIMITED, SLING_SHOT_PHYSICS_DX_11_UNLIMITED, VRMARK_LATENCY_DISPLAY_DEFAULT, VRMARK_LATENCY_OCULUS_VR_DEFAULT,
      VRMARK_LATENCY_VR_DEFAULT, VR_TEASER, VR_BENCHMARK_ORANGE_ROOM_DESKTOP, VR_BENCHMARK_BLUE_ROOM_DESKTOP, VR_BENCHMARK_ORANGE_ROOM_HMD,VR_BENCHMARK_BLUE_ROOM_HMD,
      VR_EXPERIENCE_ORANGE_ROOM_DESKTOP, VR_EXPERIENCE_BLUE_ROOM_DESKTOP, VR_EXPERIENCE_ORANGE_ROOM_HMD,VR_EXPERIENCE_BLUE_ROOM_HMD, VR_PERFORMANCE_LEVEL_1,
      VR_PERFORMANCE_LEVEL_2, PCM10_APPS_DEFAULT, PCM10_WEB_DEFAULT, PCM10_CHAT_DEFAULT,
      PCM10_WRITING_DEFAULT, PCM10_SPREADSHEET_DEFAULT, PCM10_PHOTO_DEFAULT, PCM10_VIDEO_DEFAULT, PCM10_PROGRAPHICS_DEFAULT,
      PCM10_APPS_CUSTOM, PCM10_WEB_CUSTOM, PCM10_CHAT_CUSTOM,
      PCM10_WRITING_CUSTOM, PCM10_SPREADSHEET_CUSTOM, PCM10_PHOTO_CUSTOM, PCM10_VIDEO_CUSTOM, PCM10_PROGRAPHICS_CUSTOM,
      SERVERMARK_VDI_DEFAULT, SERVERMARK_TCMEDIA_PARKJOY_DEFAULT,
      SERVERMARK_TCMEDIA_DUCKSTAKEOFF_DEFAULT, SERVERMARK_TCMEDIA_CROWDRUN_DEFAULT,
      SERVERMARK_VDI_CUSTOM, SERVERMARK_TCMEDIA_PARKJOY_CUSTOM,
      SERVERMARK_TCMEDIA_DUCKSTAKEOFF_CUSTOM, SERVERMARK_TCMEDIA_CROWDRUN_CUSTOM
  );

  /**
   * Nine entries: the custom and performance variants of the CPU test, demo, GT1 and GT2, in that
   * pairing, plus the GT1 stress test. The EXTREME entries are absent. New TIME_SPY constants are
   * not picked up automatically.
   */
  public static final ImmutableList<WorkloadType> TIME_SPY_WORKLOADS = ImmutableList.of(
      TIME_SPY_CPU_TEST_CUSTOM, TIME_SPY_CPU_TEST_PERFORMANCE,
      TIME_SPY_DEMO_CUSTOM, TIME_SPY_DEMO_PERFORMANCE, 
      TIME_SPY_GT1_CUSTOM, TIME_SPY_GT1_PERFORMANCE, TIME_SPY_GT2_CUSTOM ,TIME_SPY_GT2_PERFORMANCE,
      TIME_SPY_GT1_PERFORMANCE_STRESS_TEST);

  /**
   * Holds all ten VR_EXPERIENCE_* constants in alphabetical order. It is a fixed list, so a new
   * VR_EXPERIENCE_* constant must be added here by hand.
   */
  public static final ImmutableList<WorkloadType> VR_EXPERIENCE_TYPES = ImmutableList.of(
      VR_EXPERIENCE_BLUE_ROOM_CUSTOM, VR_EXPERIENCE_BLUE_ROOM_DESKTOP, VR_EXPERIENCE_BLUE_ROOM_DESKTOP_CUSTOM,
      VR_EXPERIENCE_BLUE_ROOM_HMD, VR_EXPERIENCE_BLUE_ROOM_HMD_CUSTOM, VR_EXPERIENCE_ORANGE_ROOM_CUSTOM,
      VR_EXPERIENCE_ORANGE_ROOM_DESKTOP, VR_EXPERIENCE_ORANGE_ROOM_DESKTOP_CUSTOM, VR_EXPERIENCE_ORANGE_ROOM_HMD,
      VR_EXPERIENCE_ORANGE_ROOM_HMD_CUSTOM);

  /**
   * Eight FIRE_STRIKE entries: the PERFORMANCE and CUSTOM variants of GT1, GT2, physics and
   * combined. Demo, EXTREME, ULTRA and stress-test entries are not members.
   */
  public static final ImmutableList<WorkloadType> PCM_DOES_NOT_REPORT_PROGRESS = ImmutableList.of(
      FIRE_STRIKE_GT1_PERFORMANCE, FIRE_STRIKE_GT2_PERFORMANCE, FIRE_STRIKE_PHYSICS_PERFORMANCE, FIRE_STRIKE_COMBINED_PERFORMANCE,
      FIRE_STRIKE_GT1_CUSTOM, FIRE_STRIKE_GT2_CUSTOM, FIRE_STRIKE_PHYSICS_CUSTOM, FIRE_STRIKE_COMBINED_CUSTOM);

  /**
   * Eighteen VR_BENCHMARK_* and VR_EXPERIENCE_* entries, blue-room entries first and then orange.
   * VR_EXPERIENCE_BLUE_ROOM_CUSTOM, VR_EXPERIENCE_ORANGE_ROOM_CUSTOM, VR_TEASER, the performance
   * levels and the latency entries are not members. Membership in VR_EXPERIENCE_TYPES therefore
   * does not imply membership here.
   */
  public static final ImmutableList<WorkloadType> VRMARK_WORKLOADS = ImmutableList.of(
      VR_BENCHMARK_BLUE_ROOM_CUSTOM, VR_BENCHMARK_BLUE_ROOM_DESKTOP, VR_BENCHMARK_BLUE_ROOM_DESKTOP_CUSTOM,
      VR_EXPERIENCE_BLUE_ROOM_DESKTOP, VR_EXPERIENCE_BLUE_ROOM_DESKTOP_CUSTOM, VR_BENCHMARK_BLUE_ROOM_HMD,
      VR_BENCHMARK_BLUE_ROOM_HMD_CUSTOM, VR_EXPERIENCE_BLUE_ROOM_HMD, VR_EXPERIENCE_BLUE_ROOM_HMD_CUSTOM,
      VR_BENCHMARK_ORANGE_ROOM_CUSTOM, VR_BENCHMARK_ORANGE_ROOM_DESKTOP, VR_BENCHMARK_ORANGE_ROOM_DESKTOP_CUSTOM,
      VR_EXPERIENCE_ORANGE_ROOM_DESKTOP, VR_EXPERIENCE_ORANGE_ROOM_DESKTOP_CUSTOM, VR_BENCHMARK_ORANGE_ROOM_HMD,
      VR_BENCHMARK_ORANGE_ROOM_HMD_CUSTOM, VR_EXPERIENCE_ORANGE_ROOM_HMD, VR_EXPERIENCE_ORANGE_ROOM_HMD_CUSTOM);

  /**
   * Tests the Java identifier from Enum.name(), not the key. It is true for
   * SKY_DIVER_DEMO_UNLIMITED and DM_11_DEMO_C (key "demoC") alike, and false for
   * FIRE_STRIKE_GT1_PERFORMANCE. Renaming a constant can change its answer.
   */
  @Deprecated
  public boolean isDemo() {
    return name().contains("DEMO");
  }

  /**
   * Also matches on the identifier. FIRE_STRIKE_GT1_EXTREME_STRESS_TEST yields true while
   * FIRE_STRIKE_GT1_EXTREME yields false. The key suffix "ST" is not consulted.
   */
  public boolean isStressTest() {
    return name().contains("STRESS_TEST");
  }

  /**
   * Delegates entirely to the stored Preset. For the PCM10_*_CUSTOM constants, whose presets are
   * ESSENTIALS, PRODUCTIVITY or DCC, the answer is whatever those presets return, not what the
   * identifier suggests.
   */
  @Deprecated
  public boolean isCustom() {
    return preset.isCustom();
  }

  /**
   * Returns the constructor's Preset unchanged. For every deprecated entry it is Preset.UNKNOWN,
   * so a concrete preset comes from resolving the matching O or A variant instead.
   */
  public Preset getPreset() {
    return preset;
  }
}
