/*
 * Counts frames reported by native code, sends every Nth frame's fps through the provider, and
 * builds the final WorkloadResult from the native wrapper's result xml. The constructor fixes the
 * BDP interval. onStartRunningWorkload resets the counter, and logFpsNew or logFps is then called
 * once per frame. buildWorkloadResult reads primary_result and secondary_result elements and falls
 * back to the wrapper's average fps if that path throws.
 */
package com.nornetec.booga.workload.helper;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.nornetec.arielle.model.FpsData;
import com.nornetec.arielle.model.Setting;
import com.nornetec.arielle.model.Status;
import com.nornetec.arielle.model.WorkloadResult;
import com.nornetec.arielle.model.WorkloadResultItem;
import com.nornetec.arielle.model.impl.TypedWorkloadResultItem;
import com.nornetec.arielle.model.testdb.TestDb;
import com.nornetec.arielle.model.types.Preset;
import com.nornetec.arielle.model.types.ResultType;
import com.nornetec.arielle.model.types.SettingType;
import com.nornetec.arielle.monitoring.BenchmarkEventType;
import com.nornetec.arielle.util.XmlUtil;
import com.nornetec.booga.nativewrapper.NativeWrapperInterface;
import com.nornetec.booga.workload.NativeWorkloadProvider;
import com.nornetec.flamenco.util.Math2;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A helper class to aid running different native workloads.
 * Legacy way of handling workload results using strings.
 */
@SuppressWarnings("unchecked")
public class LegacyNativeWorkloadHelper {

	private static final Logger logger = LoggerFactory.getLogger(LegacyNativeWorkloadHelper.class);

	/**
	 * Used only by logFps to turn FpsData into a JSON string.
	 */
	private static final ObjectMapper mapper = new ObjectMapper();
	/**
	 * Above 0, it selects logging every that many frames with useBdpFps true. At 0, it falls back
	 * to fpsLogInterval and also enables the first-frame log.
	 */
	private final int bdpFpsLogInterval;
	protected final NativeWorkloadProvider workload;
	protected int frameCount = 0;
	private int fpsLogInterval = 10;

	public LegacyNativeWorkloadHelper(final NativeWorkloadProvider nativeWorkloadProvider, boolean readFpsLogInterval) {
		this.workload = nativeWorkloadProvider;

		// A missing setting fails construction. false leaves the BDP interval at 0.
		if (readFpsLogInterval) {
			Setting fpsLogIntervalSetting = workload.getSetting(SettingType.FPS_LOG_INTERVAL);
			if (fpsLogIntervalSetting == null) {
				throw new IllegalArgumentException("Missing SettingType.FPS_LOG_INTERVAL");
			}

			this.bdpFpsLogInterval = fpsLogIntervalSetting.getIntValue();
		} else {
			this.bdpFpsLogInterval = 0;
		}
	}

	public void onStartRunningWorkload() {
		frameCount = 0;
	}

	public void logFpsNew() {
		NativeWrapperInterface nativeWrapper = workload.getNativeWrapper();

		// Fires on the second call after a reset, because the first call sees frameCount 0 and
		// only increments it.
		if (this.frameCount == 1) {
			logger.info("sending event BEGIN_WORKLOAD_WORK");
			workload.onWorkloadEvent(BenchmarkEventType.BEGIN_WORKLOAD_WORK);
		}

		FpsData fpsData = null;
		// Example with bdpFpsLogInterval 0: frameCount 0 logs nothing, 1 logs through the
		// first-frame rule, then 10, 20 and so on log. With bdpFpsLogInterval 5, it logs at 5, 10
		// and 15 with the BDP flag and skips 1.
		if (frameCount > 0) {
			if (this.bdpFpsLogInterval > 0) {
				// BDP specific fps interval
				if (frameCount % bdpFpsLogInterval == 0) {

					fpsData = getFpsData(true, nativeWrapper.getPlayerTime(), nativeWrapper.getCurrentFps());
				}
			} else if (this.fpsLogInterval > 0) {

				// Also reached when bdpFpsLogInterval is negative, and then the first-frame log
				// below does not happen.
				if (frameCount % fpsLogInterval == 0) {
					fpsData = getFpsData(false, nativeWrapper.getPlayerTime(), nativeWrapper.getCurrentFps());

				}
			}
		}

		// Log first frame always
		if (this.bdpFpsLogInterval == 0 && frameCount == 1) {
			fpsData = getFpsData(false, nativeWrapper.getPlayerTime(), nativeWrapper.getCurrentFps());
		}

		if (fpsData != null) {
			logger.debug("logging fps: {}", fpsData.getFps());
			workload.receiveFpsEvent(fpsData);
		}

		// Incremented even when nothing is logged, so the modulo checks count every call.
		frameCount++;
	}

