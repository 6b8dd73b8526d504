/*
 * Holds a fixed table of workload set types, where each constant stores a Preset, a name string
 * and a display label, and exposes them through the WorkloadSetType interface. The constructor
 * only stores its three arguments, and the getters return them unchanged, so the table cannot
 * change after the class is initialised. Within most families the constants share a stem in the
 * name string and differ by a suffix tied to their preset, which is what keeps related entries
 * apart. isDemo derives a flag from the name string alone, and getRootType makes every constant
 * its own root.
 */
package com.nornetec.arielle.model.types;

/**
 * Enum.name() and valueOf work on the Java identifiers such as PCM8_WRITING, while getName returns
 * the separate string "Pcm8Writing"; the two differ in spelling and case, so code that converts
 * text to constants must use one form consistently. Declaration order fixes each constant's
 * ordinal, so inserting a constant anywhere except at the end shifts the ordinal of every constant
 * after it.
 */
public enum WorkloadSetTypeEnum implements WorkloadSetType {

	/**
	 * Declared first, so its ordinal is 0. Its preset is Preset.UNKNOWN and both strings are
	 * empty, so code that shows getUiName gets an empty label for this constant.
	 */
	UNKNOWN(Preset.UNKNOWN, "", ""),
	/**
	 * Development entries use Preset.DEFAULT, and their label differs from the name string, so
	 * callers should not expect getName and getUiName to match.
	 */
	IN_DEVELOPMENT_1(Preset.DEFAULT, "InDev1", "In development 1"),
	IN_DEVELOPMENT_2(Preset.DEFAULT, "InDev2", "In development 2"),
	/**
	 * The name "PcmAID10" does not follow the identifier PCMA_IN_DEVELOPMENT_10, so name strings
	 * cannot be built from identifiers by any mechanical rule.
	 */
	PCMA_IN_DEVELOPMENT_10(Preset.DEFAULT, "PcmAID10", "In development 10"),

	/**
	 * PCM8_ constants from here on use Preset.DEFAULT and pair a "Pcm8"-prefixed name with a plain
	 * label that drops the prefix, so two families can share one label: "Writing" appears both
	 * here and in PCM10_WRITING_DEFAULT.
	 */
	PCM8_THE_WEB_JUNGLE_PIN(Preset.DEFAULT, "Pcm8TheWebJunglePin", "Web Browsing - JunglePin"),
	PCM8_THE_WEB_AMAZONIA(Preset.DEFAULT, "Pcm8TheWebAmazonia", "Web Browsing - Amazonia"),
	PCM8_WRITING(Preset.DEFAULT, "Pcm8Writing", "Writing"),
	/**
	 * Two parts of one workload are separate constants, told apart by the resolution tag in the
	 * name and by "part 1" and "part 2" in the label.
	 */
	PCM8_VIDEO_TO_GO_720P(Preset.DEFAULT, "Pcm8VideoToGo720p", "Video To Go part 1"),
	PCM8_VIDEO_TO_GO_1080P(Preset.DEFAULT, "Pcm8VideoToGo1080p", "Video To Go part 2"),
	PCM8_MUSIC_TO_GO(Preset.DEFAULT, "Pcm8MusicToGo", "Music To Go"),
	PCM8_CASUAL_GAMING(Preset.DEFAULT, "Pcm8CasualGaming", "Casual Gaming"),
	PCM8_INTERACTIVE_PHOTO_EDITING(Preset.DEFAULT, "Pcm8InteractivePhotoEditing", "Photo Editing"),
	PCM8_BATCH_PHOTO_EDITING(Preset.DEFAULT, "Pcm8BatchPhotoEditing", "Batch Photo Editing"),
	/**
	 * The name ends in "1", and the matching part 2 below is split into preset variants, so the
	 * two parts do not have the same number of constants.
	 */
	PCM8_BATCH_VIDEO_EDITING1(Preset.DEFAULT, "Pcm8BatchVideoEditing1", "Video Editing part 1"),

	@Deprecated PCM8_BATCH_VIDEO_EDITING2(Preset.UNKNOWN, "Pcm8BatchVideoEditing2", "Video Editing part 2 ?"),

	/**
	 * Conventional variant: the deprecated stem plus "O", so "Pcm8BatchVideoEditing2" becomes
	 * "Pcm8BatchVideoEditing2O".
	 */
	PCM8_BATCH_VIDEO_EDITING2_CONVENTIONAL(Preset.CONVENTIONAL, "Pcm8BatchVideoEditing2O", "Video Editing part 2 Conventional"),
	/**
	 * Accelerated variant: the same stem plus "A", giving "Pcm8BatchVideoEditing2A".
	 */
	PCM8_BATCH_VIDEO_EDITING2_ACCELERATED(Preset.ACCELERATED, "Pcm8BatchVideoEditing2A", "Video Editing part 2 Accelerated"),

	/**
	 * Two parts of one workload, both on Preset.DEFAULT, told apart only by the trailing digit in
	 * the name and by the part number in the label.
	 */
	PCM8_MAINSTREAM_GAMING1(Preset.DEFAULT, "Pcm8MainstreamGaming1", "Mainstream Gaming part 1"),
	PCM8_MAINSTREAM_GAMING2(Preset.DEFAULT, "Pcm8MainstreamGaming2", "Mainstream Gaming part 2"),

	/**
	 * Follows the same pattern of a deprecated entry plus two variants. Anything that iterates
	 * values() also meets this UNKNOWN-preset constant, unless the caller filters it out by preset
	 * or by annotation.
	 */
	@Deprecated PCM8_VIDEO_CHAT(Preset.UNKNOWN, "Pcm8VideoChat", "Video Chat ?"),

	PCM8_VIDEO_CHAT_CONVENTIONAL(Preset.CONVENTIONAL, "Pcm8VideoChatO", "Video Chat Conventional"),
	PCM8_VIDEO_CHAT_ACCELERATED(Preset.ACCELERATED, "Pcm8VideoChatA", "Video Chat Accelerated"),

	/**
	 * Group chat repeats the chat layout: the deprecated stem, then "O" for conventional and "A"
	 * for accelerated.
	 */
	@Deprecated PCM8_VIDEO_GROUP_CHAT(Preset.UNKNOWN, "Pcm8VideoGroupChat", "Video Group Chat ?"),

	PCM8_VIDEO_GROUP_CHAT_CONVENTIONAL(Preset.CONVENTIONAL, "Pcm8VideoGroupChatO", "Video Group Chat Conventional"),
	PCM8_VIDEO_GROUP_CHAT_ACCELERATED(Preset.ACCELERATED, "Pcm8VideoGroupChatA", "Video Group Chat Accelerated"),

	/**
	 * PCM85_ entries reuse the chat stems with "Pcm85" in the name and " v2" in the label, so a
	 * label tells them apart from the PCM8_ versions only by that suffix.
	 */
	@Deprecated PCM85_VIDEO_CHAT(Preset.UNKNOWN, "Pcm85VideoChat", "Video Chat v2 ?"),

	PCM85_VIDEO_CHAT_CONVENTIONAL(Preset.CONVENTIONAL, "Pcm85VideoChatO", "Video Chat v2 Conventional"),
	PCM85_VIDEO_CHAT_ACCELERATED(Preset.ACCELERATED, "Pcm85VideoChatA", "Video Chat v2 Accelerated"),

	/**
	 * Deprecated v2 group chat with Preset.UNKNOWN. Its replacements below follow the same "O"/"A"
	 * suffix rule as the earlier groups.
	 */
	@Deprecated PCM85_VIDEO_GROUP_CHAT(Preset.UNKNOWN, "Pcm85VideoGroupChat", "Video Group Chat v2 ?"),

	PCM85_VIDEO_GROUP_CHAT_CONVENTIONAL(Preset.CONVENTIONAL, "Pcm85VideoGroupChatO", "Video Group Chat v2 Conventional"),
	PCM85_VIDEO_GROUP_CHAT_ACCELERATED(Preset.ACCELERATED, "Pcm85VideoGroupChatA", "Video Group Chat v2 Accelerated"),

