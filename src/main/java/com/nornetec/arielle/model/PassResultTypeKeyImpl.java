/*
 * Immutable key whose identity is the pass index plus the result type. The export and UI names are
 * read through the result type rather than stored.
 */
package com.nornetec.arielle.model;

import com.nornetec.arielle.model.testdbloaders.UnknownResultType;
import com.nornetec.arielle.model.types.ResultType;
import com.google.common.base.Objects;
import com.google.common.base.MoreObjects;

/**
 * Marks a result for a particular pass and result type.
 * E.g. Pass 1, Animation frame rate example
 */
public class PassResultTypeKeyImpl implements PassResultTypeKey
{
	private final int passIndex;
	private final ResultType resultType;

	public PassResultTypeKeyImpl()
	{
		// Placeholder key with pass index -1 and the unknown result type.
		this(-1, UnknownResultType.UNKNOWN);
	}

	public PassResultTypeKeyImpl(int passIndex, ResultType resultType)
	{
		this.passIndex = passIndex;
		this.resultType = resultType;
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o) return true;
		// Uses instanceof, so a subclass instance with the same fields also compares equal.
		if (!(o instanceof PassResultTypeKeyImpl)) return false;

		PassResultTypeKeyImpl that = (PassResultTypeKeyImpl) o;

		if (passIndex != that.passIndex) return false;
		// Result types are compared by reference.
		if (resultType != that.resultType) return false;

		return true;
	}

	@Override
	public int hashCode()
	{
		int result = passIndex;
		result = 31 * result + (resultType != null ? resultType.hashCode() : 0);
		return result;
	}

	@Override
	public String toString()
	{
		return MoreObjects.toStringHelper(this)
				.addValue(passIndex)
				.addValue(resultType)
				.toString();
	}

	public int getPassIndex()
	{
		return passIndex;
	}

	public String getExportName()
	{
		// Calls through the result type, so it throws if that is null.
		return getResultType().getXmlExportName();
	}

	public String getUiName()
	{
		return getResultType().getUiName();
	}

	public ResultType getResultType()
	{
		return resultType;
	}
}
