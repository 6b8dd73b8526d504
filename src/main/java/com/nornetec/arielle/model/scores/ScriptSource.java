/*
 * Keeps a script's bytes together with the path it came from, and resolves import paths relative
 * to that path. The byte array is copied on the way in and out, so callers cannot change the
 * stored script.
 */
package com.nornetec.arielle.model.scores;

import java.util.Arrays;
import java.util.regex.Pattern;

public class ScriptSource {
    private final byte[] script;
    private final String source;

    public ScriptSource(byte[] script, String source) {
        this.script = Arrays.copyOf(script, script.length);
        this.source = source;
    }

    public byte[] getScript() {
        return Arrays.copyOf(script, script.length);
    }

    public String getSource() {
        return source;
    }

    public String resolveRelativePath(String path) {
        StringBuilder sb = new StringBuilder(47);
        String[] sourceParts = this.source.split("/");
        // Drops one trailing source part for each .. plus one for the file name. For example,
        // ../x.fms against /a/b/c.fms splits into four parts, keeps two, and gives /a/x.fms.
        int dotDotCount = path.split(Pattern.quote(".."), -1).length + 1;
        sourceParts = Arrays.copyOf(sourceParts, Math.max(0, sourceParts.length - (dotDotCount - 1)));
        for (String part : sourceParts) {
            sb.append(part);
            sb.append('/');
        }
        path = path.replaceAll(Pattern.quote("../"), "");
        sb.append(path);
        return sb.toString();
    }
}
