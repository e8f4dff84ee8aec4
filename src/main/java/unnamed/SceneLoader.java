/*
 * Static helpers that drive scripted scenes. Named values are looked up first in the
 * GameData.saveSlots cache, then in a dialog's entries and extras. expandPlaceholders substitutes
 * these values for [name] tokens, and wrapText strips colour marker characters, recording each
 * one's colour and position in GameData.textColors and colorOffsets before wrapping. The dialog
 * and intro methods store the wrapped lines in GameData.menuLabels, set the portrait in
 * GameScreen.popup, pause the game and reset the shown-character count. Other helpers register
 * trigger areas on a map, load scenes or saves, and parse a cutscene script into the shared
 * CutsceneScreen.
 */
package unnamed;

import java.io.DataInputStream;

public final class SceneLoader
{
    /**
     * 按名称查找条目；查找表为 null，调用会抛出 NullPointerException。
     */
    public static IntHolder findByName( String name )
    {
        for ( int i = 0 ; i < ( ( Object[] ) null ).length ; ++i )
        {
            if ( ( ( String ) null ).equals( name ) )
            {
                return null;
            }
        }

        return null;
    }

    /**
     * 按ID查找条目；查找表为 null，调用会抛出 NullPointerException。
     */
    public static IntHolder findById( int id )
    {
        if ( id < ( ( Object[] ) null ).length )
        {
            return null;
        }

        return null;
    }

    /**
     * Looks the key up in GameData.saveSlots; a value stored there takes precedence over any
     * dialog entry of the same name.
     */
    public static OptionItem findCached( String key )
    {
        return ( OptionItem ) GameData.saveSlots.get( key );
    }

    /**
     * 查找对话框选项。
     */
    protected static OptionItem findEntry( Dialog d, String name )
    {
        // 1. 先查缓存
        OptionItem r = findCached( name );

        // Within each list the first item with a matching name wins, and entries are searched
        // before extras, so a name present in both lists resolves to the one in entries.
        if ( r == null )
        {
            // 2. 在对话框中查找
            for ( int i = 0 ; i < d.entries.size() ; ++i )
            {
                if ( ( ( OptionItem ) d.entries.elementAt( i ) ).name.equals( name ) )
                {
                    return ( OptionItem ) d.entries.elementAt( i );
                }
            }

            // 3. 在外部对话框中查找
            for ( int i = 0 ; i < d.extras.size() ; ++i )
            {
                if ( ( ( OptionItem ) d.extras.elementAt( i ) ).name.equals( name ) )
                {
                    return ( OptionItem ) d.extras.elementAt( i );
                }
            }

            return null;
        }

        return r;
    }

    public static ValueSource resolveEntry( Dialog d, String name )
    {
        OptionItem option;

        if ( ( option = findEntry( d, name ) ) == null )
        {
            option = null;
        }

        return option;
    }

    public static void showWrappedText( Dialog d, String text, int width )
    {
        // Placeholders are expanded before markers are stripped, so marker characters inside
        // substituted values also become colours.
        GameData.menuLabels = wrapText( expandPlaceholders( d, text ), width );

        for ( int i = 0 ; i < GameData.menuLabels.length ; ++i )
        {
            // Lines are echoed to the console only in debug mode; the loop has no other effect.
            if ( GameSettings.debugMode )
            {
                System.out.println( GameData.menuLabels[i] );
            }
        }
    }

    private static String[] wrapText( String text, int width )
    {
        // Both passes must use the same CharMap.indexOf test, so that the count from the first pass
        // sizes the arrays filled in the second.
        int i = 0;

        int markerCount = 0;

        for ( i = 0 ; i < text.length() ; ++i )
        {
            char c;

            if ( CharMap.indexOf( c = text.charAt( i ) ) != -1 )
            {
                ++markerCount;
            }
        }

        // Both arrays are replaced on every call, so colours from the previous text are discarded;
        // text with no markers leaves them empty.
        GameData.textColors = new int[markerCount];
        GameData.colorOffsets = new int[markerCount];
        int markerIndex = 0;
        StringBuffer buffer = new StringBuffer();

        for ( i = 0 ; i < text.length() ; ++i )
        {
            char c;

            int colorIndex;

            if ( ( colorIndex = CharMap.indexOf( c =
                                    text.charAt( i ) ) ) != -1 )
            {
                GameData.textColors[markerIndex] = CharMap.colorValues[colorIndex];

                // This is the marker's index in the stripped text. For "ab#c" with '#' mapped, i
                // is 2 and markerIndex is 0, so the marker sits at 2, just before 'c' in "abc".
                GameData.colorOffsets[markerIndex] = i - markerIndex;
                ++markerIndex;
            } else
            {
                buffer.append( c );
            }
        }

        // The lines are wrapped from the stripped text, so colorOffsets index into that text and
        // not into the input.
        return GameUtil.wrapTextAdaptive( GameSettings.smallFont, buffer.toString() );
    }

