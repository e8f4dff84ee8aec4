/*
 * A message bubble whose text is wrapped to three quarters of the screen width, optionally enabled
 * and given a display duration.
 */
package unnamed;

public final class MessageBox extends MessageBubble {
    public MessageBox(final String text) {
        this.enabled = true;
        // Width is a quarter of the screen times three, e.g. screen width 240 gives 60 * 3 = 180.
        this.setText(text, (GameData.screenWidth >> 2) * 3);
    }
    
    public MessageBox(final String text, final boolean enabled) {
        this.enabled = enabled;
        this.setText(text, (GameData.screenWidth >> 2) * 3);
    }
    
    /**
     * Always enabled; the boolean argument plays no part.
     */
    public MessageBox(final String text, final int duration, final boolean b) {
        this(text, true);
        this.setDuration(duration);
    }
}
