/*
 * Read-only key that pairs a pass index with a result type and its names.
 */
package com.nornetec.arielle.model;

import com.nornetec.arielle.model.types.ResultType;

public interface PassResultTypeKey
{
	int getPassIndex();

	String getExportName();
	String getUiName();

	ResultType getResultType();
}