    public static String expandPlaceholders( Dialog d, String input )
    {
        if ( input.indexOf( '[' ) == -1 )
        {
            return input;
        } else
        {
            StringBuffer output = new StringBuffer();

            // The rest of the input is walked once. For "Hi [n], [m]!" the prefix "Hi " is copied,
            // the value of n is appended at the first ']', ", " is copied when the next '[' is
            // found, the value of m follows, and the tail after the last ']' ("!") ends the
            // string.
            int open = input.indexOf( '[' );
            int close = 0;
            output.append( input.substring( 0, open ) );

            OptionItem entry;
            for ( int j = open + 1 ; j < input.length() ; ++j )
            {
                if ( input.charAt( j ) == ']' )
                {
                    close = j;
                    // The name between the brackets is resolved with findEntry, so cached values
                    // override the dialog's own.
                    output.append( ( entry = findEntry( d,
                            input.substring( open + 1, close ) ) ).getValue() );
                }

                if ( input.charAt( j ) == '[' )
                {
                    open = j;
                    output.append( input.substring( close + 1, open ) );
                }
            }

            output.append( input.substring( input.lastIndexOf( ']' ) + 1 ) );

            return output.toString();
        }
    }

    /**
     * 显示介绍文本
     */
    public static void showIntroText( String text )
    {
        // Any previous portrait is released first, so only one popup is held at a time.
        if ( GameScreen.popup != null )
        {
            GameScreen.popup.release();
            GameScreen.popup = null;
        }

        int frameIdx = 0;

        // The speaker is chosen by the start of the text. The name goes to GameScreen.messageText
        // and sets the portrait sheet and frame; the two speakers that share one sheet use
        // different frames.
        if ( text.indexOf( "指挥部" ) == 0 )
        {
            frameIdx = 0;
            GameScreen.messageText = "指挥部";
            GameScreen.popup = new AnimationPlayer( "/U_13" );
        } else if ( text.indexOf( "克鲁斯" ) == 0 )
        {
            GameScreen.messageText = "克鲁斯";
            GameScreen.popup = new AnimationPlayer( "/U_01" );
            frameIdx = 0;
        } else if ( text.indexOf( "凯瑞" ) == 0 )
        {
            frameIdx = 1;
            GameScreen.messageText = "凯瑞";
            GameScreen.popup = new AnimationPlayer( "/U_01" );
        }

        GameScreen.popup.advance( frameIdx, 1 );
        GameUtil.setLineWidths( GameScreen.popup, frameIdx );
        // textLines takes its layout boxes from the chosen portrait frame.
        GameScreen.textLines = GameScreen.popup.getFrame( frameIdx ).getHitBoxes();
        // Only the part after the full-width colon is shown; if there is no colon, indexOf gives
        // -1 and the whole text is kept.
        String contentText = text.substring( text.indexOf( "：" ) + 1, text.length() );
        GameData.menuLabels = wrapText( contentText, GameData.screenWidth - ( GameScreen.spacingX << 1 ) );

        for ( int i = 0 ; i < GameData.menuLabels.length ; ++i )
        {
            if ( GameSettings.debugMode )
            {
                System.out.println( GameData.menuLabels[i] );
            }
        }

        // The game is paused, the shown-character count restarts at zero and pending events are
        // dropped.
        GameData.paused = true;
        GameScreen.charsShown = 0;
        GameData.clearEvents();

    }

    public static void addMessage( String message, boolean isJapanese )
    {
        GameData.itemList.addElement( new MessageBox( message, isJapanese ) );
    }

