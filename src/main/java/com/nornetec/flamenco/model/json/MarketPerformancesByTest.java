/*
 * Holds a test's market performance over time as a list of result types and, for each quarter, a
 * list of values aligned by index with those types. The lookup methods find the index of a wanted
 * result type, or of the first type at the overall level, and read the value at that index from a
 * chosen quarter. The latest-quarter variants first sort the quarters newest first, in place.
 * Jackson fills the class from JSON with unknown fields ignored, and it is parceled with the test
 * and result types stored by their Java constant names.
 */
package com.nornetec.flamenco.model.json;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.nornetec.arielle.model.testdb.TestDb;
import com.nornetec.arielle.model.types.ResultLevelType;
import com.nornetec.arielle.model.types.ResultType;
import com.nornetec.arielle.model.types.TestAndPresetType;
import com.nornetec.flamenco.util.JavaUtil;
import com.nornetec.flamenco.util.ParcelUtils;

import java.util.Collections;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MarketPerformancesByTest implements Parcelable {

	/** The single test */
	@JsonProperty("id")
	private TestAndPresetType testAndPresetType;
	/** The result types, indexed the same way as the results of each value */
	private List<ResultType> resultTypes;
	/** Per-quarter values. Each value consists of multiple results matching the result types. */
	private List<MarketPerformance> values;

	public MarketPerformancesByTest() {
	}

	public TestAndPresetType getTestAndPresetType() {
		return testAndPresetType;
	}

	public void setTestAndPresetType(final TestAndPresetType testAndPresetType) {
		this.testAndPresetType = testAndPresetType;
	}

	public List<ResultType> getResultTypes() {
		return resultTypes;
	}

	public void setResultTypes(final List<ResultType> resultTypes) {
		this.resultTypes = resultTypes;
	}

	public List<MarketPerformance> getValues() {
		return values;
	}

	public void setValues(final List<MarketPerformance> values) {
		this.values = values;
	}

	/** Gets the performance value for searched type from given distribution */
	@Nullable
	public Float getPerformanceValueForType(MarketPerformance distribution, ResultType searchedType) {
		// Null inputs return null instead of throwing, and the index check below also returns null
		// when a quarter has fewer results than there are types; for types [A, B] and results
		// [1.5], asking for B yields null.
		if ((this.resultTypes == null) || (searchedType == null)
				|| (distribution == null) || (distribution.getResults() == null)) {
			return null;
		}

		for (int i = 0; i < this.resultTypes.size(); ++i) {
			if (searchedType.equals(this.resultTypes.get(i)) && i < distribution.getResults().size()) {
				return distribution.getResults().get(i);
			}
		}
		return null;
	}

	/**
	 * Gets the overall score from the quarter */
	@Nullable
	public Float getPerformanceValueForOverall(MarketPerformance distribution) {
		if ((this.resultTypes == null) || (distribution == null) || (distribution.getResults() == null)) {
			return null;
		}

		// Picks the first result type whose level is OVERALL, so if several types are at the
		// overall level, later ones are never returned.
		for (int i = 0; i < this.resultTypes.size(); ++i) {
			if (ResultLevelType.OVERALL.equals(this.resultTypes.get(i).getResultLevelType())
					&& i < distribution.getResults().size()) {
				return distribution.getResults().get(i);
			}
		}
		return null;
	}

	/** Get the performance value for searched type in the latest quarter, or null if not found */
	@Nullable
	public Float getLatestPerformanceValueForType(ResultType searchedType) {
		// Sorting reorders values in place, so after this call every caller sees the newest
		// quarter at index 0.
		ensureSorting();

		if (values.size() > 0) {
			int resultTypeIndex = JavaUtil.indexOfFirst(resultTypes, rt -> rt.equals(searchedType));
			// A negative index means the type is not in resultTypes, and the method returns null.
			if (resultTypeIndex >= 0) {
				return values.get(0).getResults().get(resultTypeIndex);
			}
		}
		return null;
	}


	/** Get the overall score in the latest quarter */
	@Nullable
	public Float getLatestPerformanceValueForOverall() {
		ensureSorting();

		if (values.size() > 0) {
			int resultTypeIndex = JavaUtil.indexOfFirst(resultTypes, rt -> rt.getResultLevelType().equals(ResultLevelType.OVERALL));
			if (resultTypeIndex >= 0) {
				return values.get(0).getResults().get(resultTypeIndex);
			}
		}
		return null;
	}


	/**
	 * Orders by year descending, then by quarter descending; (year 10, quarter 4) against (year
	 * 11, quarter 1) compares as 11 - 10 = 1, so year 11 quarter 1 comes first.
	 */
	private void ensureSorting() {
		// Sort newest quarter first
		Collections.sort(this.values, (o1, o2) -> {
			int dateCompare = o2.getYear() - o1.getYear();
			return (dateCompare == 0) ? (o2.getQuarter() - o1.getQuarter()) : dateCompare;
		});
	}


	public static final Parcelable.Creator<MarketPerformancesByTest> CREATOR = new Parcelable.Creator<MarketPerformancesByTest>() {
		@Override public MarketPerformancesByTest createFromParcel(final Parcel in) { return new MarketPerformancesByTest(in); }
		@Override public MarketPerformancesByTest[] newArray(final int size) { return new MarketPerformancesByTest[size]; }
	};

	@Override
	public int describeContents() { return 0; }

	/**
	 * Writes the test and each result type by Java constant name, then the quarters; the parcel
	 * constructor resolves the names through TestDb in the same order.
	 */
	@Override
	public void writeToParcel(final Parcel parcel, final int flags) {
		parcel.writeString(testAndPresetType.getJavaConstantName());
		ParcelUtils.writeListWithKey(parcel, resultTypes, ResultType::getJavaConstantName);
		parcel.writeTypedList(values);
	}

	protected MarketPerformancesByTest(final Parcel in) {
		testAndPresetType = TestDb.findTestByJavaConstantName(in.readString());
		resultTypes = ParcelUtils.readListWithKey(in, TestDb::findResultTypeByJavaConstantName);
		values = in.createTypedArrayList(MarketPerformance.CREATOR);
	}

	/** Constant placeholder instance */
	public static final MarketPerformancesByTest IRRELEVANT = new MarketPerformancesByTest();
}
