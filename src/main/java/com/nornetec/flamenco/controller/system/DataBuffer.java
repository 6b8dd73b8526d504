package com.nornetec.flamenco.controller.system;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects records until a configured count is reached, then hands the batch to the processor;
 * every method locks on this instance.
 */
public class DataBuffer<T> {
    private final DataProcessor<T> processor;
    private int bufferSize;                   // 0 or less means records are never due for processing; > 0 means process once that many are buffered.

    /**
     * Counts every record since the last reset, including those already processed and cleared.
     */
    private long dataTotal;
    final List<T> records = new ArrayList<>(); // currently buffered

    public DataBuffer(DataProcessor<T> processor) {
        // Runs before processor is assigned; reset only touches the size, total and list, so the
        // order is harmless.
        this.reset();
        this.processor = processor;
    }

    public synchronized void record(T data) {
        dataTotal++;
        records.add(data);
    }

    // CAN BE CALLED MANY TIMES: will be false until a positive buffer size is configured and that many records are buffered
    public synchronized boolean isTimeToProcessRecords() {
        if (bufferSize <= 0) {
            return false;
        }
        return  records.size() >= bufferSize;
    }

    // Process records collected so far: filters them through the processor and clears the records, so the next batch can be collected
    public synchronized T processRecords() {
        // The processor receives the live list, which clear empties right after, so it must not
        // keep a reference to it.
        T result = processor.filter(records);
        clear();
        return result;
    }

    public synchronized boolean isHavingData() {
        return records.size() > 0;
    }

    public synchronized void reset() {
        bufferSize = 0;
        dataTotal = 0;
        clear();
    }

    public synchronized void configure(int bufferSize) {
        this.bufferSize = bufferSize;
    }

    public synchronized void clear() {
        records.clear();
    }

    public synchronized long getDataTotal() {
        return dataTotal;
    }
}
