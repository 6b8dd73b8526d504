/*
 * Holds the metadata that comes with a device list (a timestamp, two result counts and a list of
 * reference scores) and answers queries over those reference scores. Each reference score carries
 * a test-and-preset, an OS type and an OS version, and every query walks the whole list, filtering
 * on those keys, where FILTER_NONE in the OS type or version marks an entry covering all values.
 * Lists of tests, OS types and versions are deduplicated through sets, and where they are sorted,
 * the order comes from comparators supplied by the product controller. Jackson fills instances
 * from JSON while ignoring unknown fields, and the class is a Parcelable so it can be passed
 * between Android components.
 */
package com.nornetec.flamenco.model.json;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.nornetec.arielle.model.types.TestAndPresetType;
import com.nornetec.flamenco.Flamenco;
import com.nornetec.flamenco.util.JavaUtil;
import com.nornetec.flamenco.util.PairP;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DeviceListMetadata implements Parcelable {

	public static final Logger log = LoggerFactory.getLogger(DeviceListMetadata.class);
	/**
	 * Filter value meaning no OS filtering (all OS types)
	 */
	public static final String FILTER_NONE = "ALL";

	private String timestamp;
	/**
	 * Starts as an empty list for the no-argument constructor; the setter, the full constructor
	 * and the parcel constructor replace it with the list they are given.
	 */
	private List<MaxAndAvgReferenceScoreJson> referenceScores = new ArrayList<>();
	private int resultCount;
	private int totalResultCount;

	public DeviceListMetadata() {
	}

	public DeviceListMetadata(String timestamp, List<MaxAndAvgReferenceScoreJson> referenceScores, int resultCount,
			int totalResultCount) {
		this.timestamp = timestamp;
		this.referenceScores = referenceScores;
		this.resultCount = resultCount;
		this.totalResultCount = totalResultCount;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public List<MaxAndAvgReferenceScoreJson> getReferenceScores() {
		return referenceScores;
	}

	public void setReferenceScores(List<MaxAndAvgReferenceScoreJson> referenceScores) {
		this.referenceScores = referenceScores;
	}

	public int getResultCount() {
		return resultCount;
	}

	public void setResultCount(int resultCount) {
		this.resultCount = resultCount;
	}

	public int getTotalResultCount() {
		return totalResultCount;
	}

	public void setTotalResultCount(final int totalResultCount) {
		this.totalResultCount = totalResultCount;
	}

	/**
	 * Collects the distinct Java constant names of the tests across all reference scores and skips
	 * entries without a test; because a set removes duplicates, the order of the returned list is
	 * not defined.
	 */
	public List<String> getTestConstantNames() {
		Set<String> tests = new HashSet<>();
		if (this.referenceScores != null) {
			for (MaxAndAvgReferenceScoreJson referenceScore : this.referenceScores) {
				if (referenceScore.getTestAndPresetType() != null) {
					tests.add(referenceScore.getTestAndPresetType().getJavaConstantName());
				}
			}
		}
		return new ArrayList<>(tests);
	}

	/**
	 * Unlike the no-argument version, this matches on OS version only and keeps duplicates, so a
	 * test found under one version for two OS types appears twice; entries without a version never
	 * match.
	 */
	public List<String> getTestConstantNames(String os) {
		List<String> tests = new ArrayList<>();
		if (this.referenceScores != null) {
			for (MaxAndAvgReferenceScoreJson referenceScore : this.referenceScores) {
				if ((referenceScore.getOsVersion() != null) && (referenceScore.getOsVersion().equals(os))) {
					tests.add(referenceScore.getTestAndPresetType().getJavaConstantName());
				}
			}
		}
		return tests;
	}

	/**
	 * Same walk as getTestConstantNames but gathers UI names, also deduplicated and in undefined
	 * order.
	 */
	public List<String> getTestUINames() {
		Set<String> tests = new HashSet<>();
		if (this.referenceScores != null) {
			for (MaxAndAvgReferenceScoreJson referenceScore : this.referenceScores) {
				if (referenceScore.getTestAndPresetType() != null) {
					tests.add(referenceScore.getTestAndPresetType().getUiName());
				}
			}
		}
		return new ArrayList<>(tests);
	}

	/**
	 * Distinct OS types of all entries plus FILTER_NONE, which is added unconditionally, so the
	 * result holds at least one element even when referenceScores is null or empty.
	 */
	public List<String> getOSTypes() {
		Set<String> osTypes = new HashSet<>();
		if (this.referenceScores != null) {
			for (MaxAndAvgReferenceScoreJson referenceScore : this.referenceScores) {
				if (referenceScore.getOsType() != null) {
					osTypes.add(referenceScore.getOsType());
				}
			}
		}
		osTypes.add(FILTER_NONE);
		return new ArrayList<>(osTypes);
	}

	/**
	 * osType is the receiver of equals, so it must not be null; entries whose own type is null
	 * simply do not match.
	 */
	public List<String> getOsListForType(@NonNull String osType) {
		Set<String> oses = new HashSet<>();
		if (referenceScores != null) {
			for (MaxAndAvgReferenceScoreJson referenceScore : referenceScores) {
				if (referenceScore.getOsVersion() != null && osType.equals(referenceScore.getOsType())) {
					oses.add(referenceScore.getOsVersion());
				}
			}
		}
		return new ArrayList<>(oses);
	}

	@Nullable
	public MaxAndAvgReferenceScoreJson getReferenceScore(TestAndPresetType testAndPreset) {
		// Defaults to the Android entry whose OS version is FILTER_NONE.
		return getReferenceScore(testAndPreset, PairP.create("Android", FILTER_NONE));
	}


	/**
	 * Returns the first entry in list order that has the given test and matches the pair, where a
	 * null type or version in the pair acts as a wildcard, so (null, null) returns the first entry
	 * for the test; returns null when nothing matches.
	 */
	@Nullable
	public MaxAndAvgReferenceScoreJson getReferenceScore(TestAndPresetType testAndPreset,
			PairP<String, String> osTypeAndOsVersion) {
		String osType = osTypeAndOsVersion.first;
		String osVersion = osTypeAndOsVersion.second;
		for (MaxAndAvgReferenceScoreJson refScore : this.referenceScores) {
			if (refScore.getTestAndPresetType().equals(testAndPreset)
					&& (osType == null || osType.equals(refScore.getOsType()))
					&& (osVersion == null || osVersion.equals(refScore.getOsVersion()))) {
				return refScore;
			}
		}
		return null;
	}

	/**
	 * Result count for a test, optionally narrowed to one device category; a null deviceType and
	 * UNKNOWN both use the entry's total count.
	 */
	public int getResultCount(TestAndPresetType testAndPreset, @Nullable DeviceType deviceType) {
		// First looks for a single entry covering everything: OS version FILTER_NONE and OS type
		// either null or FILTER_NONE.
		MaxAndAvgReferenceScoreJson reference =
				JavaUtil.first(this.referenceScores, refScore ->
						refScore.getTestAndPresetType().equals(testAndPreset)
								&& (refScore.getOsType() == null || refScore.getOsType().equals(FILTER_NONE))
								&& FILTER_NONE.equals(refScore.getOsVersion()));
		if (reference != null) {
			if (deviceType == null) {
				return reference.getResultCount();
			} else {
				switch (deviceType) {
					case PHONE:
						return reference.getResultCountPhones();
					case TABLET:
						return reference.getResultCountTablet();
					case OTHER:
						return reference.getResultCountOthers();
					case UNKNOWN:
					default:
						return reference.getResultCount();
				}
			}
		} else {
			// Without such an entry, sums every entry for the test whose version is FILTER_NONE,
			// whatever its OS type; for example (Android, ALL) with 10 phones and (iOS, ALL) with
			// 5 phones give 15 for PHONE.
			int result = 0;
			for (MaxAndAvgReferenceScoreJson refScore : this.referenceScores) {
				if (refScore.getTestAndPresetType().equals(testAndPreset) && FILTER_NONE.equals(refScore.getOsVersion())) {
					if (deviceType == null) {
						result += refScore.getResultCount();
					} else {
						switch (deviceType) {
							case PHONE:
								result += refScore.getResultCountPhones();
								break;
							case TABLET:
								result += refScore.getResultCountTablet();
								break;
							case OTHER:
								result += refScore.getResultCountOthers();
								break;
							case UNKNOWN:
							default:
								result += refScore.getResultCount();
								break;
						}
					}
				}
			}
			return result;
		}
	}

	/**
	 * Score cap of the first entry for the test whose OS version is FILTER_NONE, whatever its OS
	 * type, or 0 when there is none.
	 */
	public long getScoreCap(TestAndPresetType testAndPreset) {
		MaxAndAvgReferenceScoreJson refScore = JavaUtil.first(this.referenceScores,
				r -> r.getTestAndPresetType().equals(testAndPreset) && FILTER_NONE.equals(r.getOsVersion()));
		return refScore != null ? refScore.getScoreCap() : 0L;
	}

	/**
	 * Get all the OSTypes and OsVersions which are present in this list of reference scores.
	 */
	public ArrayList<PairP<String, String>> getOSTypesAndVersions() {
		// Pairs are deduplicated through the pairs' equals and hashCode, and a null type or
		// version is kept as a pair member.
		Set<PairP<String, String>> osTypesAndVersions = new HashSet<>();
		if (this.referenceScores != null) {
			for (MaxAndAvgReferenceScoreJson referenceScore : this.referenceScores) {
				osTypesAndVersions.add(PairP.create(referenceScore.getOsType(), referenceScore.getOsVersion()));
			}
		}
		ArrayList<PairP<String, String>> result = new ArrayList<>(osTypesAndVersions);
		// The order is whatever the product controller's comparator defines, not the set's
		// iteration order.
		Collections.sort(result, Flamenco.productCtrl().getOSTypeAndVersionComparator());
		return result;
	}

	/**
	 * Get all the OSTypes and OsVersions which are present for given testAndPreset.
	 */
	public ArrayList<PairP<String, String>> getOSTypesAndVersions(TestAndPresetType testAndPreset) {
		// Same as the overload above, restricted to entries for the given test.
		Set<PairP<String, String>> osTypesAndVersions = new HashSet<>();
		if (this.referenceScores != null) {
			for (MaxAndAvgReferenceScoreJson referenceScore : this.referenceScores) {
				if (referenceScore.getTestAndPresetType().equals(testAndPreset)) {
					osTypesAndVersions.add(PairP.create(referenceScore.getOsType(), referenceScore.getOsVersion()));
				}
			}
		}
		ArrayList<PairP<String, String>> result = new ArrayList<>(osTypesAndVersions);
		Collections.sort(result, Flamenco.productCtrl().getOSTypeAndVersionComparator());
		return result;
	}

	/**
	 * Distinct OS types present for the test, sorted with the product controller's OS-type
	 * comparator; a null OS type from an entry is kept in the set.
	 */
	public ArrayList<String> getOSTypes(TestAndPresetType testAndPreset) {
		Set<String> osTypeSet = new HashSet<>();
		if (this.referenceScores != null) {
			for (MaxAndAvgReferenceScoreJson referenceScore : this.referenceScores) {
				if (referenceScore.getTestAndPresetType().equals(testAndPreset)) {
					osTypeSet.add(referenceScore.getOsType());
				}
			}
		}
		ArrayList<String> result = new ArrayList<>(osTypeSet);
		Collections.sort(result, Flamenco.productCtrl().getOSTypeComparator());
		return result;
	}

	/**
	 * Versions are wrapped in (osType, version) pairs so the same type-and-version comparator can
	 * sort them before they are unwrapped; entries with a null OS type are skipped before the
	 * equals call.
	 */
	public List<String> getOSVersions(TestAndPresetType testAndPreset, String osType) {
		Set<PairP<String, String>> osVersionSet = new HashSet<>();
		if (this.referenceScores != null) {
			for (MaxAndAvgReferenceScoreJson referenceScore : this.referenceScores) {
				if ((referenceScore.getOsType() != null) && referenceScore.getTestAndPresetType().equals(testAndPreset)
						&& referenceScore.getOsType().equals(osType)) {
					osVersionSet.add(PairP.create(osType, referenceScore.getOsVersion()));
				}
			}
		}
		ArrayList<PairP<String, String>> result = new ArrayList<>(osVersionSet);
		Collections.sort(result, Flamenco.productCtrl().getOSTypeAndVersionComparator());
		// fromIterable emits on the calling thread, so blockingGet returns at once with each pair
		// mapped to its version in sorted order.
		return Observable.fromIterable(result).map(osPair -> osPair.second).toList().blockingGet();

	}

	public static final Parcelable.Creator<DeviceListMetadata> CREATOR = new Parcelable.Creator<DeviceListMetadata>() {
		@Override public DeviceListMetadata createFromParcel(final Parcel in) { return new DeviceListMetadata(in); }
		@Override public DeviceListMetadata[] newArray(final int size) { return new DeviceListMetadata[size]; }
	};

	@Override
	public int describeContents() { return 0; }

	/**
	 * Field order here must match the parcel constructor (timestamp, reference scores, then the
	 * two counts), or every later field is read wrongly.
	 */
	@Override
	public void writeToParcel(final Parcel parcel, final int flags) {
		parcel.writeString(timestamp);
		parcel.writeTypedList(referenceScores);
		parcel.writeInt(resultCount);
		parcel.writeInt(totalResultCount);
	}

	protected DeviceListMetadata(final Parcel in) {
		timestamp = in.readString();
		// The list is rebuilt with MaxAndAvgReferenceScoreJson.CREATOR, matching writeTypedList in
		// writeToParcel.
		referenceScores = in.createTypedArrayList(MaxAndAvgReferenceScoreJson.CREATOR);
		resultCount = in.readInt();
		totalResultCount = in.readInt();
	}
}