	@Deprecated
	public void logFps() {
		NativeWrapperInterface nativeWrapper = workload.getNativeWrapper();

		if (this.frameCount == 1) {
			logger.info("sending event BEGIN_WORKLOAD_WORK");
			workload.onWorkloadEvent(BenchmarkEventType.BEGIN_WORKLOAD_WORK);
		}

		FpsData fpsData = null;
		if (frameCount > 0) {
			if (this.bdpFpsLogInterval > 0) {
				// BDP specific fps interval
				if (frameCount % bdpFpsLogInterval == 0) {

					fpsData = getFpsData(true, nativeWrapper.getPlayerTime(), nativeWrapper.getCurrentFps());
				}
			} else if (this.fpsLogInterval > 0) {

				if (frameCount % fpsLogInterval == 0) {
					fpsData = getFpsData(false, nativeWrapper.getPlayerTime(), nativeWrapper.getCurrentFps());

				}
			}
		}

		// Log first frame always
		if (this.bdpFpsLogInterval == 0 && frameCount == 1) {
			fpsData = getFpsData(false, nativeWrapper.getPlayerTime(), nativeWrapper.getCurrentFps());
		}

		if (fpsData != null) {
			String fpsDataJson = null;
			try {
				// If serialization fails, the error is only logged and receiveFpsEvent still gets
				// a null string.
				fpsDataJson = mapper.writeValueAsString(fpsData);
			} catch (JsonProcessingException e) {
				logger.error("JSON creation error: {}", e.getMessage());
			}
			logger.debug("logging fps: {}", fpsData.getFps());
			workload.receiveFpsEvent(fpsDataJson);
		}

		frameCount++;
	}

	private FpsData getFpsData(boolean useBdpFps, float time, float currentFps) {
		logger.trace("getFpsData");
		return new FpsData(useBdpFps, time, Math2.round10(currentFps));
	}

	public WorkloadResult buildWorkloadResult() {

		// The error message is only logged. The result status stays OK either way.
		String errorMessage = workload.getNativeWrapper().getErrorMessage();
		if (errorMessage != null) {
			logger.warn("workloadresult with error: " + errorMessage);
		}

		WorkloadResult result = new WorkloadResult(1, Status.OK);
		logger.warn("building workload result");
		try {
			String resultXml = workload.getNativeWrapper().getResult();
			logger.info("trying to parse getNativeWrapper().getResult(): " + resultXml);
			parseWorkloadXml(resultXml, result);
			logger.info("resultxml from workload parsed successfully");
		} catch (final Throwable t) {
			logger.error("FAILED: getNativeWrapper().getResult(): ", t);
			float fps = workload.getNativeWrapper().getAverageFps();
			logger.warn("Reverting to getNativeWrapper().getAverageFps() " + fps);

			logger.info("Creating workload result with fps: {}", fps);

			// The fallback type comes from the FPS_RESULT_TYPE setting, looked up by Java constant
			// name.
			ResultType primaryResultType = TestDb.getResultTypeByJavaConstantName(workload.getSetting
					(SettingType.FPS_RESULT_TYPE).getStringValue());

			result.setPrimaryResultItem(new TypedWorkloadResultItem(primaryResultType, fps));
		}

		return result;
	}

	protected void parseWorkloadXml(String xml, WorkloadResult workloadResult) {
		final org.w3c.dom.Document document = XmlUtil.stringToDocument(xml);
		{
			final NodeList primaryResultList = document.getElementsByTagName("primary_result");
			// The primary item is set only when there is exactly one primary_result. Zero or
			// several leave it unset without triggering the fallback.
			if ((primaryResultList != null) && (primaryResultList.getLength() == 1)) {
				WorkloadResultItem primaryResult = parseLegacyResultType(primaryResultList.item(0));
				workloadResult.setPrimaryResultItem(primaryResult);
				logger.info("set primary_result with fps {}", primaryResult.getValue());
			}

			final NodeList secondaryResultList = document.getElementsByTagName("secondary_result");
			if ((secondaryResultList != null) && (secondaryResultList.getLength() > 0)) {

				for (int i = 0; i < secondaryResultList.getLength(); i++) {

					WorkloadResultItem secondaryResult = parseLegacyResultType(secondaryResultList.item(i));
					workloadResult.addSecondaryResultItem(secondaryResult);
					logger.info("added secondary_result with fps {}", secondaryResult.getValue());
				}
			}
		}

	}

	private WorkloadResultItem parseLegacyResultType(Node resultNode) {
		// The text must parse as a double and the element must carry result_type, otherwise this
		// throws into the fallback.
		double fps = Double.parseDouble(resultNode.getTextContent());
		Node typeNode = resultNode.getAttributes().getNamedItem("result_type");
		// Cleanup old names
		ResultType resultType =
				TestDb.getResultTypeByCamelCaseName(fixLegacyResultNames(typeNode.getTextContent()));
		return new TypedWorkloadResultItem(resultType, fps);
	}

	private String fixLegacyResultNames(String name) {

		// A name ending in the PERFORMANCE short name loses its last character, and one ending in
		// the CUSTOM short name gets ustom appended. The replace then applies to every name.
		if (name.endsWith(Preset.PERFORMANCE.getShortName())) {
			name = name.substring(0, name.length() - 1);
		} else if (name.endsWith(Preset.CUSTOM.getShortName())) {
			name += "ustom";
		}

		return name.replace("FarandoleOpenGlEs3", "FarandoleOpenGlEs30");
	}
}
