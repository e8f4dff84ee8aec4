#!/usr/bin/env python3
"""Writes the game's resources under src/main/resources, in their plainest working form.

Standard library only. Run from anywhere:  python3 tools/make_resources.py

Art and sound are placeholders: one-colour (or one colour on transparent) images and silent
tunes. What the code reads is real: the .bin animation sheets have the sequences, frames and
boxes their callers index, and the boxes lay the screens out inside 240x320.

File formats, as the game's readers take them (all big-endian, java.io.DataInputStream):
- .bin sheet (Sprite2.readData, FrameElement.read, SpriteFrame.read, Action.read):
    byte imageCount, imageCount x UTF name (loaded as "/"+name; without ".png" it goes to
    PngImageLoader, i.e. "/name.p" + "/name.i"),
    short elementCount, elements (byte type 0: short srcX, srcY, w, h, byte imageIndex),
    short frameCount, frames (short partCount, parts: short element, short x, short y,
    byte transform; byte boxCount, boxes: short type, short x, short y, short w, short h),
    short actionCount, actions (short frameCount, per frame: short frameIndex, short duration ms).
  Part and box coordinates are relative to the point the frame is drawn at; screens draw their
  layout frames at the screen centre (120,160) and read the boxes relative to it.
- .p + .i image pair (PngImageLoader.readHeaders): .p = byte colourType, ubyte paletteSize,
  byte bitDepth, palette RGB; .i = int width, int height, boolean hasTransparency, then the
  zlib stream of the PNG-filtered rows (the loader rebuilds the PNG chunks and CRCs).
"""

import os
import struct
import zlib

OUT = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main', 'resources')


def write(name, data):
    with open(os.path.join(OUT, name), 'wb') as f:
        f.write(data)


# ---------------------------------------------------------------- images

def rows_bytes(width, height, pixel, bit_depth):
    """PNG scanlines (filter byte 0) of palette indices given by pixel(x, y)."""
    out = bytearray()
    per_byte = 8 // bit_depth
    for y in range(height):
        out.append(0)
        for x0 in range(0, width, per_byte):
            b = 0
            for k in range(per_byte):
                x = x0 + k
                v = pixel(x, y) if x < width else 0
                b |= v << (8 - bit_depth * (k + 1))
            out.append(b)
    return bytes(out)


def chunk(kind, data):
    return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data) & 0xffffffff)


def png(width, height, palette, pixel=lambda x, y: 0, alphas=None, bit_depth=1):
    """A palette PNG; alphas gives tRNS values for the first palette entries."""
    plte = b''.join(struct.pack('>BBB', c >> 16, (c >> 8) & 255, c & 255) for c in palette)
    data = (b'\x89PNG\r\n\x1a\n'
            + chunk(b'IHDR', struct.pack('>IIBBBBB', width, height, bit_depth, 3, 0, 0, 0))
            + chunk(b'PLTE', plte))
    if alphas:
        data += chunk(b'tRNS', bytes(alphas))
    return (data + chunk(b'IDAT', zlib.compress(rows_bytes(width, height, pixel, bit_depth), 9))
            + chunk(b'IEND', b''))


def split_image(name, width, height, colour):
    """One-colour opaque image in PngImageLoader's split form, /name.p and /name.i."""
    write(name + '.p', struct.pack('>bBb', 3, 1, 1) + struct.pack('>BBB', colour >> 16, (colour >> 8) & 255, colour & 255))
    write(name + '.i', struct.pack('>IIB', width, height, 0)
          + zlib.compress(rows_bytes(width, height, lambda x, y: 0, 1), 9))


def digit_strip(cells):
    """A blank one-colour strip of 8x12 cells (number.png, U_09.png)."""
    return png(8 * cells, 12, [0xFFFFFF], lambda x, y: 0)


# ---------------------------------------------------------------- .bin sheets

# Colours of the one-colour images the sheets cut their parts from (240x320 each, so any
# part fits).
COLOURS = {
    'img_panel': 0x283C78, 'img_hilite': 0xD8A830, 'img_enemy': 0xD84040, 'img_ground': 0x8C8C30,
    'img_boss': 0xA040D0, 'img_shot': 0xFFF060, 'img_bullet': 0xFF8020, 'img_orb': 0x40E040,
    'img_white': 0xF0F0F0, 'img_grey': 0x686868,
    'img_plane0': 0x40C8FF, 'img_plane1': 0x4080FF, 'img_plane2': 0xC0E0FF,
}


