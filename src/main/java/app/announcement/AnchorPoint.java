/*
 * Names two anchor positions, each holding a fixed fraction along a span: Start is 0.0 and End is
 * 1.0, and getFraction returns it.
 */
package app.announcement;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum AnchorPoint {
    Start(0.0f),
    End(1.0f);
    
    /**
     * Built once from values() in declaration order, so Start comes before End.
     */
    private static final EnumEntries<AnchorPoint> entries = EnumEntriesKt.enumEntries(values());
    private final float fraction;
    
    private AnchorPoint(float pos) {
        this.fraction = pos;
    }
    
    public static EnumEntries<AnchorPoint> getEntries() {
        return entries;
    }
    
    public final float getFraction() {
        return fraction;
    }
}
