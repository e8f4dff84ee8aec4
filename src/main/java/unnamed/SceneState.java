package unnamed;

/** Animation player together with an index, a flag and a position. */
public final class SceneState {
    /** Animation player loaded from a .bin resource */
    AnimationPlayer script = new AnimationPlayer("/G_06.bin");
    /**
     * Set from outside the class; only the player is initialised here.
     */
    int index;
    boolean visible;
    int x;
    int y;
}
