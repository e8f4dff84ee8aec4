/*
 * Lets the player pick one of three aircraft types. init takes the layout boxes from frame 8 of
 * the shared UI animation, loads the background and two animation players per aircraft, and wraps
 * the description for the current choice; clear releases them. update moves the choice on input
 * and, on confirm, stores it in GameData.counter and loads the game view. paint draws everything
 * and also advances the description's scroll, so it changes state each frame. init must run before
 * update or paint.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 飞机选择界面
 */
public final class AircraftMenu implements Screen
{
    private GameScreen game;

    private int pendingIndex;

    /**
     * Boxes used by paint: 0 is the description area, 1 the large icon area, 2 to 4 one slot per
     * aircraft, and 5 the confirm label.
     */
    private Box[] aircraftSlots;
    private Image background;

    /**
     * Indexed by selectedType, so the order must match the preview files loaded in init.
     */
    private static final String[] descriptions = new String[]
    {
        "高速型飞机，它的特点是攻击伤害高、移动速度快，但是扫射范围较小、血量较低。",
        "中速型飞机，它的特点是，伤害，生命，移动速度在三架战机中都是均衡的，较适合新人使用。",
        "低速型飞机，它的特点是扫射范围广、血量高，但是攻击伤害较低、移动速度较慢。",
    };
    private String[] lines;
    /**
     * Pixels the description has scrolled up; a negative value puts the first line below the top
     * of box 0.
     */
    private int scrollOffset;
    /**
     * Paint calls left before scrolling starts.
     */
    private int delayTicks;

    private int selectedType;
    /**
     * Animation index of the selection marker in the shared UI animation.
     */
    private int slotIndex;

    private AnimationPlayer[] previewFrames;
    private AnimationPlayer[] icons;

    public AircraftMenu( GameScreen sm )
    {
        game = sm;
    }

    public final void clear()
    {

        aircraftSlots = null;
        // Before init, both arrays are null and only the fields are reset; icons always has the
        // same length as previewFrames because init creates both together.
        if ( previewFrames != null )
        {
            for ( int i = 0 ; i < previewFrames.length ; ++i )
            {
                if ( previewFrames[i] != null )
                {
                    previewFrames[i].release();
                }

                previewFrames[i] = null;
                if ( icons[i] != null )
                {
                    icons[i].release();
                }

                icons[i] = null;
            }
        }

        previewFrames = null;
        icons = null;

        background = null;

        lines = null;
    }

    public final void init()
    {
        // Must run before loadDescription, which wraps text to the width of box 0.
        aircraftSlots = GameData.uiAnim.getFrame( 8 ).getHitBoxes();
        background = GameUtil.loadImage( "/S_00.png" );

        selectedType = 0;
        slotIndex = 4;

        loadDescription();

        previewFrames = new AnimationPlayer[3];

        icons = new AnimationPlayer[3];
        for ( int i = 0 ; i < previewFrames.length ; ++i )
        {
            // Each aircraft gets two players from the same file, so the slot preview (animation 1)
            // and the large icon (animation 9) advance independently.
            previewFrames[i] = new AnimationPlayer( "/X_0" + i + ".bin" );
            icons[i] = new AnimationPlayer( "/X_0" + i + ".bin" );
        }
    }

    private void loadDescription()
    {
        lines = null;

        // The key hint is appended to every description before wrapping.
        String description = descriptions[selectedType] + "按“5”键、左软键或者导航中键确定选择该机型。按“2、8”键选择其它机型。";
        lines = GameUtil.wrapText( GameSettings.smallFont, description, aircraftSlots[0].width );
        scrollOffset = 0;
        // The text holds still for 21 paint calls, as delayTicks counts from 20 down to -1, before
        // scrolling begins.
        delayTicks = 20;
    }

    public final void resetIndex( int inop )
    {
        pendingIndex = 0;
    }

    public final void update()
    {
        // The selection is clamped to 0..2; a press at either end changes nothing and keeps the
        // current scroll.
        if ( GameData.isTypeA() )
        {
            if ( selectedType > 0 )
            {
                --selectedType;
                loadDescription();
            }
        } else if ( GameData.isTypeB() )
        {
            if ( selectedType < previewFrames.length - 1 )
            {
                ++selectedType;
                loadDescription();
            }
        } else if ( GameData.isTypeEOrF() )
        {
            // The chosen index is handed over through GameData.counter before the game view loads.
            GameData.counter = selectedType;
            game.soundState.gameView.load();
        }

        // Events are cleared on every update, used or not, so each input acts only once.
        GameData.clearEvents();
    }