	/**
	 * PCM8_STORAGE_ labels all start with "Storage - ". The matching PCM8_ application entries
	 * further down use the same application stem without "Storage" in the name and without that
	 * label prefix.
	 */
	PCM8_STORAGE_WORLD_OF_WARCRAFT(Preset.DEFAULT, "Pcm8StorageWorldOfWarcraft", "Storage - World of Warcraft"),
	PCM8_STORAGE_BATTLEFIELD3(Preset.DEFAULT, "Pcm8StorageBattlefield3", "Storage - Battlefield 3"),
	PCM8_STORAGE_ADOBE_PHOTOSHOP_LIGHT(Preset.DEFAULT, "Pcm8StorageAdobePhotoshopLight", "Storage - Adobe Photoshop light"),
	PCM8_STORAGE_ADOBE_PHOTOSHOP_HEAVY(Preset.DEFAULT, "Pcm8StorageAdobePhotoshopHeavy", "Storage - Adobe Photoshop heavy"),
	PCM8_STORAGE_ADOBE_INDESIGN(Preset.DEFAULT, "Pcm8StorageAdobeInDesign", "Storage - Adobe InDesign"),
	PCM8_STORAGE_ADOBE_AFTER_EFFECTS(Preset.DEFAULT, "Pcm8StorageAdobeAfterEffects", "Storage - Adobe After Effects"),
	PCM8_STORAGE_ADOBE_ILLUSTRATOR(Preset.DEFAULT, "Pcm8StorageAdobeIllustrator", "Storage - Adobe Illustrator"),
	PCM8_STORAGE_MICROSOFT_WORD(Preset.DEFAULT, "Pcm8StorageMicrosoftWord", "Storage - Microsoft Word"),
	PCM8_STORAGE_MICROSOFT_EXCEL(Preset.DEFAULT, "Pcm8StorageMicrosoftExcel", "Storage - Microsoft Excel"),
	PCM8_STORAGE_MICROSOFT_POWER_POINT(Preset.DEFAULT, "Pcm8StorageMicrosoftPowerPoint", "Storage - Microsoft PowerPoint"),

	/**
	 * Expanded storage entries differ from the plain storage entries by the word "Expanded" in
	 * both the name and the label, and they keep Preset.DEFAULT.
	 */
	PCM8_EXPANDED_STORAGE_CONSISTENCY(Preset.DEFAULT, "Pcm8ExpandedStorageConsistency", "Expanded Storage - Consistency"),
	PCM8_EXPANDED_STORAGE_ADAPTIVITY(Preset.DEFAULT, "Pcm8ExpandedStorageAdaptivity", "Expanded Storage - Adaptivity (placeholder workload)"),

	/**
	 * The first two PCM85_ storage entries carry no "v2", while the entries after them append "v2"
	 * to both strings. Versions with "v2" also exist below as separate constants, so
	 * "Pcm85StorageConsistency" and "Pcm85StorageConsistencyv2" are two different types.
	 */
	PCM85_STORAGE_CONSISTENCY(Preset.DEFAULT, "Pcm85StorageConsistency", "Storage Consistency"),
	PCM85_STORAGE_ADAPTIVITY(Preset.DEFAULT, "Pcm85StorageAdaptivity", "Storage Adaptivity"),
	PCM85_STORAGE_WORLD_OF_WARCRAFTV2(Preset.DEFAULT, "Pcm85StorageWorldOfWarcraftv2", "Storage - World of Warcraft v2"),
	PCM85_STORAGE_BATTLEFIELD3V2(Preset.DEFAULT, "Pcm85StorageBattlefield3v2", "Storage - Battlefield 3 v2"),
	PCM85_STORAGE_ADOBE_PHOTOSHOP_LIGHTV2(Preset.DEFAULT, "Pcm85StorageAdobePhotoshopLightv2", "Storage - Adobe Photoshop light v2"),
	PCM85_STORAGE_ADOBE_PHOTOSHOP_HEAVYV2(Preset.DEFAULT, "Pcm85StorageAdobePhotoshopHeavyv2", "Storage - Adobe Photoshop heavy v2"),
	PCM85_STORAGE_ADOBE_INDESIGNV2(Preset.DEFAULT, "Pcm85StorageAdobeInDesignv2", "Storage - Adobe InDesign v2"),
	PCM85_STORAGE_ADOBE_AFTER_EFFECTSV2(Preset.DEFAULT, "Pcm85StorageAdobeAfterEffectsv2", "Storage - Adobe After Effects v2"),
	PCM85_STORAGE_ADOBE_ILLUSTRATORV2(Preset.DEFAULT, "Pcm85StorageAdobeIllustratorv2", "Storage - Adobe Illustrator v2"),
	PCM85_STORAGE_MICROSOFT_POWER_POINTV2(Preset.DEFAULT, "Pcm85StorageMicrosoftPowerPointv2", "Storage - Microsoft PowerPoint v2"),
	PCM85_STORAGE_MICROSOFT_WORDV2(Preset.DEFAULT, "Pcm85StorageMicrosoftWordv2", "Storage - Microsoft Word v2"),
	PCM85_STORAGE_MICROSOFT_EXCELV2(Preset.DEFAULT, "Pcm85StorageMicrosoftExcelv2", "Storage - Microsoft Excel v2"),

	/**
	 * Name strings in this block end in lowercase "v2", so a case-sensitive comparison against
	 * "V2" would not match them.
	 */
	PCM85_EXPANDED_STORAGE_CONSISTENCYV2(Preset.DEFAULT, "Pcm85ExpandedStorageConsistencyv2", "Expanded Storage - Consistency v2"),
	PCM85_EXPANDED_STORAGE_ADAPTIVITYV2(Preset.DEFAULT, "Pcm85ExpandedStorageAdaptivityv2", "Expanded Storage - Adaptivity (placeholder workload) v2"),
	PCM85_STORAGE_CONSISTENCYV2(Preset.DEFAULT, "Pcm85StorageConsistencyv2", "Storage Consistency v2"),
	PCM85_STORAGE_ADAPTIVITYV2(Preset.DEFAULT, "Pcm85StorageAdaptivityv2", "Storage Adaptivity v2"),
	/**
	 * PCM85_ application entries without the storage prefix. Each one mirrors a PCM85_STORAGE_
	 * entry above, with "Storage" dropped from both the name and the label.
	 */
	PCM85_ADOBE_PHOTOSHOP_LIGHTV2(Preset.DEFAULT, "Pcm85AdobePhotoshopLightv2", "Adobe Photoshop light v2"),
	PCM85_ADOBE_PHOTOSHOP_HEAVYV2(Preset.DEFAULT, "Pcm85AdobePhotoshopHeavyv2", "Adobe Photoshop heavy v2"),
	PCM85_ADOBE_INDESIGNV2(Preset.DEFAULT, "Pcm85AdobeInDesignv2", "Adobe InDesign v2"),
	PCM85_ADOBE_AFTER_EFFECTSV2(Preset.DEFAULT, "Pcm85AdobeAfterEffectsv2", "Adobe After Effects v2"),
	PCM85_ADOBE_ILLUSTRATORV2(Preset.DEFAULT, "Pcm85AdobeIllustratorv2", "Adobe Illustrator v2"),

	/**
	 * Deprecated spreadsheet entry on Preset.UNKNOWN. The conventional and accelerated
	 * replacements that follow use the "O" and "A" suffixes.
	 */
	@Deprecated PCM85_LIBRE_OFFICE_CALC(Preset.UNKNOWN, "Pcm85LibreOfficeCalc", "Spreadsheet ?"),

	PCM85_LIBRE_OFFICE_CALC_CONVENTIONAL(Preset.CONVENTIONAL, "Pcm85LibreOfficeCalcO", "Spreadsheet Conventional"),
	PCM85_LIBRE_OFFICE_CALC_ACCELERATED(Preset.ACCELERATED, "Pcm85LibreOfficeCalcA", "Spreadsheet Accelerated"),

	/**
	 * Photo editing has two numbered parts, and each part has its own deprecated entry and its own
	 * pair of preset variants.
	 */
	@Deprecated PCM85_ADVANCED_PHOTO_EDITING1(Preset.UNKNOWN, "Pcm85AdvancedPhotoEditing1", "Photo Editing v2 ?"),

	PCM85_ADVANCED_PHOTO_EDITING1_CONVENTIONAL(Preset.CONVENTIONAL, "Pcm85AdvancedPhotoEditing1O", "Photo Editing v2 Conventional"),
	PCM85_ADVANCED_PHOTO_EDITING1_ACCELERATED(Preset.ACCELERATED, "Pcm85AdvancedPhotoEditing1A", "Photo Editing v2 Accelerated"),

	@Deprecated PCM85_ADVANCED_PHOTO_EDITING2(Preset.UNKNOWN, "Pcm85AdvancedPhotoEditing2", "Photo Editing 2 v2 ?"),

	PCM85_ADVANCED_PHOTO_EDITING2_CONVENTIONAL(Preset.CONVENTIONAL, "Pcm85AdvancedPhotoEditing2O", "Photo Editing 2 v2 Conventional"),
	PCM85_ADVANCED_PHOTO_EDITING2_ACCELERATED(Preset.ACCELERATED, "Pcm85AdvancedPhotoEditing2A", "Photo Editing 2 v2 Accelerated"),

	/**
	 * Video editing parts use "4k1" and "4k2" in the name. The labels call them "part 1 v2" and
	 * "part 2 v2" and do not mention the resolution.
	 */
	@Deprecated PCM85_VIDEO_EDITING4K1(Preset.UNKNOWN, "Pcm85VideoEditing4k1", "Video Editing part 1 v2 ?"),

