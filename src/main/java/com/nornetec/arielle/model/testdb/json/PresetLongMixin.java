package com.nornetec.arielle.model.testdb.json;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonValue;
import com.nornetec.arielle.model.types.Preset;

/**
 * Jackson mixin that serializes presets by their enum name instead of their short name.
 */
public class PresetLongMixin {

  /**
   * Mixin bodies never run; Jackson only reads the annotations and applies them to the matching
   * Preset method, so the null return is never seen.
   */
  @JsonCreator
  public static Preset valueOf(final String presetStr) {
    return null;
  }

  @JsonIgnore
  public static Preset getPresetByShortName(String presetStr) {
    return null;
  }

  /**
   * Output uses the enum name, which valueOf above reads back.
   */
  @JsonValue
  public String name() {
    return null;
  }

  // Disable short name serialization
  @JsonValue(false)
  public String getShortNameOrDefaultD() {
    return null;
  }
}
