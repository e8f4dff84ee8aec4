package unnamed;

/**
 * Plain holder with public fields. Until assigned, the ints are 0 and the strings null.
 */
public final class StageInfo {
    public int startFrame;
    public int endFrame;
    public int durationTicks;
    public String title;
    public String body;
}