	PCM85_VIDEO_EDITING4K1_CONVENTIONAL(Preset.CONVENTIONAL, "Pcm85VideoEditing4k1O", "Video Editing part 1 v2 Conventional"),
	PCM85_VIDEO_EDITING4K1_ACCELERATED(Preset.ACCELERATED, "Pcm85VideoEditing4k1A", "Video Editing part 1 v2 Accelerated"),

	@Deprecated PCM85_VIDEO_EDITING4K2(Preset.UNKNOWN, "Pcm85VideoEditing4k2", "Video Editing part 2 v2 ?"),

	PCM85_VIDEO_EDITING4K2_CONVENTIONAL(Preset.CONVENTIONAL, "Pcm85VideoEditing4k2O", "Video Editing part 2 v2 Conventional"),
	PCM85_VIDEO_EDITING4K2_ACCELERATED(Preset.ACCELERATED, "Pcm85VideoEditing4k2A", "Video Editing part 2 v2 Accelerated"),

	/**
	 * PCM8_ application entries on Preset.DEFAULT. Each has a storage counterpart among the
	 * PCM8_STORAGE_ constants above that shares its application stem.
	 */
	PCM8_ADOBE_PHOTOSHOP_LIGHT(Preset.DEFAULT, "Pcm8AdobePhotoshopLight", "Adobe Photoshop light"),
	PCM8_ADOBE_PHOTOSHOP_HEAVY(Preset.DEFAULT, "Pcm8AdobePhotoshopHeavy", "Adobe Photoshop heavy"),
	PCM8_ADOBE_INDESIGN(Preset.DEFAULT, "Pcm8AdobeInDesign", "Adobe InDesign"),
	PCM8_ADOBE_AFTER_EFFECTS(Preset.DEFAULT, "Pcm8AdobeAfterEffects", "Adobe After Effects"),
	PCM8_ADOBE_ILLUSTRATOR(Preset.DEFAULT, "Pcm8AdobeIllustrator", "Adobe Illustrator"),
	PCM8_MICROSOFT_WORD(Preset.DEFAULT, "Pcm8MicrosoftWord", "Microsoft Word"),
	PCM8_MICROSOFT_EXCEL(Preset.DEFAULT, "Pcm8MicrosoftExcel", "Microsoft Excel"),
	PCM8_MICROSOFT_POWER_POINT(Preset.DEFAULT, "Pcm8MicrosoftPowerPoint", "Microsoft PowerPoint"),

	/**
	 * Each ICE_STORM_ test comes in four presets. The name has no suffix for PERFORMANCE, and ends
	 * in "X" for EXTREME, "U" for UNLIMITED and "C" for CUSTOM. The label repeats the name
	 * exactly.
	 */
	ICE_STORM_GT1_PERFORMANCE(Preset.PERFORMANCE, "IceStormGt1", "IceStormGt1"),
	ICE_STORM_GT2_PERFORMANCE(Preset.PERFORMANCE, "IceStormGt2", "IceStormGt2"),
	ICE_STORM_PHYSICS_PERFORMANCE(Preset.PERFORMANCE, "IceStormPhysics", "IceStormPhysics"),
	ICE_STORM_DEMO_PERFORMANCE(Preset.PERFORMANCE, "IceStormDemo", "IceStormDemo"),
	ICE_STORM_GT1_EXTREME(Preset.EXTREME, "IceStormGt1X", "IceStormGt1X"),
	ICE_STORM_GT2_EXTREME(Preset.EXTREME, "IceStormGt2X", "IceStormGt2X"),
	ICE_STORM_PHYSICS_EXTREME(Preset.EXTREME, "IceStormPhysicsX", "IceStormPhysicsX"),
	ICE_STORM_DEMO_EXTREME(Preset.EXTREME, "IceStormDemoX", "IceStormDemoX"),
	ICE_STORM_GT1_UNLIMITED(Preset.UNLIMITED, "IceStormGt1U", "IceStormGt1U"),
	ICE_STORM_GT2_UNLIMITED(Preset.UNLIMITED, "IceStormGt2U", "IceStormGt2U"),
	ICE_STORM_PHYSICS_UNLIMITED(Preset.UNLIMITED, "IceStormPhysicsU", "IceStormPhysicsU"),
	ICE_STORM_DEMO_UNLIMITED(Preset.UNLIMITED, "IceStormDemoU", "IceStormDemoU"),
	ICE_STORM_GT1_CUSTOM(Preset.CUSTOM, "IceStormGt1C", "IceStormGt1C"),
	ICE_STORM_GT2_CUSTOM(Preset.CUSTOM, "IceStormGt2C", "IceStormGt2C"),
	ICE_STORM_PHYSICS_CUSTOM(Preset.CUSTOM, "IceStormPhysicsC", "IceStormPhysicsC"),
	ICE_STORM_DEMO_CUSTOM(Preset.CUSTOM, "IceStormDemoC", "IceStormDemoC"),

	/**
	 * The ULTRA family inserts "Ultra" after "IceStorm" and has only PERFORMANCE, UNLIMITED and
	 * CUSTOM, so it has no "X" names.
	 */
	ICE_STORM_ULTRA_GT1_PERFORMANCE(Preset.PERFORMANCE, "IceStormUltraGt1", "IceStormUltraGt1"),
	ICE_STORM_ULTRA_GT2_PERFORMANCE(Preset.PERFORMANCE, "IceStormUltraGt2", "IceStormUltraGt2"),
	ICE_STORM_ULTRA_PHYSICS_PERFORMANCE(Preset.PERFORMANCE, "IceStormUltraPhysics", "IceStormUltraPhysics"),
	ICE_STORM_ULTRA_DEMO_PERFORMANCE(Preset.PERFORMANCE, "IceStormUltraDemo", "IceStormUltraDemo"),
	ICE_STORM_ULTRA_GT1_UNLIMITED(Preset.UNLIMITED, "IceStormUltraGt1U", "IceStormUltraGt1U"),
	ICE_STORM_ULTRA_GT2_UNLIMITED(Preset.UNLIMITED, "IceStormUltraGt2U", "IceStormUltraGt2U"),
	ICE_STORM_ULTRA_PHYSICS_UNLIMITED(Preset.UNLIMITED, "IceStormUltraPhysicsU", "IceStormUltraPhysicsU"),
	ICE_STORM_ULTRA_DEMO_UNLIMITED(Preset.UNLIMITED, "IceStormUltraDemoU", "IceStormUltraDemoU"),
	ICE_STORM_ULTRA_GT1_CUSTOM(Preset.CUSTOM, "IceStormUltraGt1C", "IceStormUltraGt1C"),
	ICE_STORM_ULTRA_GT2_CUSTOM(Preset.CUSTOM, "IceStormUltraGt2C", "IceStormUltraGt2C"),
	ICE_STORM_ULTRA_PHYSICS_CUSTOM(Preset.CUSTOM, "IceStormUltraPhysicsC", "IceStormUltraPhysicsC"),
	ICE_STORM_ULTRA_DEMO_CUSTOM(Preset.CUSTOM, "IceStormUltraDemoC", "IceStormUltraDemoC"),

	/**
	 * CLOUD_GATE_ names end in "P" for PERFORMANCE, unlike ICE_STORM_, which has no suffix. Only
	 * PERFORMANCE and CUSTOM exist in this family.
	 */
	CLOUD_GATE_GT1_PERFORMANCE(Preset.PERFORMANCE, "CloudGateGt1P", "CloudGateGt1P"),
	CLOUD_GATE_GT2_PERFORMANCE(Preset.PERFORMANCE, "CloudGateGt2P", "CloudGateGt2P"),
	CLOUD_GATE_PHYSICS_PERFORMANCE(Preset.PERFORMANCE, "CloudGatePhysicsP", "CloudGatePhysicsP"),
	CLOUD_GATE_DEMO_PERFORMANCE(Preset.PERFORMANCE, "CloudGateDemoP", "CloudGateDemoP"),
	CLOUD_GATE_GT1_CUSTOM(Preset.CUSTOM, "CloudGateGt1C", "CloudGateGt1C"),
	CLOUD_GATE_GT2_CUSTOM(Preset.CUSTOM, "CloudGateGt2C", "CloudGateGt2C"),
	CLOUD_GATE_PHYSICS_CUSTOM(Preset.CUSTOM, "CloudGatePhysicsC", "CloudGatePhysicsC"),
	CLOUD_GATE_DEMO_CUSTOM(Preset.CUSTOM, "CloudGateDemoC", "CloudGateDemoC"),