    public static void showDialog( Dialog defaultDialog, int ani, int slot, String text )
    {
        // With ani of -1, no portrait or text is set up, but the game is still paused and events
        // are cleared.
        if ( ani > -1 )
        {
            // The portrait sheet is named after its index, as an actor's sheet after its type id.
            String name;
            if ( ( name = String.valueOf( ani ) ).equals( "" ) )
            {
                if ( GameScreen.popup != null )
                {
                    GameScreen.popup.release();
                    GameScreen.popup = null;
                }

                showWrappedText( defaultDialog, text, GameData.screenWidth - ( GameScreen.spacingX << 1 ) );
            } else
            {
                if ( GameScreen.popup != null )
                {
                    GameScreen.popup.release();
                    GameScreen.popup = null;
                }

                // The portrait sheet is the root-level file named by the index, started at
                // animation slot.
                GameScreen.popup = new AnimationPlayer( "/" + name );
                GameScreen.popup.advance( slot, 1 );
                showWrappedText( defaultDialog, text, GameData.screenWidth - ( GameScreen.spacingX << 1 ) );
            }
        }

        GameData.paused = true;
        GameScreen.charsShown = 0;
        GameData.clearEvents();
    }

    public static void showBattleTitle()
    {
        GameData.itemList.addElement( new MessageBox("战斗！") );
    }

    /**
     * 在地图上添加事件单元。
     */
    public static void addUnit(TileMap map, int x, int y, int width, int height, int type, boolean visible, String script, int roleId, boolean oneShot )
    {
        // The actor found by roleId is given the script through DialogManager and is also stored
        // on the event.
        Actor2 actor = map.actors.getById( roleId );
        DialogManager.register( script, actor, oneShot );

        if ( GameSettings.debugMode )
        {
            System.out.println( "find role " + ( actor ).typeId );
        }

        GameEvent event = new GameEvent( visible, actor );
        event.script = script;
        // The event's area is the rectangle x, y, width, height; the event is appended after the
        // triggers already on the map.
        event.area = new Bounds( x, y, width, height );
        event.oneShot = oneShot;
        event.type = type;
        map.triggers.addElement(event);
    }

    public static void loadScene(GameScreen stateMachine, String scriptFile, int x, int y )
    {
        // DialogManager is reset before the play state's map loads the script file at x, y.
        DialogManager.reset();
        stateMachine.playState.scene.load(scriptFile, x, y, false, true);
    }

    public static void moveToScene( GameScreen stateMachine, int itemId )
    {
        // The save is loaded before the state switch; the flags passed depend on whether the
        // previous state was already the play state.
        stateMachine.gameSaver.load( itemId );

        if ( stateMachine.playState.equals( stateMachine.previousState ) )
        {
            stateMachine.setGameState( stateMachine.playState, 0, false, false, true );
        } else
        {
            stateMachine.setGameState( stateMachine.playState, 0, true, true, true );
        }
    }

    /**
     * GameData.saveExists 中为 false 的每个栏位显示为无记录 (同 GameData.loadSave)。
     */
    public static void enableUnlocked( GameScreen stateMachine, int itemId )
    {
        for ( int i = 0 ; i < GameData.saveExists.length ; ++i )
        {
            if ( !GameData.saveExists[i] )
            {
                GameData.saveLabels[i] = "无记录";
                GameData.saveDates[i] = "";
            }
        }
    }

