/*
 * Pairs a stored result entry with a benchmark run error in two public mutable fields, so one
 * object can carry either or both.
 */
package com.nornetec.flamenco.controller.results;

import com.nornetec.flamenco.controller.benchmark.BmRunError;
import com.nornetec.flamenco.model.result.BenchmarkResultDbEntry;

/**
 * Contains BenchmarkResultDbEntry and BmRunError
 * 
 */
public class BatteryResultZip {
	public BenchmarkResultDbEntry resultDbEntry;
	public BmRunError bmRunError;
}
