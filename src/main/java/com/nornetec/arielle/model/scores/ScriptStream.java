/*
 * Pairs an unread script stream with its path and turns it into a ScriptSource by reading the
 * stream fully.
 */
package com.nornetec.arielle.model.scores;

import com.google.common.io.ByteStreams;

import java.io.IOException;
import java.io.InputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ScriptStream {
    
    private static final Logger log = LoggerFactory.getLogger(ScriptStream.class);
    private final InputStream script;
    private final String source;

    public ScriptStream(InputStream script, String source) {
        this.script = script;
        this.source = source;
    }

    public String getSource() {
        return this.source;
    }

    public InputStream getScript() {
        return script;
    }
    
    /**
     * Reads the stream to its end. Any failure is logged with the path and rethrown unchanged,
     * which compiles because IOException is the only checked exception the body can raise.
     */
    public ScriptSource loadScript() throws IOException {
        try {
            return new ScriptSource(ByteStreams.toByteArray(this.script), this.source);
        } catch (Throwable e) {
            log.error("unable to find relative path {}", this.source);
            throw e;
        }
    }
}