	/**
	 * FIRE_STRIKE_ adds a combined test to the usual four. Names end in "P" for PERFORMANCE, "X"
	 * for EXTREME, "R" for ULTRA and "C" for CUSTOM.
	 */
	FIRE_STRIKE_GT1_PERFORMANCE(Preset.PERFORMANCE, "FireStrikeGt1P", "FireStrikeGt1P"),
	FIRE_STRIKE_GT2_PERFORMANCE(Preset.PERFORMANCE, "FireStrikeGt2P", "FireStrikeGt2P"),
	FIRE_STRIKE_PHYSICS_PERFORMANCE(Preset.PERFORMANCE, "FireStrikePhysicsP", "FireStrikePhysicsP"),
	FIRE_STRIKE_COMBINED_PERFORMANCE(Preset.PERFORMANCE, "FireStrikeCombinedP", "FireStrikeCombinedP"),
	FIRE_STRIKE_DEMO_PERFORMANCE(Preset.PERFORMANCE, "FireStrikeDemoP", "FireStrikeDemoP"),
	FIRE_STRIKE_GT1_EXTREME(Preset.EXTREME, "FireStrikeGt1X", "FireStrikeGt1X"),
	FIRE_STRIKE_GT2_EXTREME(Preset.EXTREME, "FireStrikeGt2X", "FireStrikeGt2X"),
	FIRE_STRIKE_PHYSICS_EXTREME(Preset.EXTREME, "FireStrikePhysicsX", "FireStrikePhysicsX"),
	FIRE_STRIKE_COMBINED_EXTREME(Preset.EXTREME, "FireStrikeCombinedX", "FireStrikeCombinedX"),
	FIRE_STRIKE_DEMO_EXTREME(Preset.EXTREME, "FireStrikeDemoX", "FireStrikeDemoX"),
	/**
	 * ULTRA uses the letter "R" here, so the suffix letter cannot be taken from the preset's
	 * initial.
	 */
	FIRE_STRIKE_GT1_ULTRA(Preset.ULTRA, "FireStrikeGt1R", "FireStrikeGt1R"),
	FIRE_STRIKE_GT2_ULTRA(Preset.ULTRA, "FireStrikeGt2R", "FireStrikeGt2R"),
	FIRE_STRIKE_PHYSICS_ULTRA(Preset.ULTRA, "FireStrikePhysicsR", "FireStrikePhysicsR"),
	FIRE_STRIKE_COMBINED_ULTRA(Preset.ULTRA, "FireStrikeCombinedR", "FireStrikeCombinedR"),
	FIRE_STRIKE_DEMO_ULTRA(Preset.ULTRA, "FireStrikeDemoR", "FireStrikeDemoR"),
	FIRE_STRIKE_GT1_CUSTOM(Preset.CUSTOM, "FireStrikeGt1C", "FireStrikeGt1C"),
	FIRE_STRIKE_GT2_CUSTOM(Preset.CUSTOM, "FireStrikeGt2C", "FireStrikeGt2C"),
	FIRE_STRIKE_PHYSICS_CUSTOM(Preset.CUSTOM, "FireStrikePhysicsC", "FireStrikePhysicsC"),
	FIRE_STRIKE_COMBINED_CUSTOM(Preset.CUSTOM, "FireStrikeCombinedC", "FireStrikeCombinedC"),
	FIRE_STRIKE_DEMO_CUSTOM(Preset.CUSTOM, "FireStrikeDemoC", "FireStrikeDemoC"),

	/**
	 * SLING_SHOT_ runs four tests under each of fifteen presets. Each preset has its own single
	 * trailing letter, and all fifteen letters differ, so the name alone identifies both the test
	 * and the preset. For example, "SlingShotGt1M" is GT1 on ES_30.
	 */
	SLING_SHOT_GT1_ES_30(Preset.ES_30, "SlingShotGt1M", "SlingShotGt1M"),
	SLING_SHOT_GT2_ES_30(Preset.ES_30, "SlingShotGt2M", "SlingShotGt2M"),
	SLING_SHOT_PHYSICS_ES_30(Preset.ES_30, "SlingShotPhysicsM", "SlingShotPhysicsM"),
	SLING_SHOT_DEMO_ES_30(Preset.ES_30, "SlingShotDemoM", "SlingShotDemoM"),
	SLING_SHOT_GT1_ES_31(Preset.ES_31, "SlingShotGt1N", "SlingShotGt1N"),
	SLING_SHOT_GT2_ES_31(Preset.ES_31, "SlingShotGt2N", "SlingShotGt2N"),
	SLING_SHOT_PHYSICS_ES_31(Preset.ES_31, "SlingShotPhysicsN", "SlingShotPhysicsN"),
	SLING_SHOT_DEMO_ES_31(Preset.ES_31, "SlingShotDemoN", "SlingShotDemoN"),
	/**
	 * The UNLIMITED forms of the two ES presets get unrelated letters ("V", "W"), so they are not
	 * a suffix added to the base letter.
	 */
	SLING_SHOT_GT1_ES_30_UNLIMITED(Preset.ES_30_UNLIMITED, "SlingShotGt1V", "SlingShotGt1V"),
	SLING_SHOT_GT2_ES_30_UNLIMITED(Preset.ES_30_UNLIMITED, "SlingShotGt2V", "SlingShotGt2V"),
	SLING_SHOT_PHYSICS_ES_30_UNLIMITED(Preset.ES_30_UNLIMITED, "SlingShotPhysicsV", "SlingShotPhysicsV"),
	SLING_SHOT_DEMO_ES_30_UNLIMITED(Preset.ES_30_UNLIMITED, "SlingShotDemoV", "SlingShotDemoV"),
	SLING_SHOT_GT1_ES_31_UNLIMITED(Preset.ES_31_UNLIMITED, "SlingShotGt1W", "SlingShotGt1W"),
	SLING_SHOT_GT2_ES_31_UNLIMITED(Preset.ES_31_UNLIMITED, "SlingShotGt2W", "SlingShotGt2W"),
	SLING_SHOT_PHYSICS_ES_31_UNLIMITED(Preset.ES_31_UNLIMITED, "SlingShotPhysicsW", "SlingShotPhysicsW"),
	SLING_SHOT_DEMO_ES_31_UNLIMITED(Preset.ES_31_UNLIMITED, "SlingShotDemoW", "SlingShotDemoW"),
	/**
	 * The HDR presets and their UNLIMITED forms take four more distinct letters. These must not
	 * collide with the others if a preset is added.
	 */
	SLING_SHOT_GT1_ES_30_HDR(Preset.ES_30_HDR, "SlingShotGt1I", "SlingShotGt1I"),
	SLING_SHOT_GT2_ES_30_HDR(Preset.ES_30_HDR, "SlingShotGt2I", "SlingShotGt2I"),
	SLING_SHOT_PHYSICS_ES_30_HDR(Preset.ES_30_HDR, "SlingShotPhysicsI", "SlingShotPhysicsI"),
	SLING_SHOT_DEMO_ES_30_HDR(Preset.ES_30_HDR, "SlingShotDemoI", "SlingShotDemoI"),
	SLING_SHOT_GT1_ES_31_HDR(Preset.ES_31_HDR, "SlingShotGt1J", "SlingShotGt1J"),
	SLING_SHOT_GT2_ES_31_HDR(Preset.ES_31_HDR, "SlingShotGt2J", "SlingShotGt2J"),
	SLING_SHOT_PHYSICS_ES_31_HDR(Preset.ES_31_HDR, "SlingShotPhysicsJ", "SlingShotPhysicsJ"),
	SLING_SHOT_DEMO_ES_31_HDR(Preset.ES_31_HDR, "SlingShotDemoJ", "SlingShotDemoJ"),
	SLING_SHOT_GT1_ES_30_HDR_UNLIMITED(Preset.ES_30_HDR_UNLIMITED, "SlingShotGt1K", "SlingShotGt1K"),
	SLING_SHOT_GT2_ES_30_HDR_UNLIMITED(Preset.ES_30_HDR_UNLIMITED, "SlingShotGt2K", "SlingShotGt2K"),
	SLING_SHOT_PHYSICS_ES_30_HDR_UNLIMITED(Preset.ES_30_HDR_UNLIMITED, "SlingShotPhysicsK", "SlingShotPhysicsK"),
	SLING_SHOT_DEMO_ES_30_HDR_UNLIMITED(Preset.ES_30_HDR_UNLIMITED, "SlingShotDemoK", "SlingShotDemoK"),
	SLING_SHOT_GT1_ES_31_HDR_UNLIMITED(Preset.ES_31_HDR_UNLIMITED, "SlingShotGt1L", "SlingShotGt1L"),
	SLING_SHOT_GT2_ES_31_HDR_UNLIMITED(Preset.ES_31_HDR_UNLIMITED, "SlingShotGt2L", "SlingShotGt2L"),
	SLING_SHOT_PHYSICS_ES_31_HDR_UNLIMITED(Preset.ES_31_HDR_UNLIMITED, "SlingShotPhysicsL", "SlingShotPhysicsL"),
	SLING_SHOT_DEMO_ES_31_HDR_UNLIMITED(Preset.ES_31_HDR_UNLIMITED, "SlingShotDemoL", "SlingShotDemoL"),
	/**
	 * The METAL and METAL_UNLIMITED presets follow the same four-test layout, with their own
	 * letters.
	 */
	SLING_SHOT_GT1_METAL(Preset.METAL, "SlingShotGt1F", "SlingShotGt1F"),
	SLING_SHOT_GT2_METAL(Preset.METAL, "SlingShotGt2F", "SlingShotGt2F"),
	SLING_SHOT_PHYSICS_METAL(Preset.METAL, "SlingShotPhysicsF", "SlingShotPhysicsF"),
	SLING_SHOT_DEMO_METAL(Preset.METAL, "SlingShotDemoF", "SlingShotDemoF"),
	SLING_SHOT_GT1_METAL_UNLIMITED(Preset.METAL_UNLIMITED, "SlingShotGt1G", "SlingShotGt1G"),
	SLING_SHOT_GT2_METAL_UNLIMITED(Preset.METAL_UNLIMITED, "SlingShotGt2G", "SlingShotGt2G"),
	SLING_SHOT_PHYSICS_METAL_UNLIMITED(Preset.METAL_UNLIMITED, "SlingShotPhysicsG", "SlingShotPhysicsG"),
	SLING_SHOT_DEMO_METAL_UNLIMITED(Preset.METAL_UNLIMITED, "SlingShotDemoG", "SlingShotDemoG"),
	/**
	 * The VULKAN and VULKAN_UNLIMITED presets use two more letters of their own.
	 */
	SLING_SHOT_GT1_VULKAN(Preset.VULKAN, "SlingShotGt1B", "SlingShotGt1B"),
	SLING_SHOT_GT2_VULKAN(Preset.VULKAN, "SlingShotGt2B", "SlingShotGt2B"),
	SLING_SHOT_PHYSICS_VULKAN(Preset.VULKAN, "SlingShotPhysicsB", "SlingShotPhysicsB"),
	SLING_SHOT_DEMO_VULKAN(Preset.VULKAN, "SlingShotDemoB", "SlingShotDemoB"),
	SLING_SHOT_GT1_VULKAN_UNLIMITED(Preset.VULKAN_UNLIMITED, "SlingShotGt1H", "SlingShotGt1H"),
	SLING_SHOT_GT2_VULKAN_UNLIMITED(Preset.VULKAN_UNLIMITED, "SlingShotGt2H", "SlingShotGt2H"),
	SLING_SHOT_PHYSICS_VULKAN_UNLIMITED(Preset.VULKAN_UNLIMITED, "SlingShotPhysicsH", "SlingShotPhysicsH"),
	SLING_SHOT_DEMO_VULKAN_UNLIMITED(Preset.VULKAN_UNLIMITED, "SlingShotDemoH", "SlingShotDemoH"),
	/**
	 * The DX_11 and DX_11_UNLIMITED presets complete the graphics API presets of this family.
	 */
	SLING_SHOT_GT1_DX_11(Preset.DX_11, "SlingShotGt1Z", "SlingShotGt1Z"),
	SLING_SHOT_GT2_DX_11(Preset.DX_11, "SlingShotGt2Z", "SlingShotGt2Z"),
	SLING_SHOT_PHYSICS_DX_11(Preset.DX_11, "SlingShotPhysicsZ", "SlingShotPhysicsZ"),
	SLING_SHOT_DEMO_DX_11(Preset.DX_11, "SlingShotDemoZ", "SlingShotDemoZ"),
	SLING_SHOT_GT1_DX_11_UNLIMITED(Preset.DX_11_UNLIMITED, "SlingShotGt1S", "SlingShotGt1S"),
	SLING_SHOT_GT2_DX_11_UNLIMITED(Preset.DX_11_UNLIMITED, "SlingShotGt2S", "SlingShotGt2S"),
	SLING_SHOT_PHYSICS_DX_11_UNLIMITED(Preset.DX_11_UNLIMITED, "SlingShotPhysicsS", "SlingShotPhysicsS"),
	SLING_SHOT_DEMO_DX_11_UNLIMITED(Preset.DX_11_UNLIMITED, "SlingShotDemoS", "SlingShotDemoS"),
	/**
	 * CUSTOM ends in "C" here, as it does in the other families.
	 */
	SLING_SHOT_GT1_CUSTOM(Preset.CUSTOM, "SlingShotGt1C", "SlingShotGt1C"),
	SLING_SHOT_GT2_CUSTOM(Preset.CUSTOM, "SlingShotGt2C", "SlingShotGt2C"),
	SLING_SHOT_PHYSICS_CUSTOM(Preset.CUSTOM, "SlingShotPhysicsC", "SlingShotPhysicsC"),
	SLING_SHOT_DEMO_CUSTOM(Preset.CUSTOM, "SlingShotDemoC", "SlingShotDemoC"),