class Sheet:
    def __init__(self, frame_count):
        self.images = []
        self.elements = []
        self.frames = [([], []) for _ in range(frame_count)]
        self.actions = []

    def rect(self, image, x, y, w, h):
        """A part: a w x h region of a one-colour image, its top-left at (x, y)."""
        if image not in self.images:
            self.images.append(image)
        element = (self.images.index(image), w, h)
        if element not in self.elements:
            self.elements.append(element)
        return (self.elements.index(element), x, y)

    def frame(self, index, parts=(), boxes=()):
        """boxes: (type, x, y, w, h); type 0 = hit box / layout box, 1 = body box."""
        self.frames[index] = (list(parts), list(boxes))
        return self

    def action(self, *frames, ms=100):
        """An action through the given frames; an int is shown ms, a pair is (frame, ms)."""
        self.actions.append([f if isinstance(f, tuple) else (f, ms) for f in frames])
        return self

    def data(self):
        out = struct.pack('>b', len(self.images))
        for name in self.images:
            b = name.encode('utf-8')
            out += struct.pack('>H', len(b)) + b
        out += struct.pack('>h', len(self.elements))
        for image, w, h in self.elements:
            out += struct.pack('>bhhhhb', 0, 0, 0, w, h, image)
        out += struct.pack('>h', len(self.frames))
        for parts, boxes in self.frames:
            out += struct.pack('>h', len(parts))
            for element, x, y in parts:
                out += struct.pack('>hhhb', element, x, y, 0)
            out += struct.pack('>b', len(boxes))
            for box in boxes:
                out += struct.pack('>hhhhh', *box)
        out += struct.pack('>h', len(self.actions))
        for frames in self.actions:
            out += struct.pack('>h', len(frames))
            for index, ms in frames:
                out += struct.pack('>hh', index, ms)
        return out

    def save(self, name):
        write(name + '.bin', self.data())


def box(x, y, w, h, kind=0):
    return (kind, x, y, w, h)


