package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Stand-in for the SMS billing service. It is not rebuilt here: pay() always answers unpaid,
 * so every payment fails and nothing is granted. Its screens show texts 200 and up.
 */
public class Payment {
    // 0 idle, 1 confirm, 3 failed, 4 paid, 5 done
    public int state;
    public final int stateFailed = 3;
    public final int stateSuccess = 4;
    public final int stateDone = 5;
    private int item;

    public void begin(int item, int mode) {
        this.item = item;
        state = 1;
    }

    // the billing service's answer: never paid here
    public boolean pay() {
        return false;
    }

    public void retry() {
        state = 1;
    }

    public void cancel() {
        state = 0;
    }

    public void paint(Graphics g) {
        String text = getItemText(item);
        if (state == 1) {
            text = new StringBuffer().append(text).append(Screen.texts[213]).toString();
        } else if (state == stateFailed) {
            text = Screen.texts[214];
        } else if (state == stateSuccess || state == stateDone) {
            text = Screen.texts[215];
        }
        ShopCanvas.drawWrappedText(g, text, Screen.width - 20, 10, 10, 25, 0xa24800);
        Screen.drawSoftKeys(g, 0, 0);
    }

    public String getItemText(int i) {
        return Screen.texts[200 + i];
    }

    public String getOfferText(int i) {
        return Screen.texts[200 + i];
    }
}