	/**
	 * SKY_DIVER_ has five tests, including a combined test, under PERFORMANCE "P", UNLIMITED "U"
	 * and CUSTOM "C", and no EXTREME.
	 */
	SKY_DIVER_GT1_PERFORMANCE(Preset.PERFORMANCE, "SkyDiverGt1P", "SkyDiverGt1P"),
	SKY_DIVER_GT2_PERFORMANCE(Preset.PERFORMANCE, "SkyDiverGt2P", "SkyDiverGt2P"),
	SKY_DIVER_PHYSICS_PERFORMANCE(Preset.PERFORMANCE, "SkyDiverPhysicsP", "SkyDiverPhysicsP"),
	SKY_DIVER_COMBINED_PERFORMANCE(Preset.PERFORMANCE, "SkyDiverCombinedP", "SkyDiverCombinedP"),
	SKY_DIVER_DEMO_PERFORMANCE(Preset.PERFORMANCE, "SkyDiverDemoP", "SkyDiverDemoP"),
	SKY_DIVER_GT1_UNLIMITED(Preset.UNLIMITED, "SkyDiverGt1U", "SkyDiverGt1U"),
	SKY_DIVER_GT2_UNLIMITED(Preset.UNLIMITED, "SkyDiverGt2U", "SkyDiverGt2U"),
	SKY_DIVER_PHYSICS_UNLIMITED(Preset.UNLIMITED, "SkyDiverPhysicsU", "SkyDiverPhysicsU"),
	SKY_DIVER_COMBINED_UNLIMITED(Preset.UNLIMITED, "SkyDiverCombinedU", "SkyDiverCombinedU"),
	SKY_DIVER_DEMO_UNLIMITED(Preset.UNLIMITED, "SkyDiverDemoU", "SkyDiverDemoU"),
	SKY_DIVER_GT1_CUSTOM(Preset.CUSTOM, "SkyDiverGt1C", "SkyDiverGt1C"),
	SKY_DIVER_GT2_CUSTOM(Preset.CUSTOM, "SkyDiverGt2C", "SkyDiverGt2C"),
	SKY_DIVER_PHYSICS_CUSTOM(Preset.CUSTOM, "SkyDiverPhysicsC", "SkyDiverPhysicsC"),
	SKY_DIVER_COMBINED_CUSTOM(Preset.CUSTOM, "SkyDiverCombinedC", "SkyDiverCombinedC"),
	SKY_DIVER_DEMO_CUSTOM(Preset.CUSTOM, "SkyDiverDemoC", "SkyDiverDemoC"),

	/**
	 * FARANDOLE_ entries exist only under Preset.CUSTOM. The graphics API and threading mode are
	 * written into the name instead of being chosen by the preset.
	 */
	FARANDOLE_DX11_1_MULTI_THREADED_CUSTOM(Preset.CUSTOM, "FarandoleDx111MultiThreadedC", "FarandoleDx111MultiThreadedC"),
	FARANDOLE_DX11_1_SINGLE_THREADED_CUSTOM(Preset.CUSTOM, "FarandoleDx111SingleThreadedC", "FarandoleDx111SingleThreadedC"),
	FARANDOLE_DX11_MULTI_THREADED_CUSTOM(Preset.CUSTOM, "FarandoleDx11MultiThreadedC", "FarandoleDx11MultiThreadedC"),
	FARANDOLE_DX11_SINGLE_THREADED_CUSTOM(Preset.CUSTOM, "FarandoleDx11SingleThreadedC", "FarandoleDx11SingleThreadedC"),
	FARANDOLE_DX12_CUSTOM(Preset.CUSTOM, "FarandoleDx12C", "FarandoleDx12C"),
	FARANDOLE_MANTLE_CUSTOM(Preset.CUSTOM, "FarandoleMantleC", "FarandoleMantleC"),
	FARANDOLE_VULKAN_CUSTOM(Preset.CUSTOM, "FarandoleVulkanC", "FarandoleVulkanC"),
	FARANDOLE_OPENGL_ES_30_CUSTOM(Preset.CUSTOM, "FarandoleOpenGlEs30C", "FarandoleOpenGlEs30C"),