    public final void paint( Graphics g )
    {
        g.drawImage( background, GameData.viewWidth >> 1, GameData.viewHeight >> 1, Graphics.VCENTER | Graphics.HCENTER );
        GameData.uiAnim.getFrame( 8 ).draw( g, GameData.viewWidth >> 1, GameData.viewHeight >> 1 );

        GameScreen.setClipRegion( g, aircraftSlots[0].x, aircraftSlots[0].y, aircraftSlots[0].width, aircraftSlots[0].height );
        g.setFont( GameSettings.smallFont );
        g.setColor( 0xFFFFFF );

        // Scrolling moves one pixel per paint. With 5 lines of 12 pixels the limit is 60; at 61
        // the offset jumps to minus the box height, so the text re-enters from the bottom edge.
        if ( delayTicks >= 0 )
        {
            --delayTicks;
        } else
        {
            ++scrollOffset;
            if ( scrollOffset > lines.length * GameSettings.fontHeight )
            {
                scrollOffset = -aircraftSlots[0].height;
            }
        }

        int descX = GameData.offsetX( aircraftSlots[0].x );
        int descY = GameData.offsetY( aircraftSlots[0].y );

        for ( int i = 0 ; i < lines.length ; ++i )
        {
            g.drawString( lines[i], descX, descY + i * GameSettings.fontHeight - scrollOffset, 0 );
        }

        g.setClip( 0, 0, GameData.viewWidth, GameData.viewHeight );

        GameScreen.setClipRegion( g, aircraftSlots[1].x, aircraftSlots[1].y, aircraftSlots[1].width, aircraftSlots[1].height );
        int iconX = GameData.offsetX( aircraftSlots[1].x );
        int iconY = GameData.offsetY( aircraftSlots[1].y );

        // The icon is anchored at the box's horizontal centre, 25 pixels above its bottom.
        int offsetX = ( aircraftSlots[1].width >> 1 );
        int offsetY = ( aircraftSlots[1].height - 25 );

        icons[selectedType].advance( 9, -1 );
        icons[selectedType].paint( g, iconX + offsetX, iconY + offsetY );

        g.setClip( 0, 0, GameData.viewWidth, GameData.viewHeight );

        int selectSlotX = GameData.offsetX( aircraftSlots[( selectedType + 2 )].x );
        int selectSlotY = GameData.offsetY( aircraftSlots[( selectedType + 2 )].y );
        GameData.uiAnim.advance( slotIndex, -1 );
        GameData.uiAnim.paint( g, selectSlotX, selectSlotY );

        for ( int i = 0 ; i < previewFrames.length ; ++i )
        {
            int slotX = GameData.offsetX( aircraftSlots[( i + 2 )].x );
            int slotY = GameData.offsetY( aircraftSlots[( i + 2 )].y );

            int slotOffsetX = ( aircraftSlots[( i + 2 )].width >> 1 );
            int slotOffsetY = ( aircraftSlots[( i + 2 )].height >> 1 );

            previewFrames[i].advance( 1, -1 );
            previewFrames[i].paint( g, slotX + slotOffsetX, slotY + slotOffsetY );
        }

        int confirmX = GameData.offsetX( aircraftSlots[5].x );
        int confirmY = GameData.offsetY( aircraftSlots[5].y );

        // Centres the two-character label: with a box 60 wide and 12-pixel characters the offset
        // is (60 - 24) >> 1 = 18.
        int textOffsetX = ( aircraftSlots[5].width - "确定".length() * game.font.getCharWidth() ) >> 1;
        int textOffsetY = ( aircraftSlots[5].height - game.font.getCharHeight() ) >> 1;

        game.font.drawString( g, "确定", confirmX + textOffsetX, confirmY + textOffsetY, 0 );
    }

    public final void readState( DataInputStream is )
    {
    }

    public final void handleEvent( SaveRecord ev )
    {
    }
}
