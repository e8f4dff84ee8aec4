package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * STAND-IN for the carrier billing SDK's order screen, which is not part of this project: billing
 * is not rebuilt. This plain Canvas only shows the order it was given and, on any key, answers
 * PaymentCanvas.onPayResult(false). It always answers unpaid; nothing is charged.
 */
public final class PaymentScreen extends Canvas {

    private PaymentCanvas canvas;
    private String[] order;

    public PaymentScreen(MIDlet midlet, PaymentCanvas canvas, String region, String area,
            String purchaseNum, String channel, int payType, String itemName, String orderId, String phone) {
        setFullScreenMode(true);
        this.canvas = canvas;
        order = new String[] {
            "计费替代界面（不接入计费，不扣费）",
            "商品：" + itemName + " (" + purchaseNum + ")",
            "支付类型：" + payType,
            "地区：" + region + " " + area + "  渠道：" + channel,
            "客服电话：" + phone,
            "订单：" + orderId
        };
    }

    public final void setCanvas(PaymentCanvas canvas) {
        this.canvas = canvas;
    }

    protected final void paint(Graphics g) {
        Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        g.setColor(0xffffff);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(0);
        g.setFont(font);
        // Each order line is wrapped to the screen width, drawn from the top.
        Vector lines = new Vector();
        for (int i = 0; i < order.length; i++) {
            String[] wrapped = GameUtil.wrapText(font, order[i], getWidth() - 10);
            for (int j = 0; j < wrapped.length; j++) {
                lines.addElement(wrapped[j]);
            }
        }
        for (int i = 0; i < lines.size(); i++) {
            g.drawString((String) lines.elementAt(i), 5, 5 + i * font.getHeight(), Graphics.TOP | Graphics.LEFT);
        }
        g.drawString("按任意键返回（未支付）", getWidth() / 2, getHeight() - 5, Graphics.BOTTOM | Graphics.HCENTER);
    }

    /**
     * Any key ends the order unpaid.
     */
    protected final void keyPressed(int keyCode) {
        canvas.onPayResult(false);
    }
}