	/**
	 * PCMA_ entries use Preset.DEFAULT and a label equal to the name. V2 workloads are separate
	 * constants, not presets of the base entry.
	 */
	PCMA_VIDEO_CHAT(Preset.DEFAULT, "PcmaVideoChat", "PcmaVideoChat"),
	PCMA_VIDEO_PLAYBACK(Preset.DEFAULT, "PcmaVideoPlayback", "PcmaVideoPlayback"),
	PCMA_VIDEO_EDITING(Preset.DEFAULT, "PcmaVideoEditing", "PcmaVideoEditing"),
	PCMA_WEB_BROWSING(Preset.DEFAULT, "PcmaWebBrowsing", "PcmaWebBrowsing"),
	PCMA_WEB_BROWSING_V2(Preset.DEFAULT, "PcmaWebBrowsingV2", "PcmaWebBrowsingV2"),
	PCMA_WRITING(Preset.DEFAULT, "PcmaWriting", "PcmaWriting"),
	PCMA_WRITING_V2(Preset.DEFAULT, "PcmaWritingV2", "PcmaWritingV2"),
	PCMA_PHOTO_EDITING(Preset.DEFAULT, "PcmaPhotoEditing", "PcmaPhotoEditing"),
	PCMA_PHOTO_EDITING_V2(Preset.DEFAULT, "PcmaPhotoEditingV2", "PcmaPhotoEditingV2"),
	PCMA_DATA_MANIPULATION(Preset.DEFAULT, "PcmaDataManipulation", "PcmaDataManipulation"),
	PCMA_STORAGE(Preset.DEFAULT, "PcmaStorage", "PcmaStorage"),
	PCMA_WORK(Preset.DEFAULT, "PcmaWork", "PcmaWork"),
	PCMA_WORK_V2(Preset.DEFAULT, "PcmaWorkv2", "PcmaWorkv2"),
	PCMA_COMPUTER_VISION(Preset.DEFAULT, "PcmaComputerVision", "PcmaComputerVision"),

	/**
	 * Latency entries, all on Preset.DEFAULT. The target is encoded only in the name and label.
	 */
	VRMARK_LATENCY_DISPLAY_DEFAULT(Preset.DEFAULT, "VrmarkLatencyDisplay", "VRMark Latency Display"),
	VRMARK_LATENCY_ANDROID_DEFAULT(Preset.DEFAULT, "VrmarkLatencyAndroid", "VRMark Latency Android"),
	VRMARK_LATENCY_VR_DEFAULT(Preset.DEFAULT, "VrmarkLatencyVr", "VRMark Latency VR"),
	VRMARK_LATENCY_OCULUS_VR_DEFAULT(Preset.DEFAULT, "VrmarkLatencyOculusVr", "VRMark Latency Oculus VR"),

	/**
	 * TIME_SPY_ lists the demo first, then two graphics tests and a CPU test, under PERFORMANCE
	 * "P", EXTREME "X" and CUSTOM "C".
	 */
	TIME_SPY_DEMO_PERFORMANCE(Preset.PERFORMANCE, "TimeSpyDemoP", "TimeSpyDemoP"),
	TIME_SPY_GT1_PERFORMANCE(Preset.PERFORMANCE, "TimeSpyGt1P", "TimeSpyGt1P"),
	TIME_SPY_GT2_PERFORMANCE(Preset.PERFORMANCE, "TimeSpyGt2P", "TimeSpyGt2P"),
	TIME_SPY_CPU_TEST_PERFORMANCE(Preset.PERFORMANCE, "TimeSpyCpuP", "TimeSpyCpuP"),
	TIME_SPY_DEMO_EXTREME(Preset.EXTREME, "TimeSpyDemoX", "TimeSpyDemoX"),
	TIME_SPY_GT1_EXTREME(Preset.EXTREME, "TimeSpyGt1X", "TimeSpyGt1X"),
	TIME_SPY_GT2_EXTREME(Preset.EXTREME, "TimeSpyGt2X", "TimeSpyGt2X"),
	TIME_SPY_CPU_TEST_EXTREME(Preset.EXTREME, "TimeSpyCpuX", "TimeSpyCpuX"),
	TIME_SPY_DEMO_CUSTOM(Preset.CUSTOM, "TimeSpyDemoC", "TimeSpyDemoC"),
	TIME_SPY_GT1_CUSTOM(Preset.CUSTOM, "TimeSpyGt1C", "TimeSpyGt1C"),
	TIME_SPY_GT2_CUSTOM(Preset.CUSTOM, "TimeSpyGt2C", "TimeSpyGt2C"),
	TIME_SPY_CPU_TEST_CUSTOM(Preset.CUSTOM, "TimeSpyCpuC", "TimeSpyCpuC"),

	/**
	 * DM_11_ name strings carry no family prefix ("demo", "GraphicsTest1"), so code matching names
	 * across families cannot assume a prefix.
	 */
	DM_11_DEMO_P(Preset.PERFORMANCE, "demo", "demo"),
	DM_11_GRAPHICS_TEST_1_P(Preset.PERFORMANCE, "GraphicsTest1", "GraphicsTest1"),
	DM_11_GRAPHICS_TEST_2_P(Preset.PERFORMANCE, "GraphicsTest2", "GraphicsTest2"),
	DM_11_GRAPHICS_TEST_3_P(Preset.PERFORMANCE, "GraphicsTest3", "GraphicsTest3"),
	DM_11_GRAPHICS_TEST_4_P(Preset.PERFORMANCE, "GraphicsTest4", "GraphicsTest4"),
	DM_11_PHYSICS_TEST_P(Preset.PERFORMANCE, "PhysicsTest", "PhysicsTest"),
	DM_11_COMBINED_TEST_P(Preset.PERFORMANCE, "CombinedTest", "CombinedTest"),
	/**
	 * ENTRY is used only by this family. Its names end in "E", as in "GraphicsTest1E".
	 */
	DM_11_DEMO_E(Preset.ENTRY, "demoE", "demoE"),
	DM_11_GRAPHICS_TEST_1_E(Preset.ENTRY, "GraphicsTest1E", "GraphicsTest1E"),
	DM_11_GRAPHICS_TEST_2_E(Preset.ENTRY, "GraphicsTest2E", "GraphicsTest2E"),
	DM_11_GRAPHICS_TEST_3_E(Preset.ENTRY, "GraphicsTest3E", "GraphicsTest3E"),
	DM_11_GRAPHICS_TEST_4_E(Preset.ENTRY, "GraphicsTest4E", "GraphicsTest4E"),
	DM_11_PHYSICS_TEST_E(Preset.ENTRY, "PhysicsTestE", "PhysicsTestE"),
	DM_11_COMBINED_TEST_E(Preset.ENTRY, "CombinedTestE", "CombinedTestE"),
	/**
	 * The EXTREME forms end in "X" and the CUSTOM forms below end in "C", which gives four name
	 * variants per DM_11_ test.
	 */
	DM_11_DEMO_X(Preset.EXTREME, "demoX", "demoX"),
	DM_11_GRAPHICS_TEST_1_X(Preset.EXTREME, "GraphicsTest1X", "GraphicsTest1X"),
	DM_11_GRAPHICS_TEST_2_X(Preset.EXTREME, "GraphicsTest2X", "GraphicsTest2X"),
	DM_11_GRAPHICS_TEST_3_X(Preset.EXTREME, "GraphicsTest3X", "GraphicsTest3X"),
	DM_11_GRAPHICS_TEST_4_X(Preset.EXTREME, "GraphicsTest4X", "GraphicsTest4X"),
	DM_11_PHYSICS_TEST_X(Preset.EXTREME, "PhysicsTestX", "PhysicsTestX"),
	DM_11_COMBINED_TEST_X(Preset.EXTREME, "CombinedTestX", "CombinedTestX"),
	DM_11_DEMO_C(Preset.CUSTOM, "demoC", "demoC"),
	DM_11_GRAPHICS_TEST_1_C(Preset.CUSTOM, "GraphicsTest1C", "GraphicsTest1C"),
	DM_11_GRAPHICS_TEST_2_C(Preset.CUSTOM, "GraphicsTest2C", "GraphicsTest2C"),
	DM_11_GRAPHICS_TEST_3_C(Preset.CUSTOM, "GraphicsTest3C", "GraphicsTest3C"),
	DM_11_GRAPHICS_TEST_4_C(Preset.CUSTOM, "GraphicsTest4C", "GraphicsTest4C"),
	DM_11_PHYSICS_TEST_C(Preset.CUSTOM, "PhysicsTestC", "PhysicsTestC"),
	DM_11_COMBINED_TEST_C(Preset.CUSTOM, "CombinedTestC", "CombinedTestC"),

