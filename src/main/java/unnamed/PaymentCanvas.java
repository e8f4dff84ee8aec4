/*
 * Full-screen "loading" canvas that runs a purchase flow on its own thread. The constructor stores
 * the order in static fields and sets state 1; startPayment starts run, which repaints every 100
 * ms, builds a PaymentScreen once while state is 1 and shows it. onPayResult records the outcome
 * and sets state 2. The next pass of run then copies the result, sets state 0, shows nextScreen
 * and ends the thread.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public final class PaymentCanvas extends Canvas implements Runnable {

    private MIDlet midlet;
    private Display display;
    private Displayable nextScreen;
    /**
     * Static and shared by all instances. Values: -1 before any canvas, 1 while ordering, 2 when a
     * result is ready, 0 after returning.
     */
    private static byte state = -1;
    private int width, height;
    private static String orderId = "";
    private static int itemIndex;
    private static int payType = 0;
    private int pendingResult;
    /**
     * Values: -1 while a payment is pending, 2 when it succeeded, 0 when it did not complete.
     */
    public static int result = -1;
    private PaymentScreen paymentScreen;


    /**
     * @param midlet 游戏主MIDlet
     * @param display 游戏显示对象
     * @param displayable 支付过程完成之后显示的对象
     * @param item_num 商品索引
     * @param txn_type 支付类型
     * @param order_id 订单号
     */
    
    public PaymentCanvas(MIDlet midlet, Display display, 
    		Displayable displayable, int item_num, int txn_type, String order_id) {
    	
    	Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    	paymentScreen = null;
    	
        setFullScreenMode(true);
        this.display = display;
        this.nextScreen = displayable;

        this.width = getWidth();
        this.height = getHeight();
        this.midlet = midlet;
        // Cleared here so the outcome of an earlier payment is not read as this one's.
        result = -1;
       
        // 保存支付参数
        orderId = order_id;
        payType = txn_type;
        itemIndex = item_num;
        pendingResult = 0;
        state = 1; // 支付操作
   
    }

    public final void startPayment() {

    	Thread th = new Thread(this);
        th.start();

    }

    public final void run() {

    	while (true) {

    		repaint();

    		if (state == 1) {
    			
    			String channelID="108";
    			
    			String ltid;
    			
    			// Pads the item index to two digits: 7 becomes "07", and 12 stays "12".
    			String purchase_num = itemIndex + "";
    		
    			// 进行两位数调整
    			if (purchase_num.length() < 2)
    				purchase_num = "0" + purchase_num;
    			
    			
    			ltid = null;
    			
    			// The null check stops a new screen being built on every 100 ms pass while state
    			// stays 1.
    			if (paymentScreen == null) {
    				try {
    					// 定购
    					paymentScreen = new PaymentScreen(midlet, this, ShopConfig.regionCode, ShopConfig.areaCode, purchase_num, channelID, payType,
    							ShopConfig.itemNames[itemIndex], orderId, ShopConfig.supportPhone);
    				}
    				catch (Exception e) {
    					System.out.println("err : " + e);
    					e.printStackTrace();
    				}
    			
    				paymentScreen.setCanvas(this);
    				Display.getDisplay(midlet).setCurrent(paymentScreen);
    			}
    		
    		} else if (state == 2) {

    			// 支付结束，返回下一画面
    			result = pendingResult;
    			state = 0;
    			display.setCurrent(nextScreen);
    			
    			return;
    		}
    		try {
    			// Paces the loop at about ten passes a second, so a result can take up to 100 ms
    			// to be acted on.
    			Thread.sleep(100);
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    	}

    }

    /**
     * Sets result at once and also pendingResult, which run copies into result when it sees state
     * 2.
     */
    public final void onPayResult(boolean bSuccess) {
        if (bSuccess) {
            System.out.println("callback-----支付成功");
            pendingResult = 2;
            result = 2;
            state = 2;
        } else {
            pendingResult = 0;
            result = 0;
            state = 2;
            System.out.println("callback-----未完成支付");
        }
    }

    /**
     * The BOTTOM|HCENTER anchor puts the text just above the middle of the screen, centered across
     * it.
     */
    protected final void paint(Graphics g) {
        width = getWidth();
        height = getHeight();
        g.setColor(0xffffff);
        g.fillRect(0, 0, width, height);
        g.setColor(0);
        g
                .drawString("加载中...", width / 2, height / 2,
                        Graphics.BOTTOM | Graphics.HCENTER);

    }
    
    /**
     * Both key handlers are empty, so keys do nothing on this canvas.
     */
    protected final void keyPressed(int keyCode) {
        
    }

    protected final void keyReleased(int keyCode) {
        
    }

}
