package app.announcement;

import x4.a_2;

import x4.b_2;

public enum AnchorPoint {
    Start(0.0f),
    End(1.0f);
    
    /**
     * Built once from values(), so it follows the declaration order of Start and End.
     */
    private static final a_2 entries = b_2.a(values());
    private final float fraction;
    
    private AnchorPoint(float pos) {
        this.fraction = pos;
    }
    
    public static a_2 getEntries() {
        return entries;
    }
    
    public final float getFraction() {
        return fraction;
    }
}