	/**
	 * VR_TEASER sits under CUSTOM, while the two performance levels sit under PERFORMANCE. Both
	 * are plain names with no preset letter.
	 */
	VR_TEASER(Preset.CUSTOM, "VrTeaser", "VRTeaser"),
	VR_PERFORMANCE_LEVEL_1(Preset.PERFORMANCE, "VrPerformanceLevel1", "VrPerformanceLevel1"),
	VR_PERFORMANCE_LEVEL_2(Preset.PERFORMANCE, "VrPerformanceLevel2", "VrPerformanceLevel2"),
	/**
	 * Benchmark rooms come in DESKTOP and HMD presets, and the preset is also spelled out at the
	 * end of the name.
	 */
	VR_BENCHMARK_ORANGE_ROOM_DESKTOP(Preset.DESKTOP, "VrBenchmarkOrangeRoomDesktop", "VR Benchmark Orange Room Desktop"),
	VR_BENCHMARK_BLUE_ROOM_DESKTOP(Preset.DESKTOP, "VrBenchmarkBlueRoomDesktop", "VR Benchmark Blue Room Desktop"),
	VR_BENCHMARK_ORANGE_ROOM_HMD(Preset.HMD, "VrBenchmarkOrangeRoomHmd", "VR Benchmark Orange Room HMD"),
	VR_BENCHMARK_BLUE_ROOM_HMD(Preset.HMD, "VrBenchmarkBlueRoomHmd", "VR Benchmark Blue Room HMD"),
	/**
	 * These names contain "Experience", so isDemo returns true for them even though "Demo" does
	 * not appear.
	 */
	VR_EXPERIENCE_ORANGE_ROOM_DESKTOP(Preset.EXPERIENCE_DESKTOP, "VrExperienceOrangeRoomDesktop", "VR Experience Orange Room Desktop"),
	VR_EXPERIENCE_BLUE_ROOM_DESKTOP(Preset.EXPERIENCE_DESKTOP, "VrExperienceBlueRoomDesktop", "VR Experience Blue Room Desktop"),
	VR_EXPERIENCE_ORANGE_ROOM_HMD(Preset.EXPERIENCE_HMD, "VrExperienceOrangeRoomHmd", "VR Experience Orange Room HMD"),
	VR_EXPERIENCE_BLUE_ROOM_HMD(Preset.EXPERIENCE_HMD, "VrExperienceBlueRoomHmd", "VR Experience Blue Room HMD"),
	/**
	 * Custom variants write "Custom" in full rather than as a "C" suffix. The experience ones
	 * still contain "Experience", so isDemo is true for them despite the CUSTOM preset.
	 */
	VR_BENCHMARK_ORANGE_ROOM_DESKTOP_CUSTOM(Preset.CUSTOM, "VrBenchmarkOrangeRoomDesktopCustom", "VR Benchmark Orange Room Desktop Custom"),
	VR_BENCHMARK_BLUE_ROOM_DESKTOP_CUSTOM(Preset.CUSTOM, "VrBenchmarkBlueRoomDesktopCustom", "VR Benchmark Blue Room Desktop Custom"),
	VR_BENCHMARK_ORANGE_ROOM_HMD_CUSTOM(Preset.CUSTOM, "VrBenchmarkOrangeRoomHmdCustom", "VR Benchmark Orange Room HMD Custom"),
	VR_BENCHMARK_BLUE_ROOM_HMD_CUSTOM(Preset.CUSTOM, "VrBenchmarkBlueRoomHmdCustom", "VR Benchmark Blue Room HMD Custom"),
	VR_EXPERIENCE_ORANGE_ROOM_DESKTOP_CUSTOM(Preset.CUSTOM, "VrExperienceOrangeRoomDesktopCustom", "VR Experience Orange Room Desktop Custom"),
	VR_EXPERIENCE_BLUE_ROOM_DESKTOP_CUSTOM(Preset.CUSTOM, "VrExperienceBlueRoomDesktopCustom", "VR Experience Blue Room Desktop Custom"),
	VR_EXPERIENCE_ORANGE_ROOM_HMD_CUSTOM(Preset.CUSTOM, "VrExperienceOrangeRoomHmdCustom", "VR Experience Orange Room HMD Custom"),
	VR_EXPERIENCE_BLUE_ROOM_HMD_CUSTOM(Preset.CUSTOM, "VrExperienceBlueRoomHmdCustom", "VR Experience Blue Room HMD Custom"),
	/**
	 * These custom forms leave out the desktop/HMD qualifier, so they are four more distinct
	 * constants.
	 */
	VR_BENCHMARK_ORANGE_ROOM_CUSTOM(Preset.CUSTOM, "VrBenchmarkOrangeRoomCustom", "VR Benchmark Orange Room Custom"),
	VR_BENCHMARK_BLUE_ROOM_CUSTOM(Preset.CUSTOM, "VrBenchmarkBlueRoomCustom", "VR Benchmark Blue Room Custom"),
	VR_EXPERIENCE_ORANGE_ROOM_CUSTOM(Preset.CUSTOM, "VrExperienceOrangeRoomCustom", "VR Experience Orange Room Custom"),
	VR_EXPERIENCE_BLUE_ROOM_CUSTOM(Preset.CUSTOM, "VrExperienceBlueRoomCustom", "VR Experience Blue Room Custom"),

	/**
	 * Stress-test entries reuse the preset of their base test. Their names end in a preset letter
	 * followed by "ST", and their labels spell out the test in words. Only graphics test 1 has
	 * stress constants.
	 */
	TIME_SPY_GT1_PERFORMANCE_STRESS_TEST(Preset.PERFORMANCE, "TimeSpyGt1PST", "Time Spy Graphics Test 1 Performance Stress Test"),
	FIRE_STRIKE_GT1_PERFORMANCE_STRESS_TEST(Preset.PERFORMANCE, "FireStrikeGt1PST", "Fire Strike Graphics Test 1 Performance Stress Test"),
	FIRE_STRIKE_GT1_EXTREME_STRESS_TEST(Preset.EXTREME, "FireStrikeGt1XST", "Fire Strike Graphics Test 1 Extreme Stress Test"),
	FIRE_STRIKE_GT1_ULTRA_STRESS_TEST(Preset.ULTRA, "FireStrikeGt1UST", "Fire Strike Graphics Test 1 Ultra Stress Test"),
	SKY_DIVER_GT1_PERFORMANCE_STRESS_TEST(Preset.PERFORMANCE, "SkyDiverGt1PST", "Sky Diver Graphics Test 1 Performance Stress Test"),

	/**
	 * PCM10_ default entries use Preset.DEFAULT, and their names end in "Default".
	 */
	PCM10_APPS_DEFAULT(Preset.DEFAULT, "Pcm10AppsDefault", "Apps"),
	PCM10_WEB_DEFAULT(Preset.DEFAULT, "Pcm10WebDefault", "Web"),
	PCM10_CHAT_DEFAULT(Preset.DEFAULT, "Pcm10ChatDefault", "Chat"),
	PCM10_WRITING_DEFAULT(Preset.DEFAULT, "Pcm10WritingDefault", "Writing"),
	PCM10_SPREADSHEET_DEFAULT(Preset.DEFAULT, "Pcm10SpreadsheetDefault", "Spreadsheet"),
	PCM10_PHOTO_DEFAULT(Preset.DEFAULT, "Pcm10PhotoDefault", "Photo"),
	PCM10_VIDEO_DEFAULT(Preset.DEFAULT, "Pcm10VideoDefault", "Video"),
	PCM10_PROGRAPHICS_DEFAULT(Preset.DEFAULT, "Pcm10ProGraphicsDefault", "ProGraphics"),
	/**
	 * Custom counterparts use Preset.CUSTOM, and the same stem ends in "Custom" instead of
	 * "Default".
	 */
	PCM10_APPS_CUSTOM(Preset.CUSTOM, "Pcm10AppsCustom", "Apps Custom"),
	PCM10_WEB_CUSTOM(Preset.CUSTOM, "Pcm10WebCustom", "Web Custom"),
	PCM10_CHAT_CUSTOM(Preset.CUSTOM, "Pcm10ChatCustom", "Chat Custom"),
	PCM10_WRITING_CUSTOM(Preset.CUSTOM, "Pcm10WritingCustom", "Writing Custom"),
	PCM10_SPREADSHEET_CUSTOM(Preset.CUSTOM, "Pcm10SpreadsheetCustom", "Spreadsheet Custom"),
	PCM10_PHOTO_CUSTOM(Preset.CUSTOM, "Pcm10PhotoCustom", "Photo"),
	PCM10_VIDEO_CUSTOM(Preset.CUSTOM, "Pcm10VideoCustom", "Video Custom"),
	PCM10_PROGRAPHICS_CUSTOM(Preset.CUSTOM, "Pcm10ProGraphicsCustom", "ProGraphics Custom"),