def centred(image, w, h, sheet):
    return sheet.rect(image, -(w // 2), -(h // 2), w, h)


# Shared layout (relative to the screen centre): soft-key labels at the bottom corners.
OK_BOX = box(-118, 140, 40, 16)      # screen (2,300): "确定"
BACK_BOX = box(78, 140, 40, 16)      # screen (198,300): "返回", "跳过"


def ui_sheets():
    # U_00, GameData.uiAnim: layouts for the title texts, aircraft choice, pause menu, shop and
    # dialogs; sequences 1 (help/credits overlay), 4 (aircraft slot highlight), 5 (loading).
    s = Sheet(47)
    s.frame(0, boxes=[box(-110, -150, 220, 280), box(86, 140, 32, 16)])      # text area, back
    s.frame(8, boxes=[box(-110, -150, 220, 56), box(-60, -88, 120, 100),     # text, big icon
                      box(-105, 22, 60, 60), box(-30, 22, 60, 60), box(45, 22, 60, 60), OK_BOX])
    s.frame(9, [s.rect('img_hilite', 0, 0, 60, 60)])                        # slot highlight
    s.frame(30, [s.rect('img_panel', 0, 0, 140, 22)])                       # shop entry
    s.frame(31, [s.rect('img_hilite', 0, 0, 140, 22)])                      # selected entry
    s.frame(35, boxes=[box(-110, -150, 220, 56), box(-100, -60, 200, 160), OK_BOX])
    items = [box(-70, -80 + 32 * i, 140, 22) for i in range(5)]
    s.frame(36, boxes=items + items + [OK_BOX, BACK_BOX])                    # pause menu
    s.frame(37, [s.rect('img_panel', -80, -92, 160, 170)])                  # pause panel
    s.frame(38, [s.rect('img_white', -15, -3, 30, 6)])                      # loading blink
    shop = [box(-70, -80 + 36 * i, 140, 22) for i in range(4)]
    s.frame(43, boxes=shop + shop)
    packs = [box(-70, -100 + 30 * i, 140, 22) for i in range(4)]
    s.frame(44, boxes=packs + packs + [box(-100, 30, 200, 90)])
    s.frame(45, [s.rect('img_panel', -105, -40, 210, 80)],                   # dialog, [2] text
            [box(-105, -40, 210, 80), box(-105, -40, 210, 80), box(-100, -20, 200, 40)])
    s.frame(46, [s.rect('img_panel', -70, -12, 140, 24)])                   # title menu button
    s.action(1).action(2).action(1).action(1).action(9).action(38, 39).action(1)
    s.save('U_00')

    # U_03, the title: sequence 0 plays once (a title bar growing), frame 7 is the menu
    # backdrop, frame 16 box 1 the menu button.
    s = Sheet(17)
    for i in range(7):
        w = 20 * (i + 1)
        s.frame(i, [s.rect('img_hilite', -w // 2, -110, w, 40)])
    s.frame(7, [s.rect('img_hilite', -80, -110, 160, 40)])
    s.frame(16, boxes=[box(-80, -110, 160, 40), box(-70, 60, 140, 24)])
    s.action(*[(i, 150) for i in range(7)] + [(7, 300)])
    s.save('U_03')

    # U_15: backdrop of the shop, the pause menu and the quit dialog (left black).
    Sheet(1).action(0).save('U_15')

    # U_12: the four upgrade help pages; frame 0 box 0 is the help text box.
    s = Sheet(4)
    for i in range(4):
        s.frame(i, [s.rect('img_hilite', -38 + 20 * i, -70, 16, 8)], [box(-100, -40, 200, 100)])
    s.action(0).save('U_12')

    # U_09.bin: the shop's highlight loop on the first entry.
    s = Sheet(2)
    s.frame(0, [s.rect('img_hilite', -70, -11, 140, 22)])
    s.action(0, 1, ms=300).save('U_09')

    # U_02: results. Sequence 0 the intro (once), 1 the panel, 2 a rank mark; frame 0 boxes
    # [0..3] numbers, [4..6] rank marks, [7..10] label images.
    s = Sheet(3)
    s.frame(0, [s.rect('img_panel', -115, -115, 230, 230)],
            [box(-10, -100 + 40 * i, 110, 20) for i in range(4)]
            + [box(-60 + 40 * i, 70, 30, 30) for i in range(3)]
            + [box(-110, -100 + 40 * i, 90, 20) for i in range(4)])
    s.frame(1, [s.rect('img_panel', -60, -60, 120, 120)])
    s.frame(2, [s.rect('img_hilite', 5, 5, 20, 20)])
    s.action((1, 200), (0, 200)).action(0).action(2)
    s.save('U_02')

    # M_00: level select. Frame 25 draws the five level buttons (level n shows n dots) and
    # holds their boxes; sequences 0-4 the highlight, 5 the opening (once); frame 32 the lock.
    s = Sheet(33)
    parts, boxes = [], []
    for i in range(5):
        y = -110 + 44 * i
        parts.append(s.rect('img_panel', -60, y, 120, 30))
        parts += [s.rect('img_white', -50 + 12 * k, y + 12, 6, 6) for k in range(i + 1)]
        boxes.append(box(-60, y, 120, 30))
    s.frame(25, parts, boxes)
    s.frame(26, [s.rect('img_hilite', -64, -19, 128, 4), s.rect('img_hilite', -64, 15, 128, 4),
                 s.rect('img_hilite', -64, -19, 4, 38), s.rect('img_hilite', 60, -19, 4, 38)])
    s.frame(32, [s.rect('img_grey', -50, -3, 100, 6)])
    for i in range(5):
        s.action(26)
    s.action((25, 500))
    s.save('M_00')

    # U_04: the play HUD. Frame 0 boxes: [0] HP bar, [1] energy bar, [2] [3] the U_15/U_10
    # icons, [4] bomb digits, [5] score digits, [6] [7] spare, [8] the HP bar's slider. Frames 1
    # and 2 fill the bars (drawn at their centres), 3 is the slider.
    s = Sheet(8)
    s.frame(0, [s.rect('img_panel', -117, -157, 84, 16)],
            [box(-115, -155, 80, 6), box(-115, -147, 80, 4), box(-24, -157, 12, 12),
             box(40, -157, 12, 12), box(-10, -158, 40, 14), box(54, -158, 64, 14),
             box(-120, 140, 240, 20), box(-120, 140, 240, 20), box(-115, -155, 8, 6)])
    s.frame(1, [s.rect('img_orb', -40, -3, 80, 6)])
    s.frame(2, [s.rect('img_shot', -40, -2, 80, 4)])
    s.frame(3, [s.rect('img_white', -4, -3, 8, 6)])
    s.action(0).save('U_04')

    # U_13 (command) and U_01 (pilots, frames 0 and 1): dialogue portraits drawn at the screen
    # centre. Boxes [0] [1] the two text lines (their widths wrap the text), [2] the name.
    for name, colours in (('U_13', ['img_grey']), ('U_01', ['img_plane0', 'img_hilite'])):
        s = Sheet(len(colours))
        for i, colour in enumerate(colours):
            s.frame(i, [s.rect('img_panel', -120, 110, 240, 50), s.rect(colour, -116, 62, 40, 46)],
                    [box(-110, 134, 220, 13), box(-110, 147, 220, 13), box(-110, 116, 80, 14)])
            s.action(i)
        s.save(name)

    # Intro CG: C_00 frame 0 boxes [0] text, [1] skip; C_01 sequence 0 (played twice), 1, and
    # frame 7 boxes [0] text, [1] skip.
    s = Sheet(1)
    s.frame(0, [s.rect('img_grey', -40, -150, 80, 30)], [box(-110, -110, 220, 220), BACK_BOX])
    s.action(0).save('C_00')
    s = Sheet(8)
    s.frame(0, [s.rect('img_enemy', -30, -60, 60, 40)])
    s.frame(1, [s.rect('img_enemy', -45, -75, 90, 60)])
    s.frame(7, [s.rect('img_enemy', -45, -140, 90, 60)], [box(-110, -40, 220, 170), BACK_BOX])
    s.action(0, 1, ms=250).action(7)
    s.save('C_01')

    # A_00: take-off. Sequence 3 the runway overlay (once, then held), 1 the wait before the
    # plane leaves (once), frames 0 and 8 drawn, frame 10 box 0 the plane's start.
    s = Sheet(11)
    s.frame(9, [s.rect('img_grey', -20, -160, 40, 320)])
    s.frame(10, boxes=[box(-15, 90, 30, 30)])
    s.action(0).action((1, 500), (1, 500)).action(8).action((9, 1000))
    s.save('A_00')

    # A_01: the story after a level, sequence 1 (once).
    s = Sheet(4)
    s.frame(1, [s.rect('img_boss', -40, -32, 80, 64)])
    s.frame(2, [s.rect('img_bullet', -50, -50, 100, 100)])
    s.action(0).action(1, 2, 3, ms=500)
    s.save('A_01')

    # Play-time overlays: T_16 the boss warning (sequence 0 once), U_14 the three tutorial
    # banners (sequences 0-2, ten loops each).
    s = Sheet(2)
    s.frame(0, [s.rect('img_enemy', -100, -12, 200, 24)])
    s.action(*[i % 2 for i in range(6)], ms=200).save('T_16')
    s = Sheet(4)
    for i, colour in enumerate(['img_hilite', 'img_orb', 'img_white']):
        s.frame(i, [s.rect(colour, -90, -10, 180, 20)])
        s.action(i, 3)
    s.save('U_14')

    # S_06: the overlay that scrolls over levels 3 and 4 (frame 0).
    s = Sheet(1)
    s.frame(0, [s.rect('img_grey', -110, -30, 50, 60), s.rect('img_grey', 60, -20, 40, 40)])
    s.action(0).save('S_06')


def play_sheets():
    # X_00..X_02: the three fighters. GameLevel plays sequence (level-1)*3 + 0 left, 1 idle,
    # 2 right, and reads the gun points and body box of these frames (per aircraft):
    poses = [[4, 0, 2, 6, 15, 22, 68, 84, 76],
             [4, 0, 2, 6, 14, 22, 124, 108, 116],
             [24, 40, 56, 32, 48, 64, 18, 0, 8]]
    # Boxes 0-6 are the gun points (odd ones left, even ones right), box 7 the type-1 body box.
    guns = [box(-2, -14, 4, 4), box(-9, -8, 4, 4), box(5, -8, 4, 4), box(-14, -4, 4, 4),
            box(10, -4, 4, 4), box(-18, 0, 4, 4), box(14, 0, 4, 4), box(-5, -5, 10, 10, 1)]
    sizes = [(24, 24), (28, 24), (32, 26)]
    for n in range(3):
        s = Sheet(126)
        w, h = sizes[n]
        image = 'img_plane%d' % n
        for seq, index in enumerate(poses[n]):
            pw = w if seq % 3 == 1 else w - 6
            s.frame(index, [s.rect(image, -(pw // 2), -(h // 2), pw, h)], guns)
            s.action(index)
        # Sequence 9: the large icon of the aircraft choice (drawn 25 px above its box bottom).
        s.frame(125, [s.rect(image, -24, -40, 48, 48)])
        s.action(125)
        s.save('X_%02d' % n)

    # Shots: box 0 of action 0's first frame is the hit box; an Actor draws sequence
    # "spacing" (its shot type, up to 11), so every shot sheet has 12 sequences.
    def shot(name, image, w, h):
        s = Sheet(1)
        s.frame(0, [centred(image, w, h, s)], [box(-(w // 2), -(h // 2), w, h)])
        for i in range(12):
            s.action(0)
        s.save(name)
    for name in ('X_03', 'X_04', 'X_05'):
        shot(name, 'img_shot', 4, 10)
    for name in ('B_09', 'B_11'):
        shot(name, 'img_bullet', 6, 6)
    for name in ('B_12', 'B_13', 'B_14', 'B_15'):
        shot(name, 'img_bullet', 8, 8)
    shot('O_07', 'img_bullet', 10, 10)

    # Enemies (Enemy2 kinds 0-8): sequence 0 .. 6 (kind 0 turns through 0-3, kind 8 plays
    # 0-3), every frame with hit box 0. G_ the ground kind 0, P_/H_/J_ the fliers, O_06 the
    # homing minion of the level 4 and 5 bosses.
    names = (['G_%02d' % i for i in range(6)] + ['P_%02d' % i for i in range(9)]
             + ['H_01', 'J_01', 'O_06'])
    for name in names:
        s = Sheet(1)
        s.frame(0, [centred('img_ground' if name[0] == 'G' else 'img_enemy', 24, 24, s)],
                [box(-10, -10, 20, 20)])
        for i in range(7):
            s.action(0)
        s.save(name)

    # Bosses (kinds 9/10: O_00..O_03, O_05, O_04 on the first run; O_05 is also the mech of the
    # mission dialogue). Sequences 0-6 the boss, 7-10 the shot look when O_02/O_03 are fired
    # as shots. Frames read for bounds and gun points (getParts(a, b) needs b+1 boxes), with
    # the box count each needs; box 0 is the hit box at the centre, boxes 1-12 gun points.
    need = {0: 13, 1: 1, 2: 7, 4: 2, 10: 1, 12: 1, 14: 7, 15: 7, 17: 5, 18: 1, 19: 7, 27: 1,
            30: 9, 33: 1, 59: 1}
    boxes = [box(-6, -6, 12, 12)] + [box(-36 + 14 * (i % 6), -8 + 16 * (i // 6), 8, 8)
                                     for i in range(12)]
    for n in range(6):
        s = Sheet(61)
        body = centred('img_boss', 80, 64, s)
        for index, count in need.items():
            s.frame(index, [body], boxes[:count])
        s.frame(60, [centred('img_bullet', 10, 10, s)], [box(-5, -5, 10, 10)])
        for i in range(11):
            s.action(0 if i < 7 else 60)
        s.save('O_%02d' % n)

    # Pickups (Enemy): sequence 0, every frame with box 0. E_02..E_05 the energy orbs
    # ("/E_0"+(side+2)), zhandan the bomb.
    for name, image, size in (('E_02', 'img_orb', 10), ('E_03', 'img_orb', 12), ('E_04', 'img_orb', 14),
                              ('E_05', 'img_orb', 18), ('zhandan', 'img_white', 12)):
        s = Sheet(1)
        s.frame(0, [centred(image, size, size, s)], [box(-(size // 2), -(size // 2), size, size)])
        s.action(0).save(name)

    # G_06: a kind-0 wreck, sequences 0-3 (the enemy's last sequence).
    s = Sheet(1)
    s.frame(0, [centred('img_grey', 20, 14, s)])
    for i in range(4):
        s.action(0)
    s.save('G_06')

    # Effects: baozha the hit flash (sequence 0, once); T_05 the death, sequences 0-5 (once
    # each); T_10 the plane's hit overlay, sequence 11 (once); K_00 the plane's death flash;
    # Z_00 the bomb at the screen centre; Z_02 the energy beam (frame 0 box 0 is the beam's
    # reach, sequence 0) and its shadow (sequence 1).
    s = Sheet(2)
    s.frame(0, [centred('img_white', 16, 16, s)])
    s.action(0, 1, ms=50).save('baozha')
    s = Sheet(3)
    s.frame(0, [centred('img_bullet', 16, 16, s)]).frame(1, [centred('img_bullet', 28, 28, s)])
    for i in range(6):
        s.action(0, 1)
    s.save('T_05')
    s = Sheet(2)
    s.frame(0, [centred('img_white', 28, 28, s)])
    for i in range(12):
        s.action(0, 1, 0, 1, ms=50)
    s.save('T_10')
    s = Sheet(4)
    for i in range(3):
        s.frame(i, [centred('img_white', 20 * (i + 1), 20 * (i + 1), s)])
    s.action(0, 1, 2, 3).save('K_00')
    s = Sheet(3)
    s.frame(0, [centred('img_white', 200, 200, s)]).frame(1, [centred('img_white', 120, 120, s)])
    s.action(0, 1, 2).save('Z_00')
    s = Sheet(2)
    s.frame(0, [s.rect('img_white', -6, -150, 12, 300)], [box(-15, -150, 30, 300)])
    s.action(0).action(1)
    s.save('Z_02')


def images():
    for name, colour in COLOURS.items():
        split_image(name, 240, 320, colour)
    # BitmapFont: 10 x 13 cells of 14x14, blank.
    write('font.png', png(140, 182, [0xFFFFFF], lambda x, y: 0))
    write('number.png', digit_strip(12))     # 12 cells: ResultStage's numbers
    write('U_09.png', digit_strip(10))         # 10 cells: the HUD's numbers
    plain = {'S_00.png': (240, 320, 0x101830), 'S_01.png': (240, 320, 0x183018),
             'S_02.png': (240, 320, 0x302418), 'logo0.png': (120, 60, 0x283C78),
             'music.png': (48, 48, 0xD8A830), 'U_10.png': (12, 12, 0xD8A830),
             'U_15.png': (12, 12, 0xF0F0F0), 'U_17.png': (12, 12, 0x686868)}
    for i in range(4):
        plain['tz_%02d.png' % i] = (60, 14, 0x8080A0)
    for name, (w, h, colour) in plain.items():
        write(name, png(w, h, [colour]))
    write('fog0.png', png(32, 24, [0xFFFFFF], alphas=[90]))
    write('fog1.png', png(48, 32, [0xFFFFFF], alphas=[90]))


def data_files():
    write('setting.ini', b'debug false\r\nusePng false\r\n')
    # MapList.bin: no level indexes; one StageInfo entry (ScrollStage reads entry 0): ints kind,
    # flagB, flagC, startFrame, endFrame, durationTicks, UTF title (levelPrefix), UTF body
    # (levelName), three unused ints. All 0 / empty: kind 0 and flags 0 give two lanes (the fog
    # of levels 2 and 4 goes in lane 0) and no scripted objects, so sce01.bin needs no slots.
    write('MapList.bin', struct.pack('>ii', 0, 1) + struct.pack('>6i', *[0] * 6)
          + struct.pack('>HH', 0, 0) + struct.pack('>3i', 0, 0, 0))
    write('sce01.bin', struct.pack('>ii', 0, 0))          # no bytes, no object slots
    write('PlaneLevel.bin', struct.pack('>ii', 0, 0))     # no bytes, no entries
    # Music "0" (title), "1" (play), "2" (boss): MusicPlayer opens "/<name>.wav". One second
    # of silence, 8 kHz mono 16-bit PCM.
    pcm = bytes(2 * 8000)
    wav = (b'RIFF' + struct.pack('<I', 36 + len(pcm)) + b'WAVEfmt '
           + struct.pack('<IHHIIHH', 16, 1, 1, 8000, 16000, 2, 16) + b'data'
           + struct.pack('<I', len(pcm)) + pcm)
    for name in ('0', '1', '2'):
        write(name + '.wav', wav)


if __name__ == '__main__':
    os.makedirs(OUT, exist_ok=True)
    ui_sheets()
    play_sheets()
    images()
    data_files()