    /**
     * 加载并执行过场动画脚本。
     */
    public static CutsceneScreen playCutscene( GameScreen stateMachine, String scriptFile )
    {
        CutsceneScreen cc = stateMachine.scene;
        {
            // The suffix is added only if it is missing, so "intro" and "intro.scene" open the
            // same file.
            if ( !scriptFile.endsWith( ".scene" ) )
            {
                scriptFile += ".scene";
            }
            DataInputStream is = null;
            {
                {
                    try
                    {
                        is = GameUtil.openStream( "/" + scriptFile );

                        // Script layout, in order: a short frame count, the map name, a byte
                        // sprite count and the sprites, a byte packet count and the typed packets,
                        // then the object list.
                        cc.maxFrames = is.readShort();
                        String mapName = is.readUTF();
                        // An empty map name gives mode 0, with no tile map. Otherwise mode 1
                        // reuses the play state's map when the names match, or else loads a new
                        // TileMap and sets exiting, which later picks the state-switch arguments.
                        if ( mapName.equals( "" ) )
                        {
                            cc.mode = 0;
                            cc.exiting = false;
                        } else
                        {
                            cc.mode = 1;
                            if ( !mapName.endsWith( ".map" ) )
                            {
                                mapName += ".map";
                            }
                            if ( cc.canvas.playState.scene.mapName.equals( mapName ) )
                            {
                                cc.renderer = cc.canvas.playState.scene;
                                cc.exiting = false;
                            } else
                            {
                                cc.renderer = new TileMap( cc.canvas.playState );
                                cc.renderer.load( mapName, 0, 0, true, false );
                                cc.exiting = true;
                            }
                        }
                        int spriteCount;
                        // readByte is signed, so a count byte above 127 reads as negative; the
                        // array allocation then throws and the method returns null.
                        CutsceneSprite[] animSprites = new CutsceneSprite[spriteCount = is.readByte()];
                        {
                            int backLayerCount = 0;
                            int middleLayerCount = 0;
                            int farLayerCount = 0;
                            {
                                for ( int i = 0 ; i < spriteCount ; ++i )
                                {
                                    CutsceneSprite as;
                                    ( as = new CutsceneSprite( i, cc ) ).load( is );
                                    animSprites[i] = as;
                                    // Layer 0 is back, 1 is middle and every other value is far.
                                    // This first pass only counts, sizing the arrays that the
                                    // second pass fills using the same test.
                                    if ( as.layer == 0 )
                                    {
                                        ++backLayerCount;
                                    } else if ( as.layer == 1 )
                                    {
                                        ++middleLayerCount;
                                    } else
                                    {
                                        ++farLayerCount;
                                    }
                                }
                            }
                            // sprites keeps every sprite in file order. The other three arrays
                            // split the same sprites by layer.
                            cc.sprites = animSprites;
                            cc.midLayer = new CutsceneSprite[middleLayerCount];
                            cc.backLayer = new CutsceneSprite[backLayerCount];
                            cc.farLayer = new CutsceneSprite[farLayerCount];
                        }
                        {
                            int backLayerIndex = 0;
                            int middleLayerIndex = 0;
                            int farLayerIndex = 0;
                            {
                                for ( int i = 0 ; i < spriteCount ; ++i )
                                {
                                    if ( animSprites[i].layer == 1 )
                                    {
                                        cc.midLayer[middleLayerIndex] = animSprites[i];
                                        ++middleLayerIndex;
                                    } else if ( animSprites[i].layer == 0 )
                                    {
                                        cc.backLayer[backLayerIndex] = animSprites[i];
                                        ++backLayerIndex;
                                    } else
                                    {
                                        cc.farLayer[farLayerIndex] = animSprites[i];
                                        ++farLayerIndex;
                                    }
                                }
                            }
                        }
                        if ( cc.mode == 1 )
                        {
                            // Only a mode-1 scene has a tile map, so only then are the three layer
                            // arrays inserted into it as layers 0, 1 and 2.
                            cc.renderer.insertObjects( cc.backLayer, 0 );
                            cc.renderer.insertObjects( cc.midLayer, 1 );
                            cc.renderer.insertObjects( cc.farLayer, 2 );
                        }
                        int packetCount = is.readByte();
                        {
                            cc.packets = new Packet[packetCount];
                            {
                                for ( int i = 0 ; i < packetCount ; ++i )
                                {
                                    Packet p = null;
                                    // Type 0 is a ServerCommand and type 1 a ScreenEffectPacket. Any
                                    // other type leaves null in cc.packets[i] and reads no payload.
                                    switch ( is.readByte() )
                                    {
                                        case 0:
                                            ( p = new ServerCommand() ).readFrom( is );
                                            break;
                                        case 1:
                                        	 p = new ScreenEffectPacket();
                                        	 p.readFrom( is );
                                            break;
                                    }
                                    cc.packets[i] = p;
                                }
                            }
                        }
                        (cc.cutscene = new ObjectListReader()).readFrom(is, cc);
                    } catch ( Exception e )
                    {
                        // A missing or broken script starts nothing.
                        return null;
                    } finally
                    {
                        try
                        {
                            // If openStream itself threw, is is still null, and the
                            // NullPointerException from close is absorbed by the empty catch.
                            is.close();
                        } catch ( Exception e )
                        {
                        }
                    }
                }
            }
        }
        ( cc = stateMachine.scene ).playing = true;
        // Playback restarts at frame 0 even when this screen object played before.
        cc.frameIndex = 0;

        // A newly loaded map (exiting true) switches with 0 and a final true; a reused map or
        // map-less scene switches with -1 and false.
        if ( cc.exiting )
        {
            cc.canvas.setGameState( cc.canvas.scene, 0, true, true, true );
        } else
        {
            cc.canvas.setGameState( cc.canvas.scene, -1, true, true, false );
        }
        // Returns the screen object that was filled in, the same one read at the start.
        return stateMachine.scene;
    }
}