	/**
	 * SERVERMARK_ workloads come in a DEFAULT and a CUSTOM form, which differ in the same
	 * "Default"/"Custom" name ending.
	 */
	SERVERMARK_VDI_DEFAULT(Preset.DEFAULT, "ServermarkVdiDefault", "Vdi"),
	SERVERMARK_TCMEDIA_PARKJOY_DEFAULT(Preset.DEFAULT, "ServermarkTCMediaParkjoyDefault", "TCMedia Parkjoy"),
	SERVERMARK_TCMEDIA_DUCKSTAKEOFF_DEFAULT(Preset.DEFAULT, "ServermarkTCMediaDuckstakeoffDefault", "TCMedia Duckstakeoff"),
	SERVERMARK_TCMEDIA_CROWDRUN_DEFAULT(Preset.DEFAULT, "ServermarkTCMediaCrowdrunDefault", "TCMedia Crowdrun"),
	SERVERMARK_VDI_CUSTOM(Preset.CUSTOM, "ServermarkVdiCustom", "Vdi Custom"),
	SERVERMARK_TCMEDIA_PARKJOY_CUSTOM(Preset.CUSTOM, "ServermarkTCMediaParkjoyCustom", "TCMedia Parkjoy Custom"),
	SERVERMARK_TCMEDIA_DUCKSTAKEOFF_CUSTOM(Preset.CUSTOM, "ServermarkTCMediaDuckstakeoffCustom", "TCMedia Duckstakeoff Custom"),
	SERVERMARK_TCMEDIA_CROWDRUN_CUSTOM(Preset.CUSTOM, "ServermarkTCMediaCrowdrunCustom", "TCMedia Crowdrun Custom"),

	/**
	 * Each VRMA_ room (indigo, purple, amber) has eight constants: PERFORMANCE, EXPERIENCE_HMD, a
	 * performance custom, four SUST_ presets and a sustainability custom. The SUST_ presets appear
	 * only in this family.
	 */
	VRMA_INDIGO_ROOM_PERFORMANCE(Preset.PERFORMANCE, "VrmaIndigoRoomPerformance", "VR Android Indigo Room Performance"),
	/**
	 * "VrmaIndigoRoomExperienceHMD" contains "Experience", so isDemo is true for each room's
	 * EXPERIENCE_HMD entry.
	 */
	VRMA_INDIGO_ROOM_EXPERIENCE_HMD(Preset.EXPERIENCE_HMD, "VrmaIndigoRoomExperienceHMD", "VR Android Indigo Room Hmd"),
	VRMA_INDIGO_ROOM_PERFORMANCE_CUSTOM(Preset.CUSTOM, "VrmaIndigoRoomPerformanceCustom", "VR Indigo Room Performance Custom"),
	/**
	 * The sustainability presets QUICK, HOUR, DAY and WEEK are separate constants, and their names
	 * spell the preset out in full.
	 */
	VRMA_INDIGO_ROOM_SUST_QUICK(Preset.SUST_QUICK, "VrmaIndigoRoomSustainabilityQuick", "VR Android Indigo Room Sustainability Quick"),
	VRMA_INDIGO_ROOM_SUST_HOUR(Preset.SUST_HOUR, "VrmaIndigoRoomSustainabilityHour", "VR Android Indigo Room Sustainability Hour"),
	VRMA_INDIGO_ROOM_SUST_DAY(Preset.SUST_DAY, "VrmaIndigoRoomSustainabilityDay", "VR Android Indigo Room Sustainability Day"),
	VRMA_INDIGO_ROOM_SUST_WEEK(Preset.SUST_WEEK, "VrmaIndigoRoomSustainabilityWeek", "VR Android Indigo Room Sustainability Week"),
	VRMA_INDIGO_ROOM_SUST_CUSTOM(Preset.CUSTOM, "VrmaIndigoRoomSustainabilityCustom", "VR Indigo Room Sustainability Custom"),
	VRMA_PURPLE_ROOM_PERFORMANCE(Preset.PERFORMANCE, "VrmaPurpleRoomPerformance", "VR Android Purple Room Performance"),
	VRMA_PURPLE_ROOM_EXPERIENCE_HMD(Preset.EXPERIENCE_HMD, "VrmaPurpleRoomExperienceHMD", "VR Android Purple Room Hmd"),
	VRMA_PURPLE_ROOM_PERFORMANCE_CUSTOM(Preset.CUSTOM, "VrmaPurpleRoomPerformanceCustom", "VR Purple Room Performance Custom"),
	VRMA_PURPLE_ROOM_SUST_QUICK(Preset.SUST_QUICK, "VrmaPurpleRoomSustainabilityQuick", "VR Android Purple Room Sustainability Quick"),
	VRMA_PURPLE_ROOM_SUST_HOUR(Preset.SUST_HOUR, "VrmaPurpleRoomSustainabilityHour", "VR Android Purple Room Sustainability Hour"),
	VRMA_PURPLE_ROOM_SUST_DAY(Preset.SUST_DAY, "VrmaPurpleRoomSustainabilityDay", "VR Android Purple Room Sustainability Day"),
	VRMA_PURPLE_ROOM_SUST_WEEK(Preset.SUST_WEEK, "VrmaPurpleRoomSustainabilityWeek", "VR Android Purple Room Sustainability Week"),
	VRMA_PURPLE_ROOM_SUST_CUSTOM(Preset.CUSTOM, "VrmaPurpleRoomSustainabilityCustom", "VR Purple Room Sustainability Custom"),
	VRMA_AMBER_ROOM_PERFORMANCE(Preset.PERFORMANCE, "VrmaAmberRoomPerformance", "VR Android Amber Room Performance"),
	VRMA_AMBER_ROOM_EXPERIENCE_HMD(Preset.EXPERIENCE_HMD, "VrmaAmberRoomExperienceHMD", "VR Android Amber Room Hmd"),
	VRMA_AMBER_ROOM_PERFORMANCE_CUSTOM(Preset.CUSTOM, "VrmaAmberRoomPerformanceCustom", "VR Amber Room Performance Custom"),
	VRMA_AMBER_ROOM_SUST_QUICK(Preset.SUST_QUICK, "VrmaAmberRoomSustainabilityQuick", "VR Android Amber Room Sustainability Quick"),
	VRMA_AMBER_ROOM_SUST_HOUR(Preset.SUST_HOUR, "VrmaAmberRoomSustainabilityHour", "VR Android Amber Room Sustainability Hour"),
	VRMA_AMBER_ROOM_SUST_DAY(Preset.SUST_DAY, "VrmaAmberRoomSustainabilityDay", "VR Android Amber Room Sustainability Day"),
	VRMA_AMBER_ROOM_SUST_WEEK(Preset.SUST_WEEK, "VrmaAmberRoomSustainabilityWeek", "VR Android Amber Room Sustainability Week"),
	VRMA_AMBER_ROOM_SUST_CUSTOM(Preset.CUSTOM, "VrmaAmberRoomSustainabilityCustom", "VR Amber Room Sustainability Custom"),

	/**
	 * The trailing comma before this semicolon is legal Java, so a new constant can be appended
	 * just above it. Appending there leaves every existing ordinal unchanged.
	 */
	;

	/**
	 * Read only through getPreset. Several constants share each preset, so the preset alone does
	 * not identify a constant.
	 */
	private final Preset preset;
	/**
	 * A field of this class, separate from the name that Enum keeps. getName returns this string,
	 * while the inherited final name() still returns the Java identifier.
	 */
	private final String name;
	/**
	 * Display label. Different constants can share the same label, so lookups should use the name
	 * string, not this label.
	 */
	private final String uiName;

	/**
	 * Enum constructors are implicitly private and run once per constant during class
	 * initialisation. No arguments are checked, but every constant above passes a Preset constant
	 * and string literals, so none of the fields is null.
	 */
	WorkloadSetTypeEnum(Preset preset, String name, String uiName) {
		this.preset = preset;
		this.name = name;
		this.uiName = uiName;
	}

	/**
	 * Returns the stored name string, not Enum.name(). For PCM8_WRITING this gives "Pcm8Writing",
	 * not "PCM8_WRITING".
	 */
	@Override
	public String getName() {
		return name;
	}

	/**
	 * Returns the stored label unchanged. It is empty for UNKNOWN and ends in " ?" for the
	 * deprecated UNKNOWN-preset entries.
	 */
	@Override
	public String getUiName() {
		return uiName;
	}

	/**
	 * Returns the preset passed to the constructor. Deprecated single-preset entries report
	 * Preset.UNKNOWN here.
	 */
	@Override
	public Preset getPreset() {
		return preset;
	}

	@Override
	@Deprecated
	public boolean isDemo() {
		return name.contains("Demo") || name.contains("Experience");
	}

	/**
	 * Every constant is its own root, so code that climbs from a derived type to its root stops at
	 * once when it reaches one of these constants.
	 */
	@Override
	public WorkloadSetType getRootType() {
		return this;
	}
}
