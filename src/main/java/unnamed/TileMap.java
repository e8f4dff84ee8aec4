/*
 * Loads a tile map from a binary resource, holds its layered tiles, collision grid, placed
 * objects, actors, triggers and exit zones, and draws them through a scrolling camera. load opens
 * the stream, releases the previous map, then reads tiles and objects, actors, triggers, zones and
 * animated tiles in a fixed order, because each reader consumes the next section of the same
 * stream. clearCache drops tile images and marks the map dirty, and reload cuts them again from
 * the stored tileset names, using the imageAlphas entries in the same order load used them. render
 * draws background, tile layers, front objects and zone markers, then middle objects merged with
 * actors by bottom edge, then back objects; clampCamera prepares the visible tile range render
 * reads. bind saves the map name, the hero's tile and actor states, and load(DataInputStream)
 * reads them back in the same order.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TileMap
  extends ImageCache
  implements Loadable
{
  /**
   * Width in tiles, read by readTiles; pixelWidth is this times tileSize.
   */
  public int mapWidth;
  public int mapHeight;
  /**
   * Number of tile layers, the first index of tiles; render draws layer 0 first, so higher layers
   * cover lower ones.
   */
  private int layerCount;
  private int screenWidth;
  private int screenHeight;
  private Image mapImage;
  /**
   * Indexed [layer][row][column]; a null cell is empty and is skipped by render, clearCache and
   * reload.
   */
  private Tile[][][] tiles;
  /**
   * Static, so every map shares it; readTiles overwrites it from the map header before any tile
   * image is cut, and every pixel-to-tile conversion in this class divides by it.
   */
  public static int tileSize = 16;
  public int pixelWidth;
  public int pixelHeight;
  /**
   * Elements are cast to GameEvent by triggerEvents and by the verbose overlay in render; load
   * empties it before readTriggers runs.
   */
  public Vector triggers = new Vector(10, 10);
  /**
   * Indexed [row][column]; zero means passable to canMoveTo and light grey on the minimap, any
   * other value is blocked.
   */
  public byte[][] collisionGrid;
  public String mapName;
  public String mapTitle;
  public GameWorld world;
  /**
   * One Tip per zone, created in load at the zone's centre and drawn straight after the front
   * objects.
   */
  private Widget[] zoneMarkers;
  /**
   * The three object layers; render draws front first, then middle merged with actors, then back
   * through drawObject, so back objects end up on top of actors.
   */
  public Widget[] frontObjects;
  public Widget[] middleObjects;
  public Widget[] backObjects;
  /**
   * Linked through head and next; drawWidgetsAndActors reorders these links in place by bottom
   * edge.
   */
  public ObjectList actors;
  private Vector spriteList = new Vector(4, 4);
  /**
   * Tips whose animation reports a hit box for their sequence, collected while reading objects.
   */
  private Vector spriteObjects = new Vector(8, 8);
  /**
   * Tips whose animation reports a hurt box for their sequence.
   */
  private Vector shadowObjects = new Vector(8, 8);
  /**
   * Exit rectangles in pixels, read in load and tested by triggerAt and drawn on the minimap.
   */
  private Region[] zones;
  private AnimatedTile[] animatedTiles;
  private int imageIndex = 0;
  /**
   * Index into imageAlphas[0], advanced once per image loaded; load and reload both reset it to 0
   * so they consume the entries in the same order: tilesets, then AnimatedSprite labels in front,
   * middle and back order.
   */
  private int loadCounter;
  /**
   * Set by clearCache and cleared by load and reload; reload returns at once unless it is set.
   */
  private boolean dirty;
  private int backgroundColor;
  /**
   * Allocated by load as one row of 512 entries; each loaded image takes the next entry through
   * loadCounter, so at most 512 images can be loaded per map.
   */
  private byte[][] imageAlphas;
  /**
   * Kept after load so reload can cut the tile images again.
   */
  private String[] tilesetNames;
  /**
   * Top-left pixel of the view in map coordinates; clampCamera keeps it between 0 and the map size
   * minus the screen size.
   */
  public int cameraX;
  public int cameraY;
  /**
   * firstColumn to lastRow are the visible tile range computed by clampCamera; render draws tiles
   * from first to last inclusive.
   */
  private int firstColumn;
  private int firstRow;
  private int viewRight;
  private int viewBottom;
  private int lastColumn;
  private int lastRow;
  /**
   * When set, render fills the background and draws only the actors.
   */
  public boolean simpleRender;
  /**
   * When set, drawWidgetsAndActors sorts actors and rebuilds drawOrder on its next call; otherwise
   * it replays drawOrder.
   */
  public boolean sortNeeded = true;
  /**
   * Cached merge of middle objects and actors, sized actors.count plus middleObjects.length;
   * drawCount holds how many slots the last rebuild filled.
   */
  private Widget[] drawOrder;
  private int drawCount;
  /**
   * Built by buildMinimap at two pixels per tile, and drawn at the top-right of the screen by
   * render when GameSettings.soundOn is set.
   */
  private Image minimapImage;
  /**
   * One-shot request for centerCamera; centerCamera and setCameraPosition both clear it.
   */
  public boolean centerOnHero = true;
  /**
   * Requests for render to sort the front or back array once; render clears each flag after
   * sorting.
   */
  public boolean frontSortNeeded;
  public boolean backSortNeeded;
  
  /**
   * The actor list is given this map at construction; world supplies the heroes, the canvas and
   * the path finder used during loading.
   */
  public TileMap(GameWorld paramGameWorld)
  {
    this.actors = new ObjectList(this);
    this.world = paramGameWorld;
  }
  
  /**
   * Drops the images held by tiles and objects but keeps each tile's tileIndex, so reload can
   * reattach images without reading the map file again.
   */
  public final void clearCache()
  {
    if (GameSettings.debugMode) {
      System.out.println("PMap.clear()");
    }
    this.mapImage = null;
    // tiles is null before the first load and after release, so the object loops are skipped too;
    // when tiles exists, readTiles has already filled all three object arrays.
    if (this.tiles != null)
    {
      int i;
      for (i = 0; i < this.tiles.length; i++) {
        for (int j = 0; j < this.tiles[i].length; j++) {
          for (int k = 0; k < this.tiles[i][j].length; k++) {
            if (this.tiles[i][j][k] != null) {
              this.tiles[i][j][k].image = null;
            }
          }
        }
      }
      for (i = 0; i < this.frontObjects.length; i++) {
        this.frontObjects[i].tick();
      }
      for (i = 0; i < this.middleObjects.length; i++) {
        this.middleObjects[i].tick();
      }
      for (i = 0; i < this.backObjects.length; i++) {
        this.backObjects[i].tick();
      }
      for (Actor2 localActor2 = this.actors.head; localActor2 != null; localActor2 = localActor2.next) {
        localActor2.tick();
      }
    }
    super.clearCache();
    // Marks the map so the next reload rebuilds the images.
    this.dirty = true;
  }
  
  /**
   * Runs clearCache first, then drops every map array so a new map can be read into this instance;
   * when tiles is already null only clearCache runs, so a second call does nothing more.
   */
  public final void release()
  {
    clearCache();
    if (this.tiles != null)
    {
      int i;
      for (i = 0; i < this.tiles.length; i++) {
        this.tiles[i] = null;
      }
      this.tiles = null;
      for (i = 0; i < this.collisionGrid.length; i++) {
        this.collisionGrid[i] = null;
      }
      this.collisionGrid = null;
      this.zoneMarkers = null;
      this.frontObjects = null;
      this.middleObjects = null;
      this.backObjects = null;
      this.zones = null;
      this.animatedTiles = null;
      for (i = 0; i < this.imageAlphas.length; i++) {
        this.imageAlphas[i] = null;
      }
      this.imageAlphas = null;
    }
  }
  
  /**
   * Rebuilds everything clearCache dropped: tile images, AnimatedSprite images, shadow and alpha
   * images, and actor animations, then clamps the camera.
   */
  public final void reload()
  {
    // Reset before the dirty check, so the counter always restarts even when nothing is reloaded.
    this.loadCounter = 0;
    if (!this.dirty) {
      return;
    }
    if (GameSettings.debugMode) {
      System.out.println("=================map reload=================");
    }
    Image[] arrayOfImage1 = new Image[this.tilesetNames.length];
    int[] arrayOfInt = new int[this.tilesetNames.length];
    int i = 0;
    for (int j = 0; j < arrayOfImage1.length; j++)
    {
      arrayOfImage1[j] = GameUtil.loadImageScaled("/" + this.tilesetNames[j], this.imageAlphas[0][(this.loadCounter++)]);
      // Tiles per sheet are columns times rows: a 64 by 48 sheet with tileSize 16 holds 4 * 3 = 12
      // tiles.
      int k = arrayOfImage1[j].getWidth() / tileSize * (arrayOfImage1[j].getHeight() / tileSize);
      // Running end index per sheet: sheets of 12 and 8 tiles give 12 and 20, so the second sheet
      // fills global indexes 12 to 19, the same numbering readTiles used.
      arrayOfInt[j] = (j == 0 ? k : arrayOfInt[(j - 1)] + k);
      i += k;
    }
    Image[] arrayOfImage = new Image[i];
    for (int k = 0; k < arrayOfInt.length; k++)
    {
      int m = arrayOfImage1[k].getWidth() / tileSize;
      int i2 = k == 0 ? 0 : arrayOfInt[(k - 1)];
      for (int n = i2; n < arrayOfInt[k]; n++)
      {
        // n - i2 is the index inside the sheet; column is that modulo m and row is that divided by
        // m. With m = 4, local index 5 is cut at x 16, y 16.
        int i3 = (n - i2) % m * tileSize;
        int i4 = (n - i2) / m * tileSize;
        // Transform 0 copies the region unchanged; per-tile flips come from setTransform, which
        // readTiles applied to each Tile.
        arrayOfImage[n] = Image.createImage(arrayOfImage1[k], i3, i4, tileSize, tileSize, 0);
      }
    }
    for (int n = 0; n < this.tiles.length; n++) {
      for (int i1 = 0; i1 < this.tiles[n].length; i1++) {
        for (int i3 = 0; i3 < this.tiles[n][i1].length; i3++) {
          if ((this.tiles[n][i1][i3] != null) && (this.tiles[n][i1][i3].tileIndex >= 0)) {
            // tileIndex must match the index readTiles passed when creating the tile. Tiles with a
            // negative value are skipped.
            this.tiles[n][i1][i3].image = arrayOfImage[this.tiles[n][i1][i3].tileIndex];
          }
        }
      }
    }
    // Recomputes viewRight and viewBottom from the screen size and the current tileSize.
    updateBounds();
    // Only the temporary array is cleared; each tile keeps its own image reference.
    for (int j = 0; j < i; j++) {
      arrayOfImage[j] = null;
    }
    // Any object that is not an AnimatedSprite is cast to Tip, so the object arrays may hold only
    // these two kinds.
    for (int j = 0; j < this.frontObjects.length; j++) {
      if ((this.frontObjects[j] instanceof AnimatedSprite))
      {
        ((AnimatedSprite)this.frontObjects[j]).normalImage = loadImage(((AnimatedSprite)this.frontObjects[j]).label, this.imageAlphas[0][(this.loadCounter++)]);
      }
      else
      {
        Tip localTip = ((Tip)this.frontObjects[j]);
        localTip.reload();
      }
    }
    for (int j = 0; j < this.middleObjects.length; j++) {
      if ((this.middleObjects[j] instanceof AnimatedSprite))
      {
        ((AnimatedSprite)this.middleObjects[j]).normalImage = loadImage(((AnimatedSprite)this.middleObjects[j]).label, this.imageAlphas[0][(this.loadCounter++)]);
      }
      else
      {
        Tip localTip = ((Tip)this.middleObjects[j]);
        localTip.reload();
      }
    }
    for (int j = 0; j < this.backObjects.length; j++) {
      if ((this.backObjects[j] instanceof AnimatedSprite))
      {
        ((AnimatedSprite)this.backObjects[j]).normalImage = loadImage(((AnimatedSprite)this.backObjects[j]).label, this.imageAlphas[0][(this.loadCounter++)]);
      }
      else
      {
        Tip localTip = ((Tip)this.backObjects[j]);
        localTip.reload();
      }
    }
    // Shadow and alpha images are derived from normalImage or found in the cache, so they must be
    // rebuilt after the normal images; alpha images are made only for middle and back objects, as
    // in readTiles.
    createShadowImages(this.frontObjects);
    createShadowImages(this.middleObjects);
    createShadowImages(this.backObjects);
    createAlphaImages(this.middleObjects);
    createAlphaImages(this.backObjects);
    for (Actor2 a = this.actors.head; a != null; a = a.next) {
      a.initAnimation();
    }
    // Recomputes the visible tile range, since tileSize and screen size may have changed since the
    // camera was last clamped.
    clampCamera();
    this.dirty = false;
  }
  
  /**
   * mapFile may be given with or without the .map suffix; tileX and tileY place the heroes only
   * when the file does not place the main hero; skipActors skips actor and trigger records;
   * withAutoTriggers admits type 1 triggers and fires them at the end.
   */
  public final void load(String mapFile, int tileX, int tileY, boolean skipActors, boolean withAutoTriggers)
  {
    // targetFrames is raised in steps of 5, 20, 40, 80 and 100 as sections are read, with
    // pumpFrames calls between steps.
    GameScreen.fadeFrames = 0;
    GameScreen.targetFrames = 5;
    this.world.canvas.repaintAndService();
    this.loadCounter = 0;
    // "town" becomes "town.map"; mapName keeps the suffix, so a name saved by bind and loaded
    // again gets no second suffix.
    if (!mapFile.endsWith(".map")) {
      mapFile = mapFile + ".map";
    }
    this.mapName = mapFile;
    DataInputStream dataInputStream = GameUtil.openStream("/" + mapFile);
    DialogManager.reset();
    this.world.canvas.pumpFrames();
    // The stream is already open here; release and the clearing below remove the previous map's
    // arrays, actors, object lists and triggers before reading starts.
    release();
    this.actors.clear();
    this.spriteList.removeAllElements();
    this.spriteObjects.removeAllElements();
    this.shadowObjects.removeAllElements();
    this.triggers.removeAllElements();
    this.actors.clear();
    // A fresh alpha table for this map; loadCounter was reset above so the first tileset takes
    // entry 0.
    this.imageAlphas = new byte[1][512];
    this.world.canvas.pumpFrames();
    try
    {
      // Must run first: it reads the header, tiles, collision grid and object layers that start
      // the stream.
      readTiles(dataInputStream);
      GameScreen.targetFrames = 20;
      this.world.canvas.pumpFrames();
      boolean bool;
      if (skipActors)
      {
        bool = true;
        // Each actor record is 14 bytes, three ints and two bytes as loadPlayers reads them. bool
        // stays true so the heroes are not moved to tileX, tileY.
        dataInputStream.skip(dataInputStream.readInt() * 14);
        skipTriggers(dataInputStream);
      }
      else
      {
        // True when the file held a record for the main hero, which already placed the heroes.
        bool = loadPlayers(dataInputStream);
        readTriggers(dataInputStream, withAutoTriggers);
      }
      this.world.canvas.pumpFrames();
      spawnEvents();
      GameScreen.targetFrames = 40;
      this.world.canvas.pumpFrames();
      // Zone count is one signed byte. Each record stores name, width, left, height, top, then
      // target tile x and y; width comes before left in the stream.
      int j = dataInputStream.readByte();
      this.zones = new Region[j];
      this.zoneMarkers = new Widget[j];
      for (int k = 0; k < j; k++)
      {
        this.zones[k] = new Region();
        this.zones[k].name = dataInputStream.readUTF();
        this.zones[k].width = dataInputStream.readShort();
        // A stored width of 0 becomes 16 pixels; height below gets the same default.
        this.zones[k].width = (this.zones[k].width == 0 ? 16 : this.zones[k].width);
        this.zones[k].left = dataInputStream.readShort();
        this.zones[k].height = dataInputStream.readShort();
        this.zones[k].height = (this.zones[k].height == 0 ? 16 : this.zones[k].height);
        this.zones[k].top = dataInputStream.readShort();
        this.zones[k].targetTileX = dataInputStream.readInt();
        this.zones[k].targetTileY = dataInputStream.readInt();
        Tip localTip = new Tip();
        // The marker sits at the middle of the zone rectangle as triggerAt tests it: left to
        // left + width across, top to top + height down. Example: left 32 with width stored as 0
        // (so 16) gives posX 40.
        localTip.posX = (this.zones[k].left + this.zones[k].width / 2);
        localTip.posY = (this.zones[k].top + this.zones[k].height / 2);
        // Each marker gets its own AnimationPlayer for the resource named by
        // GameSettings.mapLinkName, showing sequence 0.
        AnimationPlayer localAnimationPlayer = new AnimationPlayer("/" + GameSettings.mapLinkName);
        localTip.anim = localAnimationPlayer;
        localTip.path = localAnimationPlayer.data.path;
        localTip.sequenceIndex = 0;
        this.zoneMarkers[k] = localTip;
      }
      this.world.canvas.pumpFrames();
      // Animated tiles and the background colour are the last section of the stream.
      readAnimatedTiles(dataInputStream);
      GameScreen.targetFrames = 80;
      if (!bool) {
        // Heroes go to the centre of the requested tile: tileX 3 with tileSize 16 gives x = 3 * 16
        // + 8 = 56.
        this.world.shiftHeroes(tileX * tileSize + tileSize / 2, tileY * tileSize + tileSize / 2);
      }
      this.world.canvas.pumpFrames();
      this.world.clearHeroPaths();
      this.world.canvas.pumpFrames();
      // Sized for every actor plus every middle object, the most entries drawWidgetsAndActors can
      // merge.
      this.drawOrder = new Widget[this.actors.count + this.middleObjects.length];
      this.sortNeeded = true;
      this.world.canvas.pumpFrames();
      updateBounds();
      this.world.canvas.pumpFrames();
      // The camera is centred on the hero only when actors were loaded; with skipActors the
      // previous camera position stays.
      if (!skipActors)
      {
        this.centerOnHero = true;
        centerCamera();
      }
      this.world.canvas.pumpFrames();
      GameScreen.targetFrames = 100;
      this.world.canvas.pumpFrames();
      if (!skipActors) {
        // The game state is set with different flags depending on whether the world is already the
        // canvas's current state.
        if (this.world.equals(this.world.canvas.currentState)) {
          this.world.canvas.setGameState(this.world, 0, false, false, true);
        } else {
          this.world.canvas.setGameState(this.world, 0, true, true, true);
        }
      }
      // Fired only when withAutoTriggers is set, the same flag that admits type 1 triggers in
      // readTriggers.
      if (withAutoTriggers) {
        triggerEvents();
      }
    }
    catch (IOException localIOException) {}
    finally
    {
      try
      {
        dataInputStream.close();
      }
      catch (IOException localIOException) {}
    }
    // The map title is queued as a message after the stream is closed; a null or empty title
    // queues nothing.
    if ((this.mapTitle != null) && (!this.mapTitle.equals(""))) {
      GameData.itemList.addElement(new MessageBox(this.mapTitle, true));
    }
    if (GameSettings.soundOn) {
      // The minimap is built only when GameSettings.soundOn is set, the same flag render checks
      // before drawing it.
      buildMinimap(2);
    }
    this.dirty = false;
  }
  
  /**
   * Fires every trigger of type 1 against the world, in the order they sit in the triggers vector.
   */
  private void triggerEvents()
  {
    for (int i = 0; i < this.triggers.size(); i++)
    {
      GameEvent localGameEvent;
      if ((localGameEvent = (GameEvent)this.triggers.elementAt(i)).type == 1) {
        localGameEvent.trigger(this.world);
      }
    }
  }
  
  /**
   * Collects entries into a temporary vector, then adds each as a TreasureChest actor centred on
   * tile (0, 0), which is pixel (8, 8) when tileSize is 16.
   */
  private void spawnEvents()
  {
    Vector localVector = new Vector(8, 8);
    Object[] localObject = GameData.treasureChests;
    for (int i = 0; i < localObject.length; i++) {
      if (this.mapName.startsWith(null)) {
        localVector.addElement(null);
      }
    }
    for (int i = 0; i < localVector.size(); i++)
    {
      TreasureChest localTreasureChest = (TreasureChest)localVector.elementAt(i);
      localTreasureChest.setPosition(0 * tileSize + (tileSize >> 1), 0 * tileSize + (tileSize >> 1));
      this.actors.add(localTreasureChest);
    }
    localVector.removeAllElements();
  }
  
  /**
   * Each record is the image name, x and y shorts in pixels, periodX and periodY bytes, and the
   * front flag; the background colour int follows the last record.
   */
  private void readAnimatedTiles(DataInputStream paramDataInputStream)
    throws IOException
  {
    int i = paramDataInputStream.readByte();
    this.animatedTiles = new AnimatedTile[i];
    for (int j = 0; j < i; j++)
    {
      this.animatedTiles[j] = new AnimatedTile(this);
      this.animatedTiles[j].imageName = paramDataInputStream.readUTF();
      this.animatedTiles[j].image = GameUtil.loadImage("/" + this.animatedTiles[j].imageName);
      this.animatedTiles[j].x = paramDataInputStream.readShort();
      this.animatedTiles[j].y = paramDataInputStream.readShort();
      // A period of n moves the tile one pixel every |n| calls of drawAnimatedTiles, in the
      // direction of its sign; 0 keeps that axis still.
      this.animatedTiles[j].periodX = paramDataInputStream.readByte();
      this.animatedTiles[j].periodY = paramDataInputStream.readByte();
      this.animatedTiles[j].front = paramDataInputStream.readBoolean();
    }
    // render fills the whole screen with this colour before drawing anything else.
    this.backgroundColor = paramDataInputStream.readInt();
  }
  
  /**
   * Consumes the trigger section without creating anything, keeping the stream positioned at the
   * zone section; load calls it when skipActors is set.
   */
  private static void skipTriggers(DataInputStream paramDataInputStream)
    throws IOException
  {
    int i = paramDataInputStream.readInt();
    for (int j = 0; j < i; j++)
    {
      // The record readTriggers reads: four shorts and a byte, the visible flag, the script, a
      // short role id and the oneShot flag.
      paramDataInputStream.skip(9L);
      paramDataInputStream.readBoolean();
      paramDataInputStream.readUTF();
      paramDataInputStream.skip(2L);
      paramDataInputStream.readBoolean();
    }
  }
  
  /**
   * Reads every trigger record so the stream stays aligned, but passes only the admitted ones to
   * SceneLoader.addUnit along with this map.
   */
  private void readTriggers(DataInputStream paramDataInputStream, boolean withAutoTriggers)
    throws IOException
  {
    int i = paramDataInputStream.readInt();
    for (int j = 0; j < i; j++)
    {
      short x = paramDataInputStream.readShort();
      short y = paramDataInputStream.readShort();
      short width = paramDataInputStream.readShort();
      short height = paramDataInputStream.readShort();
      byte type = paramDataInputStream.readByte();
      boolean visible = paramDataInputStream.readBoolean();
      // The script name is stored without a leading slash and made into a resource path here.
      String script = "/" + paramDataInputStream.readUTF();
      short roleId = paramDataInputStream.readShort();
      boolean oneShot = paramDataInputStream.readBoolean();
      // Units of type 1 are only added when withAutoTriggers is set.
      if ((withAutoTriggers) || (type != 1)) {
        SceneLoader.addUnit(this, x, y, width, height, type, visible, script, roleId, oneShot);
      }
    }
  }
  
  /**
   * Puts the heroes at the front of the actor list, then reads actor records; returns true when
   * one of them is the main hero.
   */
  private boolean loadPlayers(DataInputStream paramDataInputStream)
    throws IOException
  {
    boolean bool = false;
    GameWorld localGameWorld = this.world;
    ObjectList localObjectList = this.actors;
    // Clearing every hero's next link first keeps links from the previous map's list from being
    // carried into the new one.
    for (int i = 0; i < localGameWorld.heroes.length; i++) {
      localGameWorld.heroes[i].next = null;
    }
    for (int i = 0; i < localGameWorld.heroes.length; i++)
    {
      localGameWorld.heroes[i].initAnimation();
      localObjectList.add(localGameWorld.heroes[i]);
    }
    int i = paramDataInputStream.readInt();
    for (int j = 0; j < i; j++)
    {
      // Record layout: x and y in pixels, a type id, then controller type and direction bytes, 14
      // bytes in all.
      int k = paramDataInputStream.readInt();
      int m = paramDataInputStream.readInt();
      int n = paramDataInputStream.readInt();
      byte i1 = paramDataInputStream.readByte();
      byte i2 = paramDataInputStream.readByte();
      Actor2 localActor2;
      // A record whose type id matches the main hero moves all heroes with shiftHeroes instead of
      // creating an actor; every other record creates a new Actor2 in the list.
      if (n == this.world.getMainHero().typeId)
      {
        localActor2 = this.world.getMainHero();
        this.world.shiftHeroes(k, m);
        bool = true;
        if (GameSettings.debugMode) {
          System.out.println("hero load at " + k + " " + m);
        }
      }
      else
      {
        localActor2 = new Actor2(n, this.world.getMainHero(), this.world.pathFinder, this);
        this.actors.add(localActor2);
      }
      // Applied to the main hero too, after shiftHeroes has moved the party.
      localActor2.setPosition(k, m);
      localActor2.setControllerType(i1);
      localActor2.setDirectionAnimated(i2);
    }
    return bool;
  }
  
  private void readTiles(DataInputStream paramDataInputStream)
    throws IOException
  {
    DataInputStream localDataInputStream = paramDataInputStream;
    // Tileset count is one signed byte, followed by that many resource names.
    this.tilesetNames = new String[localDataInputStream.readByte()];
    for (int i1 = 0; i1 < this.tilesetNames.length; i1++) {
      this.tilesetNames[i1] = localDataInputStream.readUTF();
    }
    this.mapTitle = localDataInputStream.readUTF();
    int i1 = localDataInputStream.readInt();
    int i2 = localDataInputStream.readInt();
    tileSize = i1;
    tileSize = i2;
    Image[] localObject1 = new Image[this.tilesetNames.length];
    int[] arrayOfInt = new int[this.tilesetNames.length];
    int i3 = 0;
    for (int i4 = 0; i4 < localObject1.length; i4++)
    {
      localObject1[i4] = GameUtil.loadImageScaled("/" + this.tilesetNames[i4], this.imageAlphas[0][(this.loadCounter++)]);
      // i3 is the running tile count, so arrayOfInt holds each sheet's end index, the same
      // numbering reload builds.
      i3 += localObject1[i4].getWidth() / i1 * (localObject1[i4].getHeight() / i2);
      arrayOfInt[i4] = i3;
    }
    this.mapWidth = localDataInputStream.readInt();
    this.mapHeight = localDataInputStream.readInt();
    this.layerCount = localDataInputStream.readByte();
    // Pixel size of the map: 40 tiles wide at tileSize 16 is 640 pixels.
    this.pixelWidth = (tileSize * this.mapWidth);
    this.pixelHeight = (tileSize * this.mapHeight);
    this.screenWidth = GameData.screenWidth;
    this.screenHeight = GameData.screenHeight;
    this.tiles = new Tile[this.layerCount][this.mapHeight][this.mapWidth];
    // One image per global tile index across all sheets; the index stored in each Tile points into
    // this numbering, which reload rebuilds identically.
    Image[] localObject2 = new Image[i3];
    for (int i5 = 0; i5 < arrayOfInt.length; i5++)
    {
      int i6 = localObject1[i5].getWidth() / tileSize;
      int i7 = i5 == 0 ? 0 : arrayOfInt[(i5 - 1)];
      for (int i8 = i7; i8 < arrayOfInt[i5]; i8++)
      {
        int i9 = (i8 - i7) % i6 * tileSize;
        int i10 = (i8 - i7) / i6 * tileSize;
        localObject2[i8] = Image.createImage(localObject1[i5], i9, i10, tileSize, tileSize, 0);
      }
    }
    // Tile indexes are stored column by column (x outer, y inner), while the array is
    // [layer][row][column]. The transform bytes and collision grid below use the same column-major
    // order. A negative index leaves the cell null.
    for (int i5 = 0; i5 < this.layerCount; i5++) {
      for (int i6 = 0; i6 < this.mapWidth; i6++) {
        for (int i7 = 0; i7 < this.mapHeight; i7++)
        {
          int i8;
          if ((i8 = localDataInputStream.readInt()) >= 0) {
            this.tiles[i5][i7][i6] = new Tile(localObject2[i8], i8);
          }
        }
      }
    }
    for (int i7 = 0; i7 < i3; i7++) {
      localObject2[i7] = null;
    }
    // One transform byte is read for every cell, empty or not, which keeps the stream aligned even
    // though only existing tiles use it.
    for (int i7 = 0; i7 < this.layerCount; i7++) {
      for (int i8 = 0; i8 < this.mapWidth; i8++) {
        for (int i9 = 0; i9 < this.mapHeight; i9++)
        {
          byte i10 = localDataInputStream.readByte();
          if (this.tiles[i7][i9][i8] != null) {
            this.tiles[i7][i9][i8].setTransform(i10);
          }
        }
      }
    }
    // One byte per cell, read in the same column-by-column order as the tiles.
    this.collisionGrid = new byte[this.mapHeight][this.mapWidth];
    for (int i7 = 0; i7 < this.mapWidth; i7++) {
      for (int i8 = 0; i8 < this.mapHeight; i8++) {
        this.collisionGrid[i8][i7] = localDataInputStream.readByte();
      }
    }
    // An optional block of three-int records follows when its flag is set; the ints are read and
    // dropped, and each record calls SceneLoader.showBattleTitle.
    if (localDataInputStream.readBoolean())
    {
      int i8 = localDataInputStream.readInt();
      for (int i9 = 0; i9 < i8; i9++)
      {
        localDataInputStream.readInt();
        localDataInputStream.readInt();
        localDataInputStream.readInt();
        SceneLoader.showBattleTitle();
      }
    }
    // Front objects. Each record starts with a flag: true means a sequence int and an animation
    // path, making a Tip; false means a transform byte and an image label, making an
    // AnimatedSprite. Then posX, posY, hitWidth and hitHeight ints, an unused short and the
    // baseline short.
    int i8 = localDataInputStream.readInt();
    this.frontObjects = new Widget[i8];
    for (int i9 = 0; i9 < i8; i9++)
    {
      Widget localWidget;
      if (localDataInputStream.readBoolean())
      {
        int k = localDataInputStream.readInt();
        String str2 = localDataInputStream.readUTF();
        Tip localTip;
        (localTip = new Tip()).load(str2, k);
        // A Tip joins spriteObjects or shadowObjects when its animation reports a hit or hurt box
        // for its sequence; it may join both.
        if (localTip.anim.hasHitBox(k)) {
          this.spriteObjects.addElement(localTip);
        }
        if (localTip.anim.hasHurtBox(k)) {
          this.shadowObjects.addElement(localTip);
        }
        localWidget = localTip;
      }
      else
      {
        AnimatedSprite localAnimatedSprite;
        (localAnimatedSprite = new AnimatedSprite()).transform = localDataInputStream.readByte();
        localAnimatedSprite.label = localDataInputStream.readUTF();
        localAnimatedSprite.normalImage = loadImage(localAnimatedSprite.label, this.imageAlphas[0][(this.loadCounter++)]);
        localWidget = localAnimatedSprite;
      }
      // typeId becomes the object's position in its layer array, not a value from the file.
      localWidget.typeId = i9;
      localWidget.posX = localDataInputStream.readInt();
      localWidget.posY = localDataInputStream.readInt();
      localWidget.hitWidth = localDataInputStream.readInt();
      localWidget.hitHeight = localDataInputStream.readInt();
      localDataInputStream.readShort();
      localWidget.baseline = localDataInputStream.readShort();
      this.frontObjects[i9] = localWidget;
    }
    // Middle objects use the same record layout as front objects.
    int k = localDataInputStream.readInt();
    this.middleObjects = new Widget[k];
    for (int i9 = 0; i9 < k; i9++)
    {
      Widget localWidget;
      if (localDataInputStream.readBoolean())
      {
        int m = localDataInputStream.readInt();
        String str2 = localDataInputStream.readUTF();
        Tip localTip;
        (localTip = new Tip()).load(str2, m);
        if (localTip.anim.hasHitBox(m)) {
          this.spriteObjects.addElement(localTip);
        }
        if (localTip.anim.hasHurtBox(m)) {
          this.shadowObjects.addElement(localTip);
        }
        localWidget = localTip;
      }
      else
      {
        AnimatedSprite localAnimatedSprite;
        (localAnimatedSprite = new AnimatedSprite()).transform = localDataInputStream.readByte();
        localAnimatedSprite.label = localDataInputStream.readUTF();
        localAnimatedSprite.normalImage = loadImage(localAnimatedSprite.label, this.imageAlphas[0][(this.loadCounter++)]);
        localWidget = localAnimatedSprite;
      }
      localWidget.typeId = i9;
      localWidget.posX = localDataInputStream.readInt();
      localWidget.posY = localDataInputStream.readInt();
      localWidget.hitWidth = localDataInputStream.readInt();
      localWidget.hitHeight = localDataInputStream.readInt();
      localDataInputStream.readShort();
      localWidget.baseline = localDataInputStream.readShort();
      this.middleObjects[i9] = localWidget;
    }
    // Back objects use the same record layout as front objects.
    int j = localDataInputStream.readInt();
    this.backObjects = new Widget[j];
    for (int i9 = 0; i9 < j; i9++)
    {
      Widget localWidget;
      if (localDataInputStream.readBoolean())
      {
        int m = localDataInputStream.readInt();
        String str2 = localDataInputStream.readUTF();
        Tip localTip;
        (localTip = new Tip()).load(str2, m);
        if (localTip.anim.hasHitBox(m)) {
          this.spriteObjects.addElement(localTip);
        }
        if (localTip.anim.hasHurtBox(m)) {
          this.shadowObjects.addElement(localTip);
        }
        localWidget = localTip;
      }
      else
      {
        AnimatedSprite localAnimatedSprite;
        (localAnimatedSprite = new AnimatedSprite()).transform = localDataInputStream.readByte();
        localAnimatedSprite.label = localDataInputStream.readUTF();
        localAnimatedSprite.normalImage = loadImage(localAnimatedSprite.label, this.imageAlphas[0][(this.loadCounter++)]);
        localWidget = localAnimatedSprite;
      }
      localWidget.typeId = i9;
      localWidget.posX = localDataInputStream.readInt();
      localWidget.posY = localDataInputStream.readInt();
      localWidget.hitWidth = localDataInputStream.readInt();
      localWidget.hitHeight = localDataInputStream.readInt();
      localDataInputStream.readShort();
      localWidget.baseline = localDataInputStream.readShort();
      this.backObjects[i9] = localWidget;
    }
    // Shadows are made for all three layers, alpha images only for middle and back, the same calls
    // reload repeats.
    createShadowImages(this.frontObjects);
    createShadowImages(this.middleObjects);
    createShadowImages(this.backObjects);
    createAlphaImages(this.middleObjects);
    createAlphaImages(this.backObjects);
  }
  
  /**
   * Gives each AnimatedSprite a translucent copy, alpha 196, in activeImage, and switches each
   * Tip's animation to mode 196.
   */
  private void createAlphaImages(Widget[] paramArrayOfWidget)
  {
    for (int i = 0; i < paramArrayOfWidget.length; i++) {
      if ((paramArrayOfWidget[i] instanceof AnimatedSprite))
      {
        AnimatedSprite localAnimatedSprite = (AnimatedSprite)paramArrayOfWidget[i];
        Image localImage;
        // The cache key is the label plus "_alf", so sprites sharing a label, such as "tree" with
        // key "tree_alf", build the copy only once per cache.
        if ((localImage = (Image)this.cache.get(localAnimatedSprite.label + "_alf")) == null) {
          localImage = ImageUtils.setAlpha(localAnimatedSprite.normalImage, 196);
        }
        localAnimatedSprite.activeImage = cacheImage(localImage, localAnimatedSprite.label + "_alf");
      }
      else if ((paramArrayOfWidget[i] instanceof Tip))
      {
        Tip localTip = ((Tip)paramArrayOfWidget[i]);
        localTip.anim.setMode(196);
      }
    }
  }
  
  /**
   * Gives each AnimatedSprite a reflection image for its transform and each Tip an icon built from
   * its first preview frame; a null array is skipped.
   */
  private void createShadowImages(Widget[] paramArrayOfWidget)
  {
    if (paramArrayOfWidget == null) {
      return;
    }
    for (int i = 0; i < paramArrayOfWidget.length; i++) {
      if ((paramArrayOfWidget[i] instanceof AnimatedSprite))
      {
        AnimatedSprite localAnimatedSprite = (AnimatedSprite)paramArrayOfWidget[i];
        Image localImage;
        // The transform is part of the key: label "tree" with transform 2 uses "tree2_shd", so
        // differently flipped copies of one image keep separate shadows in shadows[transform].
        if ((localImage = (Image)this.cache.get(localAnimatedSprite.label + localAnimatedSprite.transform + "_shd")) == null) {
          localImage = ImageUtils.createReflection(localAnimatedSprite.normalImage, localAnimatedSprite.transform, 120, 50, false);
        }
        localAnimatedSprite.shadows[localAnimatedSprite.transform] = cacheImage(localImage, localAnimatedSprite.label + localAnimatedSprite.transform + "_shd");
      }
      else if ((paramArrayOfWidget[i] instanceof Tip))
      {
        Tip localTip = (Tip)paramArrayOfWidget[i];
        // Tip shadows are keyed by animation path plus sequence index plus "_shd".
        Image localImage = (Image)this.cache.get(localTip.anim.data.path + localTip.sequenceIndex + "_shd");
        Image localImage1 = localTip.anim.createPreviewImage(localTip.sequenceIndex, 0);
        if (localImage == null) {
          localImage = ImageUtils.createReflection(localImage1, 0, 120, 50, false);
        }
        localTip.icon = cacheImage(localImage, localTip.anim.data.path + localTip.sequenceIndex + "_shd");
      }
    }
  }
  
  /**
   * Sorts in place by ascending bottom edge with pairwise swaps; equal bottoms may change order.
   * Bottoms 30, 10, 20 become 10, 30, 20 after the first pass and 10, 20, 30 after the second.
   */
  private static void sortByDepth(Widget[] paramArrayOfWidget)
  {
    for (int i = 0; i < paramArrayOfWidget.length; i++) {
      for (int j = i + 1; j < paramArrayOfWidget.length; j++)
      {
        Widget localWidget = paramArrayOfWidget[i];
        Widget localObject = paramArrayOfWidget[j];
        if (localWidget.getBottom() > localObject.getBottom())
        {
          paramArrayOfWidget[i] = localObject;
          paramArrayOfWidget[j] = localWidget;
        }
      }
    }
  }
  
  /**
   * paramInt must be 0 (front), 1 (middle) or 2 (back). The new widgets are appended, the layer
   * array is replaced, and the new array is sorted in place after it is stored, so the field ends
   * up sorted.
   */
  public final void insertObjects(Widget[] paramArrayOfWidget, int paramInt)
  {
    Widget[] localObject = null;
    switch (paramInt)
    {
    case 0: 
      localObject = this.frontObjects;
      break;
    case 1: 
      localObject = this.middleObjects;
      System.out.println("before insert " + this.middleObjects.length);
      break;
    case 2: 
      localObject = this.backObjects;
    }
    Vector localVector = new Vector(localObject.length + paramArrayOfWidget.length);
    for (int i = 0; i < localObject.length; i++) {
      localVector.addElement(localObject[i]);
    }
    for (int i = 0; i < paramArrayOfWidget.length; i++) {
      localVector.addElement(paramArrayOfWidget[i]);
    }
    localObject = new Widget[localVector.size()];
    localVector.copyInto(localObject);
    switch (paramInt)
    {
    case 0: 
      this.frontObjects = localObject;
      break;
    case 1: 
      this.middleObjects = localObject;
      System.out.println("after insert " + this.middleObjects.length);
      // A change to the middle layer resizes drawOrder and forces drawWidgetsAndActors to rebuild
      // it, since the cached order no longer matches.
      this.drawOrder = new Widget[this.actors.count + this.middleObjects.length];
      this.sortNeeded = true;
      break;
    case 2: 
      this.backObjects = localObject;
    }
    sortByDepth(localObject);
  }
  
  /**
   * Same as insertObjects for a single widget; paramInt must be 0, 1 or 2.
   */
  public final void addObject(Widget paramWidget, int paramInt)
  {
    Widget[] localObject = null;
    switch (paramInt)
    {
    case 0: 
      localObject = this.frontObjects;
      break;
    case 1: 
      localObject = this.middleObjects;
      break;
    case 2: 
      localObject = this.backObjects;
    }
    Vector localVector = new Vector(localObject.length + 1);
    for (int i = 0; i < localObject.length; i++) {
      localVector.addElement(localObject[i]);
    }
    localVector.addElement(paramWidget);
    localObject = new Widget[localVector.size()];
    localVector.copyInto(localObject);
    switch (paramInt)
    {
    case 0: 
      this.frontObjects = localObject;
      break;
    case 1: 
      this.middleObjects = localObject;
      this.drawOrder = new Widget[this.actors.count + this.middleObjects.length];
      this.sortNeeded = true;
      break;
    case 2: 
      this.backObjects = localObject;
    }
    sortByDepth(localObject);
  }
  
  /**
   * Keeps every widget not matched by equals against the given list, calls tick on each removed
   * one, and sorts what remains; widgets not in the layer are ignored.
   */
  public final void removeObjects(Widget[] paramArrayOfWidget, int paramInt)
  {
    Widget[] localObject = null;
    switch (paramInt)
    {
    case 0: 
      localObject = this.frontObjects;
      break;
    case 1: 
      localObject = this.middleObjects;
      break;
    case 2: 
      localObject = this.backObjects;
    }
    Vector localVector = new Vector(localObject.length);
    for (int i = 0; i < localObject.length; i++)
    {
      Widget localWidget = localObject[i];
      boolean bool = false;
      for (int j = 0; j < paramArrayOfWidget.length; j++) {
        if (localWidget.equals(paramArrayOfWidget[j]))
        {
          bool = true;
          break;
        }
      }
      if (bool) {
        localWidget.tick();
      } else {
        localVector.addElement(localWidget);
      }
    }
    localObject = new Widget[localVector.size()];
    localVector.copyInto(localObject);
    switch (paramInt)
    {
    case 0: 
      this.frontObjects = localObject;
      break;
    case 1: 
      this.middleObjects = localObject;
      this.drawOrder = new Widget[this.actors.count + this.middleObjects.length];
      this.sortNeeded = true;
      break;
    case 2: 
      this.backObjects = localObject;
    }
    sortByDepth(localObject);
  }
  
  /**
   * No clamping here; centerCamera and setCameraPosition clamp before calling, and clampCamera
   * runs again in render.
   */
  private void setCamera(int paramInt1, int paramInt2)
  {
    this.cameraX = paramInt1;
    this.cameraY = paramInt2;
  }
  
  /**
   * Pads the view to whole tiles: one extra tile when the screen is a multiple of tileSize,
   * otherwise rounded down plus two tiles. Width 176 with tile 16 gives 192; width 180 gives 176 +
   * 32 = 208.
   */
  private final void updateBounds()
  {
    this.viewRight = this.screenWidth;
    this.viewBottom = this.screenHeight;
    if (this.screenWidth % tileSize != 0) {
      this.viewRight = (this.screenWidth / tileSize * tileSize + (tileSize << 1));
    } else {
      this.viewRight += tileSize;
    }
    if (this.screenHeight % tileSize != 0) {
      this.viewBottom = (this.screenHeight / tileSize * tileSize + (tileSize << 1));
    } else {
      this.viewBottom += tileSize;
    }
  }
  
  /**
   * Keeps the camera inside the map, then derives the visible tile range. A 640-pixel map on a
   * 176-pixel screen allows cameraX up to 464; cameraX 100 gives columns 6 to (100 + 176) / 16 =
   * 17.
   */
  public final void clampCamera()
  {
    if (this.cameraX < 0) {
      this.cameraX = 0;
    }
    if (this.cameraY < 0) {
      this.cameraY = 0;
    }
    // A map smaller than the screen keeps the camera at 0.
    if (this.cameraX > this.pixelWidth - this.screenWidth) {
      this.cameraX = (this.pixelWidth > this.screenWidth ? this.pixelWidth - this.screenWidth : 0);
    }
    if (this.cameraY > this.pixelHeight - this.screenHeight) {
      this.cameraY = (this.pixelHeight > this.screenHeight ? this.pixelHeight - this.screenHeight : 0);
    }
    // lastColumn and lastRow may reach past the map edge; render also stops at mapWidth and
    // mapHeight.
    this.firstColumn = (this.cameraX / tileSize);
    this.firstRow = (this.cameraY / tileSize);
    this.lastColumn = ((this.cameraX + this.screenWidth) / tileSize);
    this.lastRow = ((this.cameraY + this.screenHeight) / tileSize);
  }
  
  public final void render(Graphics paramGraphics, int paramInt1, int paramInt2, boolean paramBoolean)
  {
    // The background colour read by readAnimatedTiles fills the screen first.
    paramGraphics.setColor(this.backgroundColor);
    paramGraphics.fillRect(0, 0, GameData.screenWidth, GameData.screenHeight);
    paramGraphics.translate(0, 0);
    // Simple mode draws only actors that intersect the view, then returns before any tiles or
    // objects.
    if (this.simpleRender)
    {
      for (Actor2 localActor2 = this.actors.head; localActor2 != null; localActor2 = localActor2.next) {
        if (localActor2.intersects(this.cameraX, this.cameraY, this.screenWidth, this.screenHeight)) {
          localActor2.drawSelf(paramGraphics, this.cameraX, this.cameraY);
        }
      }
      paramGraphics.translate(0, 0);
      return;
    }
    // Animated tiles flagged front are drawn here, before the tile layers; the others are drawn
    // last, over everything else.
    drawAnimatedTiles(paramGraphics, true);
    clampCamera();
    // Pixel offset into the first visible tile: cameraX 100 with tile 16 gives 4, so column 6 is
    // drawn at x -4 and column 7 at x 12.
    int i = this.cameraX % tileSize;
    int k = this.cameraY % tileSize;
    for (int m = 0; m < this.layerCount; m++) {
      for (int n = this.firstRow; (n <= this.lastRow) && (n < this.mapHeight); n++) {
        for (int i1 = this.firstColumn; (i1 <= this.lastColumn) && (i1 < this.mapWidth); i1++) {
          if (this.tiles[m][n][i1] != null)
          {
            int i2 = -i + (i1 - this.firstColumn) * tileSize;
            int i3 = -k + (n - this.firstRow) * tileSize;
            this.tiles[m][n][i1].draw(paramGraphics, i2, i3);
            // With GameSettings.verbose, blocked cells are filled red; on other cells every
            // trigger area is filled blue.
            if (GameSettings.verbose) {
              if (this.collisionGrid[n][i1] != 0)
              {
                paramGraphics.setColor(-65536);
                paramGraphics.fillRect(i2, i3, tileSize, tileSize);
              }
              else
              {
                for (int i4 = 0; i4 < this.triggers.size(); i4++)
                {
                  GameEvent localGameEvent = (GameEvent)this.triggers.elementAt(i4);
                  paramGraphics.setColor(-16776961);
                  paramGraphics.fillRect(localGameEvent.area.x, localGameEvent.area.y, localGameEvent.area.width, localGameEvent.area.height);
                }
              }
            }
          }
        }
      }
    }
    // Front and back arrays are sorted only when asked, once, then the flags are cleared.
    if (this.frontSortNeeded)
    {
      sortByDepthDesc(this.frontObjects);
      this.frontSortNeeded = false;
    }
    if (this.backSortNeeded)
    {
      sortByDepthDesc(this.backObjects);
      this.backSortNeeded = false;
    }
    // Front objects and zone markers use drawSelf; middle objects and back objects go through
    // drawObject, which may draw them differently where they cover the player.
    drawObjects(this.frontObjects, paramGraphics, this.cameraX, this.cameraY, false);
    drawObjects(this.zoneMarkers, paramGraphics, this.cameraX, this.cameraY, false);
    ObjectList localObjectList = this.actors;
    Widget[] arrayOfWidget = this.middleObjects;
    drawWidgetsAndActors(paramGraphics, localObjectList, arrayOfWidget, this.cameraX, this.cameraY, paramBoolean);
    drawObjects(this.backObjects, paramGraphics, this.cameraX, this.cameraY, true);
    drawAnimatedTiles(paramGraphics, false);
    paramGraphics.translate(0, 0);
    if (GameSettings.soundOn)
    {
      // Anchor 24 is Graphics.TOP | Graphics.RIGHT, so the minimap's top-right corner sits at the
      // screen's top-right.
      paramGraphics.drawImage(this.minimapImage, GameData.screenWidth, 0, 24);
      for (Actor2 localActor2 = this.actors.head; localActor2 != null; localActor2 = localActor2.next)
      {
        // Team 2 actors are marked blue and team 3 red; any other team keeps the colour set for
        // the previous actor.
        if (localActor2.team == 2) {
          paramGraphics.setColor(-16776961);
        } else if (localActor2.team == 3) {
          paramGraphics.setColor(-65536);
        }
        // Each tile is two minimap pixels: an actor at posX 100 with tile 16 is in column 6, drawn
        // 12 pixels from the minimap's left edge.
        paramGraphics.fillRect(GameData.viewWidth - this.minimapImage.getWidth() + (localActor2.posX / tileSize << 1), localActor2.posY / tileSize << 1, 2, 2);
      }
      paramGraphics.setColor(-16776961);
      // The main hero is marked last, in blue, so its dot covers any actor dot at the same place.
      paramGraphics.fillRect((this.world.getMainHero().posX << 1) / tileSize + GameData.screenWidth - this.minimapImage.getWidth(), (this.world.getMainHero().posY << 1) / tileSize, 2, 2);
    }
  }
  
  /**
   * Orders by ascending bottom edge, the same comparison as sortByDepth.
   */
  private static void sortByDepthDesc(Widget[] paramArrayOfWidget)
  {
    for (int i = 0; i < paramArrayOfWidget.length; i++) {
      for (int j = i + 1; j < paramArrayOfWidget.length; j++) {
        if (paramArrayOfWidget[i].getBottom() > paramArrayOfWidget[j].getBottom())
        {
          Widget localWidget = paramArrayOfWidget[i];
          paramArrayOfWidget[i] = paramArrayOfWidget[j];
          paramArrayOfWidget[j] = localWidget;
        }
      }
    }
  }
  
  /**
   * Draws the animated tiles whose front flag equals paramBoolean and then moves them, so their
   * speed depends on how often render is called.
   */
  private void drawAnimatedTiles(Graphics paramGraphics, boolean paramBoolean)
  {
    for (int i = 0; i < this.animatedTiles.length; i++) {
      if (this.animatedTiles[i].front == paramBoolean)
      {
        AnimatedTile localAnimatedTile = this.animatedTiles[i];
        int j = localAnimatedTile.x - localAnimatedTile.map.cameraX;
        int k = localAnimatedTile.y - localAnimatedTile.map.cameraY;
        // Culling against the screen rectangle; anchor 20 is Graphics.TOP | Graphics.LEFT.
        if ((j + localAnimatedTile.image.getWidth() >= 0) && (j <= GameData.screenWidth) && (k + localAnimatedTile.image.getHeight() >= 0) && (k <= GameData.screenHeight)) {
          paramGraphics.drawImage(localAnimatedTile.image, j, k, 20);
        }
        localAnimatedTile.tickX++;
        localAnimatedTile.tickY++;
        // With periodX -3, every third call resets the tick and moves x one pixel left.
        if ((localAnimatedTile.periodX != 0) && (localAnimatedTile.tickX == Math.abs(localAnimatedTile.periodX)))
        {
          localAnimatedTile.tickX = 0;
          if (localAnimatedTile.periodX > 0) {
            localAnimatedTile.x += 1;
          } else {
            localAnimatedTile.x -= 1;
          }
        }
        if ((localAnimatedTile.periodY != 0) && (localAnimatedTile.tickY == Math.abs(localAnimatedTile.periodY)))
        {
          localAnimatedTile.tickY = 0;
          if (localAnimatedTile.periodY > 0) {
            localAnimatedTile.y += 1;
          } else {
            localAnimatedTile.y -= 1;
          }
        }
        // A tile fully past the left edge wraps to x = pixelWidth; one past pixelWidth wraps to 0;
        // y wraps the same way.
        if (localAnimatedTile.x + localAnimatedTile.image.getWidth() < 0) {
          localAnimatedTile.x = localAnimatedTile.map.pixelWidth;
        } else if (localAnimatedTile.x > localAnimatedTile.map.pixelWidth) {
          localAnimatedTile.x = 0;
        }
        if (localAnimatedTile.y + localAnimatedTile.image.getHeight() < 0) {
          localAnimatedTile.y = localAnimatedTile.map.pixelHeight;
        } else if (localAnimatedTile.y > localAnimatedTile.map.pixelHeight) {
          localAnimatedTile.y = 0;
        }
      }
    }
  }
  
  /**
   * On a rebuild, sorts the actor list by bottom edge, merges it with the middle objects, which
   * sortByDepth keeps ordered, drawing each visible entry and recording the order in drawOrder.
   * Otherwise replays drawOrder. When paramBoolean is false only the widgets are merged and drawn.
   */
  private void drawWidgetsAndActors(Graphics paramGraphics, ObjectList paramObjectList, Widget[] paramArrayOfWidget, int paramInt1, int paramInt2, boolean paramBoolean)
  {
    if (this.sortNeeded)
    {
      // Resized when actors were added or removed since drawOrder was last allocated.
      if (this.drawOrder.length != this.actors.count + paramArrayOfWidget.length) {
        this.drawOrder = new Widget[this.actors.count + paramArrayOfWidget.length];
      }
      ObjectList localObjectList = paramObjectList;
      if (paramObjectList.head != null)
      {
        // selection sort of the linked actor list by bottom edge
        Actor2 localPrevious = null;
        Actor2 localBeforeMin = null;
        Actor2 localMin;
        // Each pass moves the smallest remaining actor into the current position; the next pass
        // starts after localMin, which now occupies that position.
        for (Actor2 localActor2 = localObjectList.head; localActor2.next != null; localActor2 = localMin.next)
        {
          localMin = localActor2;
          for (Actor2 localScan = localActor2; localScan.next != null; localScan = localScan.next) {
            if (localMin.getBottom() > localScan.next.getBottom())
            {
              localBeforeMin = localScan;
              localMin = localScan.next;
            }
          }
          if (localActor2 != localMin)
          {
            if (localActor2 == localObjectList.head) {
              localObjectList.head = localMin;
            } else {
              localPrevious.next = localMin;
            }
            Actor2 localAfter = localMin.next;
            // Adjacent case, A(30) then B(10): B becomes head and points to A. Distant case, A(30)
            // C(20) B(10): B takes A's place, B points to C, C to A, and A to B's old successor.
            if (localActor2.next == localMin)
            {
              localMin.next = localActor2;
              localActor2.next = localAfter;
            }
            else
            {
              localMin.next = localActor2.next;
              localBeforeMin.next = localActor2;
              localActor2.next = localAfter;
            }
          }
          localPrevious = localMin;
        }
      }
      this.sortNeeded = false;
      this.drawCount = 0;
      Actor2 localObject1 = paramObjectList.head;
      if ((paramArrayOfWidget != null) && (paramArrayOfWidget.length != 0))
      {
        for (int i = 0; i < paramArrayOfWidget.length; i++)
        {
          Widget localWidget = paramArrayOfWidget[i];
          if (paramBoolean)
          {
            if (localObject1 != null)
            {
              int j = localObject1.getBottom();
              // An actor whose bottom is smaller than the widget's goes first; i-- retries the
              // same widget against the next actor. Widget bottom 40 with actors 20 and 50 draws
              // 20, then 40, then 50 from the tail loop.
              if (localWidget.getBottom() > j)
              {
                this.drawOrder[this.drawCount] = localObject1;
                this.drawCount += 1;
                if (localObject1.intersects(this.cameraX, this.cameraY, this.screenWidth, this.screenHeight)) {
                  localObject1.drawSelf(paramGraphics, paramInt1, paramInt2);
                }
                localObject1 = localObject1.next;
                i--;
              }
              else
              {
                this.drawOrder[this.drawCount] = localWidget;
                this.drawCount += 1;
                if (localWidget.intersects(this.cameraX, this.cameraY, this.screenWidth, this.screenHeight)) {
                  drawObject(localWidget, paramGraphics, paramInt1, paramInt2);
                }
              }
            }
            else
            {
              this.drawOrder[this.drawCount] = localWidget;
              this.drawCount += 1;
              if (localWidget.intersects(this.cameraX, this.cameraY, this.screenWidth, this.screenHeight)) {
                drawObject(localWidget, paramGraphics, paramInt1, paramInt2);
              }
            }
          }
          else
          {
            this.drawOrder[this.drawCount] = localWidget;
            this.drawCount += 1;
            if (localWidget.intersects(this.cameraX, this.cameraY, this.screenWidth, this.screenHeight)) {
              drawObject(localWidget, paramGraphics, paramInt1, paramInt2);
            }
          }
        }
        // Actors left after the last widget are all drawn below it in list order.
        if ((paramBoolean) && (localObject1 != null))
        {
          this.drawOrder[this.drawCount] = localObject1;
          this.drawCount += 1;
          if (localObject1.intersects(this.cameraX, this.cameraY, this.screenWidth, this.screenHeight)) {
            localObject1.drawSelf(paramGraphics, paramInt1, paramInt2);
          }
          while (localObject1.next != null)
          {
            localObject1 = localObject1.next;
            this.drawOrder[this.drawCount] = localObject1;
            this.drawCount += 1;
            if (localObject1.intersects(this.cameraX, this.cameraY, this.screenWidth, this.screenHeight)) {
              localObject1.drawSelf(paramGraphics, paramInt1, paramInt2);
            }
          }
        }
      }
      else if (paramBoolean)
      {
        this.drawOrder[this.drawCount] = localObject1;
        this.drawCount += 1;
        if (localObject1.intersects(this.cameraX, this.cameraY, this.screenWidth, this.screenHeight)) {
          localObject1.drawSelf(paramGraphics, paramInt1, paramInt2);
        }
        while (localObject1.next != null)
        {
          localObject1 = localObject1.next;
          this.drawOrder[this.drawCount] = localObject1;
          this.drawCount += 1;
          if (localObject1.intersects(this.cameraX, this.cameraY, this.screenWidth, this.screenHeight)) {
            localObject1.drawSelf(paramGraphics, paramInt1, paramInt2);
          }
        }
      }
    }
    else
    {
      // Replay path: every recorded entry, actor or widget, goes through drawObject, culled
      // against the view.
      for (int k = 0; k < this.drawCount; k++)
      {
        Widget localWidget;
        if ((localWidget = this.drawOrder[k]).intersects(this.cameraX, this.cameraY, this.screenWidth, this.screenHeight)) {
          drawObject(localWidget, paramGraphics, paramInt1, paramInt2);
        }
      }
    }
  }
  
  /**
   * Draws every widget that intersects the view; paramBoolean sends them through drawObject
   * instead of drawSelf.
   */
  private void drawObjects(Widget[] paramArrayOfWidget, Graphics paramGraphics, int paramInt1, int paramInt2, boolean paramBoolean)
  {
    for (int i = 0; i < paramArrayOfWidget.length; i++)
    {
      Widget localWidget;
      if ((localWidget = paramArrayOfWidget[i]).intersects(this.cameraX, this.cameraY, this.screenWidth, this.screenHeight)) {
        if (paramBoolean) {
          drawObject(localWidget, paramGraphics, paramInt1, paramInt2);
        } else {
          localWidget.drawSelf(paramGraphics, paramInt1, paramInt2);
        }
      }
    }
  }
  
  /**
   * A widget whose bottom is below the player's and whose hit rectangle overlaps the player's box
   * is drawn with draw instead of drawSelf. The player's box is centred on posX and rises from
   * posY: posX 100, posY 200, hitWidth 16, hitHeight 24 gives x 92 to 108, y 176 to 200.
   */
  private static void drawObject(Widget paramWidget, Graphics paramGraphics, int paramInt1, int paramInt2)
  {
    if (paramWidget.getBottom() > GameData.player.getBottom())
    {
      Actor2 localObject1 = GameData.player;
      Widget localObject2 = paramWidget;
      if (GameUtil.rectsOverlap(paramWidget.posX, localObject2.posY, localObject2.hitWidth, localObject2.hitHeight, localObject1.posX - (localObject1.hitWidth >> 1), localObject1.posY - localObject1.hitHeight, localObject1.hitWidth, localObject1.hitHeight))
      {
        paramWidget.draw(paramGraphics, paramInt1, paramInt2);
        return;
      }
    }
    paramWidget.drawSelf(paramGraphics, paramInt1, paramInt2);
  }
  
  /**
   * Two pixels per tile: passable cells light grey, blocked cells black, then zones in green
   * scaled the same way, so a zone at left 32 with tile 16 starts at x 4. The finished image gets
   * alpha 196.
   */
  private Image buildMinimap(int paramInt)
  {
    this.minimapImage = Image.createImage(this.mapWidth << 1, this.mapHeight << 1);
    Graphics localGraphics = this.minimapImage.getGraphics();
    for (int i = 0; i < this.mapWidth; i++) {
      for (int j = 0; j < this.mapHeight; j++)
      {
        if (this.collisionGrid[j][i] == 0) {
          localGraphics.setColor(-5592406);
        } else {
          localGraphics.setColor(-16777216);
        }
        localGraphics.fillRect(i << 1, j << 1, 2, 2);
      }
    }
    for (int i = 0; i < this.zones.length; i++)
    {
      Region localRegion = this.zones[i];
      localGraphics.setColor(65280);
      localGraphics.fillRect((localRegion.left << 1) / tileSize, (localRegion.top << 1) / tileSize, (localRegion.width << 1) / tileSize, (localRegion.height << 1) / tileSize);
    }
    this.minimapImage = ImageUtils.setAlpha(this.minimapImage, 196);
    return this.minimapImage;
  }
  
  /**
   * Takes tile coordinates. Outside the grid is false; the actor's own tile is always true; a tile
   * holding another visible, collidable actor is false; otherwise the collision grid decides.
   */
  public final boolean canMoveTo(Actor2 paramActor2, int paramInt1, int paramInt2)
  {
    if ((paramInt1 >= 0) && (paramInt2 >= 0) && (paramInt1 < this.collisionGrid[0].length) && (paramInt2 < this.collisionGrid.length))
    {
      if ((paramActor2 != null) && (paramActor2.tileX == paramInt1) && (paramActor2.tileY == paramInt2)) {
        return true;
      }
      for (Actor2 localActor2 = this.actors.head; localActor2 != null; localActor2 = localActor2.next) {
        // An actor's tile comes from its pixel position: posX 40 with tileSize 16 is column 2.
        if ((localActor2.visible) && (localActor2.collidable) && (!localActor2.equals(paramActor2)) && (localActor2.posX / tileSize == paramInt1) && (localActor2.posY / tileSize == paramInt2)) {
          return false;
        }
      }
      if (this.collisionGrid[paramInt2][paramInt1] == 0) {
        return true;
      }
      return false;
    }
    return false;
  }
  
  public static int getTileSize()
  {
    return tileSize;
  }
  
  public static int getTileSizeValue()
  {
    return tileSize;
  }
  
  public final int getWidthInTiles()
  {
    return this.mapWidth;
  }
  
  public final int getHeightInTiles()
  {
    return this.mapHeight;
  }
  
  /**
   * Centres on the actor whose id is GameData.tick, falling back to the main hero and storing its
   * id there. posX 300 on a 176-pixel screen gives 300 - 88 = 212, then clamped to the map. Runs
   * once per request.
   */
  public final void centerCamera()
  {
    if (this.centerOnHero)
    {
      Actor2 localActor2;
      if ((localActor2 = this.actors.getById(GameData.tick)) == null) {
        GameData.tick = (localActor2 = this.world.getMainHero()).typeId;
      }
      int i = localActor2.posX - (this.screenWidth >> 1) > 0 ? localActor2.posX - (this.screenWidth >> 1) : 0;
      int j = localActor2.posY - (this.screenHeight >> 1) > 0 ? localActor2.posY - (this.screenHeight >> 1) : 0;
      // On a map smaller than the screen the upper limit is negative; the final check below brings
      // it back to 0.
      int k = i < this.pixelWidth - this.screenWidth ? i : this.pixelWidth - this.screenWidth;
      int m = j < this.pixelHeight - this.screenHeight ? j : this.pixelHeight - this.screenHeight;
      setCamera(k > 0 ? k : 0, m > 0 ? m : 0);
      this.centerOnHero = false;
    }
  }
  
  /**
   * Clamps the requested camera to the map like centerCamera, and cancels any pending centring
   * request.
   */
  public final void setCameraPosition(int paramInt1, int paramInt2)
  {
    paramInt1 = paramInt1 > 0 ? paramInt1 : 0;
    paramInt2 = paramInt2 > 0 ? paramInt2 : 0;
    paramInt1 = paramInt1 < this.pixelWidth - this.screenWidth ? paramInt1 : this.pixelWidth - this.screenWidth;
    paramInt2 = paramInt2 < this.pixelHeight - this.screenHeight ? paramInt2 : this.pixelHeight - this.screenHeight;
    setCamera(paramInt1 > 0 ? paramInt1 : 0, paramInt2 > 0 ? paramInt2 : 0);
    this.centerOnHero = false;
  }
  
  /**
   * Reads what bind writes. Java evaluates arguments left to right, so the name, tile x and tile y
   * are read in order. The map is then loaded with its own actors, and each saved record updates
   * the actor with that id.
   */
  public final void load(DataInputStream paramDataInputStream)
    throws IOException
  {
    load(paramDataInputStream.readUTF(), paramDataInputStream.readInt(), paramDataInputStream.readInt(), false, true);
    int i = paramDataInputStream.readInt();
    if (GameSettings.debugMode) {
      System.out.println("load npc " + (this.actors.count - i));
    }
    for (int j = 0; j < i; j++)
    {
      int k = paramDataInputStream.readInt();
      int m = paramDataInputStream.readInt();
      int n = paramDataInputStream.readInt();
      int i1 = paramDataInputStream.readInt();
      int i2 = paramDataInputStream.readInt();
      Actor2 localActor2;
      (localActor2 = this.actors.getById(k)).posX = m;
      localActor2.posY = n;
      localActor2.setDirectionAnimated(i1);
      localActor2.badgeFrame = i2;
      if (GameSettings.debugMode) {
        System.out.println("load npc " + k);
      }
    }
  }
  
  /**
   * Writes the map name, the main hero's tile (posX 56 with tile 16 saves 3), then a record for
   * each actor with a non-negative typeId.
   */
  public final void bind(SaveRecord record)
  {
    record.writeUTF(this.world.scene.mapName);
    record.writeInt(this.world.getMainHero().posX / tileSize);
    record.writeInt(this.world.getMainHero().posY / tileSize);
    int i = 0;
    for (Actor2 localActor2 = this.actors.head; localActor2 != null; localActor2 = localActor2.next) {
      if (localActor2.typeId < 0) {
        i++;
      }
    }
    // The count excludes actors with negative ids, matching the records written below.
    record.writeInt(this.actors.count - i);
    if (GameSettings.debugMode) {
      System.out.println("saved npc " + (this.actors.count - i));
    }
    for (Actor2 localActor2 = this.actors.head; localActor2 != null; localActor2 = localActor2.next) {
      if (localActor2.typeId > -1)
      {
        record.writeInt(localActor2.typeId);
        record.writeInt(localActor2.posX);
        record.writeInt(localActor2.posY);
        record.writeInt(localActor2.mode);
        record.writeInt(localActor2.badgeFrame);
        if (GameSettings.debugMode) {
          System.out.println("save npc " + localActor2.typeId);
        }
      }
    }
  }
  
  /**
   * Bounds are inclusive on both sides: left 32 and width 16 match x from 32 to 48. Every matching
   * zone calls loadScene, in zone order.
   */
  public final void triggerAt(int paramInt1, int paramInt2)
  {
    for (int i = 0; i < this.zones.length; i++)
    {
      Region localRegion;
      if (((localRegion = this.zones[i]).left <= paramInt1) && (localRegion.left + localRegion.width >= paramInt1) && (localRegion.top <= paramInt2) && (localRegion.top + localRegion.height >= paramInt2)) {
        SceneLoader.loadScene(this.world.canvas, localRegion.name, localRegion.targetTileX, localRegion.targetTileY);
      }
    }
  }
  
  /**
   * Only asks for the middle objects and actors to be sorted again; the image dirty flag is
   * untouched.
   */
  public final void markDirty()
  {
    this.sortNeeded = true;
  }
}
