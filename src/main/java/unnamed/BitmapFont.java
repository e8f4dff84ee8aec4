/*
 * Draws text from a single atlas image of 14×14 glyph cells. A character's row and column in
 * glyphMap give its cell in the atlas, and each character is shown by clipping to one cell and
 * shifting the whole atlas under it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BitmapFont {
    private Image fontImage;
    private int charWidth;
    private int charHeight;
    /**
     * Row r, column c here maps to atlas pixel (c*14, r*14); for example, '返' at row 0, column 4
     * maps to (56,0).
     */
    private static final char[][] glyphMap = {
        {'下','上','一','步','返','回','取','消','菜','单'},
        {'商','城','小','能','量','块','大','敌','人','击'},
        {'杀','率','评','分','普','通','复','活','保','留'},
        {'状','态','满','退','出','游','戏','继','续','帮'},
        {'助','音','乐','确','定','是','否','双','倍','全'},
        {'屏','吸','取','槽','上','限','血','购','买','开'},
        {'始','此','商','品','将','消','费','元','您','吗'},
        {'需','要','收','集','齐','全','每','关','的','隐'},
        {'藏','星','球','或','者','开','启','禁','区','成'},
        {'功','恭','喜','祝','愉','快','获','取','能','量'},
        {'跳','过','无','限','复','活','存','于','：','、'},
        {'！','，','。','？','（','）','Q','Q','A','B'},
        {'中','心','超','级','炸','弹',' '}
    };

    public BitmapFont() {
        // The field is always null in a fresh instance, so every BitmapFont loads the atlas
        // itself.
        if (this.fontImage == null) {
            this.fontImage = GameUtil.loadImage("/font.png");
            this.charWidth = 14;
            this.charHeight = 14;
        }
    }

    public final int getCharWidth() {
        return this.charWidth;
    }

    public final int getCharHeight() {
        return this.charHeight;
    }

    public final void drawString(Graphics g, String str, int x, int y, int color) {
        char[] chars = str.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int srcX = 0;
            int srcY = 0;
            for (int refY = 0; refY < glyphMap.length; refY++) {
                for (int refX = 0; refX < glyphMap[refY].length; refX++) {
                    if (glyphMap[refY][refX] == chars[i]) {
                        srcX = refX * this.charWidth;
                        srcY = refY * this.charHeight;
                        break;
                    }
                }
            }
            // Glyphs use a fixed advance, so the character at index 3 starts at x+42.
            int drawX = x + (i * this.charWidth);
            // Clip to one glyph cell and offset the atlas so only that glyph shows
            int clipX = g.getClipX();
            int clipY = g.getClipY();
            int clipWidth = g.getClipWidth();
            int clipHeight = g.getClipHeight();
            g.setClip(drawX, y, this.charWidth, this.charHeight);
            g.drawImage(this.fontImage, drawX - srcX, y - srcY, 0);
            // Restores the caller's clip so drawing after this call is not limited to the last
            // glyph cell.
            g.setClip(clipX, clipY, clipWidth, clipHeight);
        }
    }
}
