/*
 * A map trigger that opens a scripted dialog through DialogManager when its condition holds.
 * trigger reads the world's main hero and scene and branches on type. Types 1 and 3 fire on the
 * first call. Type 0 fires when the hero is inside area and the hero's tileChanged flag is set.
 * Type 4 fires when the hero is inside area. Type 2 fires when the hero is near a visible npc and
 * isTypeE holds. Types 1, 3 and 4 then remove the event from the map's triggers.
 */
package unnamed;

public final class GameEvent {

    public int type;
    public Bounds area;
    private Actor2 npc;
    public String script;
    public boolean oneShot;

    public final String toString() {
        return new StringBuffer().append("event[script=").append(script).append(" npc=").append(npc.typeId).append(" rect=").append(area).append(" stype=").append(type).append("]").toString();
    }

    /**
     * The boolean argument is not stored; type, area, script and oneShot keep their defaults until
     * assigned.
     */
    public GameEvent(boolean arg, Actor2 npc) {
        this.npc = npc;
    }

    /**
     * Returns true only when type 0, 2 or 4 fires; types 1 and 3 fire and still return false.
     */
    public final boolean trigger(GameWorld world) {
        Actor2 player = world.getMainHero();
        TileMap map = world.scene;
        Dialog dialog;
        if (type == 1) {
            DialogManager.show(dialog = DialogManager.create(script, npc, oneShot));
            removeFrom(map);
        } else if (type == 0 && player.tileChanged) {
            if (area.contains(player.posX, player.posY)) {
                DialogManager.show(dialog = DialogManager.create(script, npc, oneShot));
                return true;
            }
        } else if (type == 4) {
            if (area.contains(player.posX, player.posY)) {
                DialogManager.show(dialog = DialogManager.create(script, npc, oneShot));
                removeFrom(map);
                return true;
            }
        } else if (type == 2) {
            if (!npc.visible) {
                return false;
            }
            if (player.equals(npc)) {
                return false;
            }
            if (player.isNearby(npc) && GameData.isTypeE()) {
                int dir;
                // the npc turns to face the player
                switch (player.mode) {
                case 0:
                    dir = 1;
                    break;
                case 1:
                    dir = 0;
                    break;
                case 2:
                    dir = 3;
                    break;
                case 3:
                    dir = 2;
                    break;
                default:
                    dir = 1;
                    break;
                }
                npc.setDirection(dir);
                DialogManager.show(dialog = DialogManager.create(script, npc, oneShot));
                // Clears the key so the same press cannot fire anything else before a new code
                // arrives.
                GameData.clearEvents();
                return true;
            }
        } else if (type == 3) {
            (dialog = DialogManager.create(script, npc, oneShot)).autoClose = true;
            DialogManager.show(dialog);
            removeFrom(map);
        }
        return false;
    }

    private synchronized void removeFrom(TileMap map) {
        map.triggers.removeElement(this);
    }
}
