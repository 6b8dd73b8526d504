/*
 * Immutable key for a DLC manifest, made of a name, a Version and a SpecialMode, which maps the
 * key to its encoded string, manifest file name, folder and package file name. The string
 * constructor and toEncodedValue form the Jackson round trip as "name_version". The special mode
 * is not part of that string, so a parsed key always has NONE. The other public constructors all
 * go through the validating constructor, which rejects null parts, an invalid version and an empty
 * name.
 */
package com.nornetec.chops.values;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonValue;
import com.nornetec.arielle.model.Version;
import com.nornetec.arielle.util.VersionNumberUtil;
import com.nornetec.chops.constants.ChopsConstants;
import com.nornetec.chops.types.ChopsManifestKeyType;
import com.google.common.base.CharMatcher;
import com.google.common.base.Preconditions;
import com.google.common.base.Splitter;
import com.google.common.collect.ComparisonChain;

import java.util.Iterator;
import java.util.Locale;

public final class ChopsDlcKey implements ChopsManifestKey<ChopsDlcKey>, Comparable<ChopsDlcKey> {

    /**
     * Built by the private constructor, so it skips the validation that the public constructors
     * apply.
     */
    public static final ChopsDlcKey UNKNOWN_INSTANCE = new ChopsDlcKey();

    /**
     * Matches every character that is not an ASCII letter or digit, including non-ASCII letters
     * such as é.
     */
    private static final CharMatcher matchNonAsciiDigitsAndLetters =
            CharMatcher.ascii().and(CharMatcher.javaLetterOrDigit()).negate();

    private final String name;

    private final Version version;

    private final SpecialMode specialMode;

    /**
     * Constructor doing necessary preprocessing of the encodedValue
     */
    @JsonCreator
    public ChopsDlcKey(final String encodedValue) {
        final Iterator<String> iterator = Splitter.on("_").split(encodedValue).iterator();
        this.name = iterator.next();
        if (iterator.hasNext()) {
            // The version is everything after the first underscore, taken by substring so that
            // underscores inside it survive: "maps_1_2" gives the name "maps" and passes "1_2" to
            // the version normaliser.
            String encodedPartVersion = encodedValue.substring(name.length()+1);
            this.version = new Version(VersionNumberUtil
                    .normalizedVersionNumberFromFileName(encodedPartVersion));
        } else {
            this.version = new Version();
        }
        this.specialMode = SpecialMode.NONE;
    }

    public ChopsDlcKey(final ChopsDlcKey key, Version newVersion) {
        this(key.name, newVersion, key.specialMode);
    }

    public ChopsDlcKey(final String name, Version version) {
        this(name, version, SpecialMode.NONE);
    }

    public ChopsDlcKey(final String name, Version version,
                       SpecialMode specialMode) {
        Preconditions.checkNotNull(name);
        Preconditions.checkNotNull(version);
        Preconditions.checkArgument(version.isValid(),
                "Chops DLC Key requires a valid version. Name: " + name);

        this.name = name;
        this.version = version;
        this.specialMode = specialMode;
        // Runs after the fields are set, so a name of length zero is rejected here even though it
        // passed the null check.
        if (!isValid()) {
            throw new IllegalArgumentException("Trying to construct invalid ChopsDlcKey " + this);
        }
    }

    private ChopsDlcKey() {
        this.name = "UNKNOWN_DLC_NAME";
        this.version = new Version();
        this.specialMode = SpecialMode.NONE;
    }

    public boolean isValid() {
        return version.isValid() && name.length() > 0;
    }

    public ChopsDlcKey(final ChopsDlcKey copy, final String dlcName) {
        this(dlcName, copy.getVersion(), copy.specialMode);
    }

    @Override
    @JsonValue
    public String toEncodedValue() {
        // Inverse of the string constructor, with the version written in its file-name form; the
        // special mode is dropped.
        return name + "_" + VersionNumberUtil
                .normalizeVersionNumberToFileName(version.toString());
    }

    @JsonIgnore
    public String getName() {
        return name;
    }

    @JsonIgnore
    public Version getVersion() {
        return version;
    }

    @Override
    public int compareTo(final ChopsDlcKey o) {
        // Orders by name, then version, then special mode in enum declaration order, so NONE sorts
        // before RESOLVE_LATEST_BELOW when name and version are equal; this ordering agrees with
        // equals.
        return ComparisonChain.start().
                compare(this.name, o.name).
                compare(this.version, o.version).
                compare(this.specialMode, o.specialMode).
                result();
    }

    @Override
    public String toFolder() {
        return
                "dlcmanifests" +
                        ChopsConstants.FILE_SEPARATOR +
                        toDlcFolderPrefix() +
                        getName();
    }

    private String toDlcFolderPrefix() {
        return getType().getLowerCaseName() + "-";
    }

    @Override
    public ChopsManifestKeyType getType() {
        return ChopsManifestKeyType.DLC;
    }

    @JsonIgnore
    public ChopsDlcToProductBindingKey getChopsDlcToProductBindingKey() {
        return new ChopsDlcToProductBindingKey(getName());
    }

    @Override
    public String toFileName() {
        return toEncodedValue() + ".manifest";
    }

    @Override
    public String toString() {
        // The special mode is appended inside the parentheses only when it is not NONE.
        return name +
                " (v" +
                version.getWithoutExtraZeroes() +
                (specialMode != SpecialMode.NONE ? " "+specialMode :"")+
                ")";
    }

    public String getFilePackageName() {
        // The lower-cased name loses leading and trailing unmatched characters, and each inner run
        // of them becomes one dash: "My Map!" gives "my-map". A dash then joins it to the
        // version's package string.
        return matchNonAsciiDigitsAndLetters.trimAndCollapseFrom(name.toLowerCase(Locale.ROOT),
                '-') + "-" + getVersion().getPackageFileString();
    }

    @Override
    public SpecialMode getSpecialMode() {
        return specialMode;
    }

    @Override
    public ChopsDlcKey parseEncoded(String encodedKey) {
        return new ChopsDlcKey(encodedKey);
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (!(o instanceof ChopsDlcKey)) return false;

        final ChopsDlcKey that = (ChopsDlcKey) o;

        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        if (specialMode != that.specialMode) return false;
        if (version != null ? !version.equals(that.version) : that.version != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (version != null ? version.hashCode() : 0);
        result = 31 * result + (specialMode != null ? specialMode.hashCode() : 0);
        return result;
    }
}
