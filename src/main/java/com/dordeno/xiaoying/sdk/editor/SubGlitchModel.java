/*
 * Describes one glitch effect segment by a subtype, a start, a changeable length and a path.
 * compareTo orders segments by start alone, so sorting a list arranges them by start time. equals
 * and hashCode use all four fields, so two segments with the same start compare as 0 yet are not
 * equal.
 */
package com.dordeno.xiaoying.sdk.editor;

import kotlin.jvm.internal.Intrinsics;

/**
 * 故障特效
 */
public final class SubGlitchModel implements Comparable {
    private int effectSubtype;
    private long start;
    private long length;
    private String glitchPath;

    public SubGlitchModel(int effectSubtype, long start, long length, String glitchPath) {
        this.effectSubtype = effectSubtype;
        this.start = start;
        this.length = length;
        this.glitchPath = glitchPath;
    }

    @Override
    public int compareTo(Object other) {
        // The raw Comparable argument is cast here, so anything other than a SubGlitchModel throws
        // ClassCastException.
        return this.compareByStart((SubGlitchModel) other);
    }

    public final int getEffectSubtype() {
        return this.effectSubtype;
    }

    public final long getStart() {
        return this.start;
    }

    public final long getLength() {
        return length;
    }

    public final void setLength(long length) {
        this.length = length;
    }

    public final String getGlitchPath() {
        return this.glitchPath;
    }

    public int compareByStart(SubGlitchModel other) {
        // Example: a start of 1000 against 400 gives 600, a positive result that places this
        // segment after the other.
        return (int) (this.start - other.start);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj instanceof SubGlitchModel) {
            SubGlitchModel another = (SubGlitchModel) obj;
            // Intrinsics.areEqual is null-tolerant equality, so two null paths count as equal.
            return effectSubtype == another.effectSubtype && start == another.start && length == another.length && Intrinsics.areEqual(glitchPath, another.glitchPath);
        }
        return false;
    }

    @Override
    public int hashCode() {
        int result = effectSubtype;
        // Folds each long's high and low 32 bits together with XOR, the same mixing Long.hashCode
        // uses.
        result = 31 * result + (int) (start ^ (start >>> 32));
        result = 31 * result + (int) (length ^ (length >>> 32));
        result = 31 * result + (glitchPath != null ? glitchPath.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "SubGlitchModel(effectSubtype=" + effectSubtype + ", start=" + start + ", length=" + length + ", glitchPath=" + glitchPath + ")";
    }
}
