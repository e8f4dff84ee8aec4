package unnamed;

/**
 * Plain holder with public fields. Until assigned, the ints are 0 and the strings null.
 */
public final class StageInfo {
    /**
     * Read by ScrollStage.load, which picks the lane count from them; flagC also enables the
     * scripted objects of ScrollStage.spawnScriptedObjects.
     */
    public int kind;
    public int flagB;
    public int flagC;
    public int startFrame;
    public int endFrame;
    public int durationTicks;
    public String title;
    public String body;
}
