package unnamed;

import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ShopCanvas
  extends Canvas
  implements Runnable
{
  public short viewX;
  public short viewY;
  public short tick;
  public byte status;
  public Image cornerImage;
  public Image slotImage;
  public Image selectedSlotImage;
  public Image slotIcon;
  short panelWidth;
  byte panelHeight;
  public byte selectedItem;
  public byte shopState;
  public byte shopStep;
  public byte item1Owned;
  public byte item2Owned;
  public byte item3Owned;
  public byte item5Owned;
  public byte purchasedTier;
  public byte item4Owned;
  public byte directEntry;
  public short tickerOffset;
  public short menuItemCount;
  public byte reviveState;
  
  /**
   * Entries with value 420 to 499, or above 700, hold a count followed by a list of pairs. Only
   * the first of each pair is rewritten through mapValue. The value 700 itself is skipped.
   */
  public final void remapTiles()
  {
    int i1 = 0;
    int i2 = 0;
    for (int i3 = 0; i3 < ItemUtil.getCount(); i3++) {
      if (((ItemUtil.getValue(i3, 0) >= 420) && (ItemUtil.getValue(i3, 0) < 500)) || (ItemUtil.getValue(i3, 0) > 700))
      {
        short s1;
        int i4;
        // entries between 700 and 800 keep their count and list further along
        if ((ItemUtil.getValue(i3, 0) > 700) && (ItemUtil.getValue(i3, 0) < 800))
        {
          s1 = ItemUtil.getValue(i3, 3);
          i4 = 6;
        }
        else
        {
          s1 = ItemUtil.getValue(i3, 2);
          i4 = 3;
        }
        for (int i5 = 0; i5 < s1; i5++)
        {
          short s2 = ItemUtil.getValue(i3, i4 + i5 * 2);
          int i6 = 0;
          ItemUtil.setValue(i3, i4 + i5 * 2, ItemUtil.mapValue(i6, s2, 0));
        }
      }
    }
  }
  
  public final void drawTabButton(Graphics g, int x, int y, int style)
  {
    int i2 = 0;
    int i3 = 0;
    int i4 = 0;
    int i5 = 0;
    int i6 = 0;
    switch (style)
    {
    case 0: 
      i2 = 2953728;
      i3 = 10354745;
      i4 = 15537243;
      i5 = 16732297;
      i6 = 16754371;
      break;
    case 1: 
      i2 = 655419;
      i3 = 3107765;
      i4 = 7196662;
      i5 = 10019070;
      i6 = 15333887;
      break;
    case 2: 
      i2 = 2953728;
      i3 = 5119232;
      break;
    case 3: 
      i2 = 655419;
      i3 = 1058893;
    }
    // Styles 0 and 1 layer five colours. Styles 2 and 3 use two. Any other style draws with colour
    // 0.
    g.setColor(i2);
    g.fillRect(x + 1, y + 0, 65, 11);
    g.fillRect(x + 0, y + 1, 67, 9);
    if (style < 2)
    {
      g.setColor(i3);
      g.fillRect(x + 1, y + 0, 65, 10);
      g.fillRect(x + 0, y + 1, 67, 7);
      g.setColor(i4);
      g.fillRect(x + 1, y + 1, 65, 7);
      g.setColor(i5);
      g.fillRect(x + 1, y + 2, 65, 3);
      g.setColor(i6);
      g.fillRect(x + 1, y + 3, 65, 1);
    }
    else
    {
      g.setColor(i3);
      g.fillRect(x + 1, y + 1, 65, 10);
      g.fillRect(x + 0, y + 1, 67, 7);
    }
  }
  
  public final void drawBeveledFrame(Graphics g, int x, int y)
  {
    int i1 = 13338180;
    int i2 = 14200171;
    int i3 = 11698487;
    int i4 = 8004867;
    g.setColor(i1);
    g.fillRect(x + 5, y + 3, 61, 85);
    g.fillRect(x + 4, y + 4, 63, 83);
    g.fillRect(x + 3, y + 5, 65, 81);
    g.setColor(i2);
    g.fillRect(x + 3, y + 1, 65, 91);
    g.fillRect(x + 2, y + 1, 67, 89);
    g.fillRect(x + 1, y + 2, 69, 87);
    g.fillRect(x + 0, y + 3, 71, 85);
    g.setColor(i3);
    g.fillRect(x + 4, y + 1, 63, 89);
    g.fillRect(x + 3, y + 2, 65, 87);
    g.fillRect(x + 2, y + 3, 67, 85);
    g.fillRect(x + 1, y + 4, 69, 83);
    g.setColor(i4);
    g.fillRect(x + 4, y + 2, 63, 87);
    g.fillRect(x + 3, y + 3, 65, 85);
    g.fillRect(x + 2, y + 4, 67, 83);
  }
  
  public final void drawSlotCard(Graphics g, int x, int y, int style)
  {
    int i3 = 0;
    int i2 = style == 0 ? 10379057 : 14857594;
    g.setColor(i2);
    if (style < 2) {
      g.fillRect(x + 24, y + 0, 92, 27);
    }
    if (style == 0)
    {
      g.drawImage(selectedSlotImage, x + 0, y + 0, 0);
      // The right end is the same image drawn with transform 2 beside the 92-pixel middle fill.
      // Style 2 widens the card to 126.
      Screen.drawRegion(selectedSlotImage, g, 0, 0, selectedSlotImage.getWidth(), selectedSlotImage.getHeight(), 2, x + 116, y + 0, 0);
    }
    else if (style == 1)
    {
      g.drawImage(slotImage, x + 0, y + 0, 0);
      Screen.drawRegion(slotImage, g, 0, 0, slotImage.getWidth(), slotImage.getHeight(), 2, x + 116, y + 0, 0);
    }
    else if (style == 2)
    {
      g.fillRect(x + 0, y + 0, 126, 27);
      Screen.drawRegion(slotImage, g, 0, 0, slotImage.getWidth(), slotImage.getHeight(), 2, x + 126, y + 0, 0);
      g.drawImage(slotIcon, x + 2, y + 2, 0);
    }
  }
  
  public final void drawCornerPanel(Graphics g, int x, int y)
  {
    int i2 = 13802077;
    int i3 = 10903102;
    g.setColor(i2);
    g.fillRect(x + 4, y + 16, 137, 35);
    g.fillRect(x + 16, y + 4, 113, 59);
    // the same corner image, mirrored into all four corners
    g.drawImage(cornerImage, x + 0, y + 0, 0);
    Screen.drawRegion(cornerImage, g, 0, 0, cornerImage.getWidth(), cornerImage.getHeight(), 1, x + 0, y + (panelHeight - cornerImage.getHeight()), 0);
    Screen.drawRegion(cornerImage, g, 0, 0, cornerImage.getWidth(), cornerImage.getHeight(), 2, x + (panelWidth - cornerImage.getWidth()), y + 0, 0);
    Screen.drawRegion(cornerImage, g, 0, 0, cornerImage.getWidth(), cornerImage.getHeight(), 3, x + (panelWidth - cornerImage.getWidth()), y + (panelHeight - cornerImage.getHeight()), 0);
    g.setColor(i3);
    // These border lines sit at fixed offsets, so they meet the corners only when panelWidth and
    // panelHeight fit them.
    g.fillRect(x + 16, y + 4, 113, 1);
    g.fillRect(x + 16, y + 62, 113, 1);
    g.fillRect(x + 4, y + 16, 1, 35);
    g.fillRect(x + 140, y + 16, 1, 35);
  }
  
  public final void paintShop(Graphics g)
  {
    g.setClip(0, 0, Screen.width - 0, Screen.height - 0);
    int i1 = 15912599;
    int i2 = 4463616;
    int i3 = 5055249;
    int i4 = 8277038;
    int i5 = Screen.width - 0;
    int i6 = Screen.height - 0;
    g.setColor(i4);
    g.fillRect(0, 0, i5, 0);
    g.setColor(i3);
    g.fillRect(0 + 1, 0 + 1, i5 - 2, i6 - 2);
    g.setColor(i2);
    g.drawRect(0 + 2, 0 + 2, i5 - 4, i6 - 4);
    g.setColor(i1);
    g.fillRect(0 + 3, 0 + 3, i5 - 6, i6 - 6);
    
    int i7 = Screen.fontHeight + 10 + 5;
    int i8 = Screen.charWidth + 1;
    int i9 = Screen.width - 20;
    // Rows are 25 pixels apart (a 23-pixel bar plus a 2-pixel gap). The usable height is rounded
    // down to whole rows and the spare pixels split above. Height 208 gives 188, rounded to 175,
    // so i11 = i7 + 6.
    int i10 = (Screen.height - 20) / 25 * 25;
    int i11 = i7 + (Screen.height - 20 - i10) / 2;
    if (shopState == 0)
    {
      // title of four characters, centred
      Screen.drawTitle(g, "秘籍商店", (short)((Screen.width - i8 * 4) / 2), (short)i11, 0, true);
      // Menu entry 7 is bought as item 11 (see handleKey), so the cursor is mapped back when the
      // menu shows again.
      if (selectedItem == 11) {
        selectedItem = 7;
      }
      for (int i12 = 0; i12 < menuItemCount; i12++)
      {
        int i13 = selectedItem == i12 ? 10379057 : 14857594;
        
        g.setColor(i13);
        g.fillRect(10, i11 + Screen.fontHeight + 5 + i12 * 25, i9, 23);
        
        int i14 = selectedItem == i12 ? 14857594 : 10379057;
        
        g.setColor(i14);
        // Rows 7 and 8 skip to texts 225 and 226 because 223 and 224 label the two-option list
        // below. Rows past 8 get a bar but no text.
        if (i12 < 7) {
          g.drawString(Screen.texts[(216 + i12)], 20, i11 + Screen.fontHeight + 5 + i12 * 25 + 2, 0);
        } else if (i12 == 7) {
          g.drawString(Screen.texts[225], 20, i11 + Screen.fontHeight + 5 + i12 * 25 + 2, 0);
        } else if (i12 == 8) {
          g.drawString(Screen.texts[226], 20, i11 + Screen.fontHeight + 5 + i12 * 25 + 2, 0);
        }
      }
      // notice scrolling from right to left, restarting once it has left the screen
      g.setColor(10635008);
      g.drawString(new StringBuffer().append("本游戏消费上限").append(Screen.spendLimit).append("元，达到上限后将不再收取任何费用。").toString(), Screen.width - tickerOffset, 12, 0);
      // Moves 2 pixels per paint. It resets once the offset exceeds the text width plus the screen
      // width, that is, once the text has fully left the left edge.
      tickerOffset = ((short)(tickerOffset + 2));
      if (tickerOffset > g.getFont().stringWidth(new StringBuffer().append("本游戏消费上限").append(Screen.spendLimit).append("元，达到上限后将不再收取任何费用。").toString()) + Screen.width) {
        tickerOffset = 0;
      }
    }
    else if ((shopState != 1) && (shopState != 2))
    {
      if ((shopState != 3) && (shopState != 4) && (shopStep <= 1))
      {
        if ((shopState >= 7) && (shopState <= 10))
        {
          if (shopStep == 1)
          {
            // This list has at most two entries, so a cursor left over from the menu is clamped.
            if (selectedItem > 1) {
              selectedItem = 0;
            }
            if (shopState == 7)
            {
              for (int i12 = 0; i12 < 2; i12++)
              {
                int i13 = selectedItem == i12 ? 10379057 : 14857594;
                
                g.setColor(i13);
                g.fillRect(10, i11 + i12 * 25, i9, 23);
                
                int i14 = selectedItem == i12 ? 14857594 : 10379057;
                
                g.setColor(i14);
                g.drawString(Screen.texts[(223 + i12)], 20, i11 + i12 * 25 + 2, 0);
              }
            }
            else
            {
              g.setColor(10379057);
              g.fillRect(10, i11, i9, 23);
              g.setColor(14857594);
              g.drawString(Screen.texts[224], 20, i11 + 2, 0);
            }
          }
          else if (shopStep == 0)
          {
            // States 7 and 8 show the same offer text, 8.
            if (shopState < 9) {
              drawWrappedText(g, Game.payment.getOfferText(8), i9, 10, 10, 25, 10635008);
            } else {
              drawWrappedText(g, Game.payment.getOfferText(shopState), i9, 10, 10, 25, 10635008);
            }
          }
          else
          {
            Game.payment.paint(g);
          }
        }
        else if (shopState == 12)
        {
          if (shopStep == 0) {
            drawWrappedText(g, Game.payment.getOfferText(12), i9, 10, 10, 25, 10635008);
          } else {
            Game.payment.paint(g);
          }
        }
      }
      else
      {
        Game.payment.paint(g);
        // hand out the bought item once the payment has gone through
        if (Game.payment.state == Game.payment.stateSuccess)
        {
          // Setting stateDone before granting means repeated paints hand the item out only once
          // per payment.
          Game.payment.state = Game.payment.stateDone;
          switch (selectedItem)
          {
          case 0: 
            Screen.money += 20000;
            break;
          case 1: 
            // Item 1 counts as owned at 2, the others at 1. The ownership checks in paintShop and
            // handleKey rely on these values.
            item1Owned = 2;
            break;
          case 2: 
            item2Owned = 1;
            break;
          case 3: 
            item3Owned = 1;
            break;
          case 4: 
            item4Owned = 1;
            Screen.money += 20000;
            item2Owned = 1;
            item5Owned = 1;
            Game.player.effectTimer = 10;
            Game.effects.spawn(Game.player.getX(0), Game.player.getY(0) + Game.player.getHeight(0), (short)80, (byte)1, (byte)0, false, "", (byte)0, (byte)0);
            Game.player.updateStats();
            Game.player.energy = Game.player.maxEnergy;
            Game.player.statPoints += 6;
            break;
          case 5: 
            item5Owned = 1;
            Game.player.effectTimer = 10;
            Game.effects.spawn(Game.player.getX(0), Game.player.getY(0) + Game.player.getHeight(0), (short)80, (byte)1, (byte)0, false, "", (byte)0, (byte)0);
            Game.player.updateStats();
            Game.player.energy = Game.player.maxEnergy;
            break;
          case 6: 
            Game.effects.spawn(Game.player.getX(0), Game.player.getY(0), (short)80, (byte)0, (byte)0, false, "", (byte)0, (byte)0);
            Game.player.statPoints += 6;
            Game.player.updateStats();
            Game.player.hp = Game.player.maxHp;
            break;
          case 7: 
          {
            byte[] arrayOfByte = new byte[1];
            purchasedTier = 3;
            arrayOfByte[0] = purchasedTier;
            Screen.money += 5000;
            // The tier is stored as a one-byte record in slot 0.
            Game.records.save(arrayOfByte, (byte)0);
            break;
          }
          case 8: 
          {
            byte[] arrayOfByte = new byte[1];
            purchasedTier = 1;
            arrayOfByte[0] = purchasedTier;
            Game.records.save(arrayOfByte, (byte)0);
            break;
          }
          case 9: 
          {
            byte[] arrayOfByte = new byte[1];
            purchasedTier = 2;
            arrayOfByte[0] = purchasedTier;
            Game.records.save(arrayOfByte, (byte)0);
            break;
          }
          case 10: 
          {
            byte[] arrayOfByte = new byte[1];
            purchasedTier = 3;
            arrayOfByte[0] = purchasedTier;
            Game.records.save(arrayOfByte, (byte)0);
            break;
          }
          case 11: 
            // give back the points spent on stats and reset them
            Game.player.statPoints += Game.player.strength[0] - 7;
            Game.player.statPoints += Game.player.agility[0] - 4;
            Game.player.statPoints += Game.player.stamina[0] - 10;
            Game.player.statPoints += Game.player.defense[0] - 5;
            Game.player.statPoints += Game.player.intellect[0] - 4;
            Game.player.strength[0] = 7;
            Game.player.agility[0] = 4;
            Game.player.defense[0] = 10;
            Game.player.intellect[0] = 5;
            Game.player.stamina[0] = 4;
            Game.player.updateStats();
            break;
          case 12: 
            // Revive restores hp and mp and clears deathTimer.
            reviveState = 3;
            Game.player.hp = Game.player.maxHp;
            Game.player.mp = Game.player.maxMp;
            Game.player.setAction(0, Game.player.getAction(12), 0);
            Game.player.deathTimer = 0;
            break;
          }
        }
      }
    }
    else if (((selectedItem == 1) && (item1Owned == 2)) || ((selectedItem == 2) && (item2Owned == 1)) || ((selectedItem == 3) && (item3Owned == 1)) || ((selectedItem == 4) && (item4Owned == 1)) || ((selectedItem == 5) && (item5Owned == 1)))
    {
      drawWrappedText(g, "已拥有此功能！无需再购买！", i9, 10, 10, 25, 10635008);
    }
    else
    {
      drawWrappedText(g, Game.payment.getItemText(selectedItem), i9, 10, 10, 25, 10635008);
    }
    // Soft keys are hidden while the payment screen is drawn (states 3 and 4, or step 2 and
    // above).
    if ((shopState != 3) && (shopState != 4) && (shopStep < 2)) {
      Screen.drawSoftKeys(g, 0, 0);
    }
  }
  
  // 1 and 6 move the cursor, 8 or -6 confirms, -7 goes back
  public final void handleKey(int paramInt)
  {
    // The revive offer takes keys first and returns, so cursor keys do nothing there. Back closes
    // the shop and sets deathTimer to 40.
    if ((shopState == 12) && (shopStep == 0))
    {
      if ((paramInt == 8) || (paramInt == -6))
      {
        Game.payment.begin(12, 0);
        selectedItem = 12;
        shopStep = 2;
      }
      else if (paramInt == -7)
      {
        reviveState = 0;
        Game.player.deathTimer = 40;
        shopState = -1;
      }
      return;
    }
    if (paramInt == 1)
    {
      if (shopState == 0)
      {
        if (selectedItem > 0) {
          selectedItem = ((byte)(selectedItem - 1));
        }
      }
      else if ((shopState >= 7) && (shopState <= 10) && (shopStep == 1) && (selectedItem > 0))
      {
        selectedItem = ((byte)(selectedItem - 1));
      }
    }
    else if (paramInt == 6)
    {
      if (shopState == 0)
      {
        if (selectedItem < menuItemCount - 1) {
          selectedItem = ((byte)(selectedItem + 1));
        }
      }
      else if ((shopState >= 7) && (shopState <= 10) && (shopStep == 1) && (selectedItem == 0) && (shopState == 7))
      {
        selectedItem = ((byte)(selectedItem + 1));
      }
    }
    else
    {
      if ((paramInt == 8) || (paramInt == -6))
      {
        if (shopState == 0)
        {
          shopState = 1;
          shopStep = 0;
          // Entry 7 is bought as item 11. Entry 8 leaves the shop for state 14 instead of opening
          // a detail view.
          if (selectedItem == 7) {
            selectedItem = 11;
          }
          if (selectedItem == 8)
          {
            shopState = -1;
            switchState((byte)14);
          }
        }
        else if ((shopState == 1) || (shopState == 2))
        {
          if (((selectedItem == 1) && (item1Owned == 2)) || ((selectedItem == 2) && (item2Owned == 1)) || ((selectedItem == 3) && (item3Owned == 1)) || ((selectedItem == 4) && (item4Owned == 1)) || ((selectedItem == 5) && (item5Owned == 1)))
          {
            // Already owned: confirm steps back (2 goes to 1, 1 goes to 0). Otherwise states 1 and
            // 2 become the payment states 3 and 4.
            shopState = ((byte)(shopState - 1));
            return;
          }
          Game.payment.begin(selectedItem, 0);
          shopState = ((byte)(shopState + 2));
          return;
        }
        if (shopState == 7)
        {
          if (shopStep == 0)
          {
            shopStep = 1;
          }
          else if (shopStep == 1)
          {
            if (selectedItem == 0)
            {
              Game.payment.begin(7, 0);
              selectedItem = 7;
            }
            else
            {
              Game.payment.begin(8, 0);
              selectedItem = 8;
            }
            shopStep = 2;
            return;
          }
        }
        else if ((shopState > 7) && (shopState <= 10))
        {
          if (shopStep == 0)
          {
            shopStep = 1;
          }
          else if (shopStep == 1)
          {
            Game.payment.begin(shopState, 0);
            shopStep = 2;
            selectedItem = ((byte)shopState);
            return;
          }
        }
      }
      else if (paramInt == -7)
      {
        if (shopState < 2)
        {
          // From 1 this returns to the menu, and from 0 it gives -1, which closes the shop. Item
          // 11 is clamped back to entry 7.
          shopState = ((byte)(shopState - 1));
          if (selectedItem > 7) {
            selectedItem = 7;
          }
        }
        else if (shopState == 2)
        {
          // A shop opened directly on an item goes to state 5, not closed.
          if (directEntry == 0) {
            shopState = -1;
          } else {
            shopState = 5;
            selectedItem = 0;
          }
        }
        else if ((shopState >= 7) && (shopState <= 10))
        {
          if (shopStep > 0) {
            shopStep = ((byte)(shopStep - 1));
          } else {
            shopState = -1;
          }
        }
      }
    }
    // Reached while the payment screen shows. Every branch above that starts a payment returns
    // first, so the starting key is not also fed to the payment.
    if ((shopState == 3) || (shopState == 4) || (shopStep >= 2))
    {
      System.out.println(new StringBuffer().append("State==").append(Game.payment.state).toString());
      switch (Game.payment.state)
      {
      case 1: 
        if (paramInt == -6)
        {
          if (Game.payment.pay()) {
            Game.payment.state = Game.payment.stateSuccess;
          } else {
            Game.payment.state = Game.payment.stateFailed;
          }
        }
        else if (paramInt == -7)
        {
          if ((shopState >= 7) && (shopState <= 10))
          {
            shopStep = 1;
            selectedItem = 0;
          }
          else if (shopState % 2 == 1)
          {
            // Odd state 3 was reached from the menu (1 + 2), so back returns there.
            shopState = 0;
          }
          else if (shopState == 12)
          {
            shopStep = 0;
          }
          else if (directEntry == 0)
          {
            shopState = -1;
          }
          else
          {
            shopState = 5;
            selectedItem = 0;
          }
        }
        break;
      case 3: 
        if ((paramInt == -6) || (paramInt == 8) || (paramInt == 53))
        {
          Game.payment.retry();
        }
        else if (paramInt == -7)
        {
          Game.payment.cancel();
          if ((shopState >= 7) && (shopState <= 10))
          {
            shopStep = 1;
            selectedItem = 0;
          }
          else if (shopState % 2 == 1)
          {
            // After a cancel, odd state 3 returns to its detail view, state 1.
            shopState = 1;
          }
          else if (shopState == 12)
          {
            shopStep = 0;
          }
          else if (directEntry == 0)
          {
            shopState = -1;
          }
          else
          {
            shopState = 5;
          }
        }
        break;
      case 5: 
        if ((paramInt == -6) || (paramInt == 8) || (paramInt == 53)) {
          if ((shopState >= 7) && (shopState <= 10)) {
            shopState = -1;
          } else if (shopState % 2 == 1) {
            shopState = 0;
          } else {
            shopState = -1;
          }
        }
        break;
      }
    }
  }
  
  /**
   * -1 opens the main menu. 7 to 10 end with shopState equal to the argument, the cursor at 0 and
   * directEntry 1. Any other value is used as the state unchanged.
   */
  public final void setScreen(int paramInt)
  {
    selectedItem = 0;
    shopStep = 0;
    directEntry = 0;
    if (paramInt == -1) {
      shopState = 0;
    } else if ((paramInt >= 7) && (paramInt <= 10))
    {
      shopState = 2;
      selectedItem = ((byte)paramInt);
      if ((paramInt >= 7) && (paramInt <= 10))
      {
        selectedItem = 0;
        shopState = ((byte)paramInt);
        directEntry = 1;
      }
    }
    else
    {
      shopState = ((byte)paramInt);
    }
  }
  
  // draws the text wrapped to maxWidth and returns the number of lines
  public static final int drawWrappedText(Graphics g, String text, int maxWidth, int x, int y, int lineHeight, int color)
  {
    int i1 = y;
    int i2 = y;
    int i3 = 0;
    g.setColor(color);
    int i4;
    while ((i4 = findLineBreak(text, Game.font, maxWidth)) != 0)
    {
      String localString;
      
      // A break found at a newline includes it, so it is cut off here.
      localString = text.charAt(i4 - 1) == '\n' ? text.substring(0, i4 - 1) : text.substring(0, i4);
      if ((i2 >= i1) && (i2 < Screen.height)) {
        g.drawString(localString, x, i2, 0);
      }
      i3++;
      text = text.substring(i4, text.length());
      i2 += lineHeight;
    }
    if ((i2 >= i1) && (i2 < Screen.height)) {
      g.drawString(text, x, i2, 0);
    }
    i3++;
    return i3;
  }
  
  // index where the first line ends, or 0 when the whole text fits
  public static final int findLineBreak(String paramString, Font paramFont, int paramInt)
  {
    int i2 = 0;
    for (int i3 = 0; i3 < paramString.length(); i3++)
    {
      char c = paramString.charAt(i3);
      if (c == '\n') {
        return i3 + 1;
      }
      i2 += paramFont.charWidth(c);
      if (i2 > paramInt) {
        return i3;
      }
    }
    return 0;
  }
  
  private final byte[] cipherState = new byte[256];
  private int cipherI;
  private int cipherJ;
  private int tempValue;
  private int tempCount;
  private int tempIndex;
  private long timestamp;
  private static int enableLevel;
  
  // RC4 key schedule
  private void initCipherState(byte[] paramArrayOfByte)
  {
    for (int i1 = 0; i1 < 256; i1++) {
      cipherState[i1] = ((byte)i1);
    }
    int i2 = 0;
    for (int i1 = 0; i1 < 256; i1++)
    {
      // RC4 key schedule. The key must be non-empty, or the modulo divides by zero. The & 0xFF
      // applies to the whole sum, so adding a signed byte still gives the same index, mod 256, as
      // its unsigned value would.
      i2 = (i2 + cipherState[i1] + paramArrayOfByte[(i1 % paramArrayOfByte.length)] & 0xFF);
      byte b1 = cipherState[i1];
      cipherState[i1] = cipherState[i2];
      cipherState[i2] = b1;
    }
    cipherI = 0;
    cipherJ = 0;
  }
  
  private static final int hashName(String paramString)
  {
    byte[] arrayOfByte = paramString.getBytes();
    int i1 = 147;
    try
    {
      int i2 = arrayOfByte.length;
      while (i2 > 0)
      {
        i2--;
        // Bytes are folded from last to first and sign-extend when negative. The multiply wraps on
        // int overflow. An empty string returns 147.
        i1 = i1 * 147 ^ arrayOfByte[i2];
      }
      return i1;
    }
    catch (Exception localException)
    {
      return i1;
    }
  }
  
  public static long getTimeMillis()
  {
    // Returns 0 unless enableLevel is at least 1.
    if (enableLevel >= 1) {
      return System.currentTimeMillis();
    }
    return 0L;
  }
  
  public static InputStream openResource(Class paramClass, String paramString)
  {
    if (enableLevel >= 1)
    {
      if (paramClass != null) {
        return paramClass.getResourceAsStream(paramString);
      }
      // Class.getResourceAsStream resolves a name without a leading slash against the class's own
      // package, which here is String's. The slash makes the name absolute.
      if (!paramString.startsWith("/")) {
        paramString = new StringBuffer().append("/").append(paramString).toString();
      }
      return "".getClass().getResourceAsStream(paramString);
    }
    return null;
  }
  
  private String decodeText(String paramString)
  {
    char[] arrayOfChar = new char[paramString.length()];
    paramString.getChars(0, paramString.length(), arrayOfChar, 0);
    char c2 = '\000';
    char c1;
    for (int i1 = 0; i1 < arrayOfChar.length; i1++)
    {
      c1 = arrayOfChar[i1];
      
      // Parsed as ((c1 - 1) ^ c2), and c2 counts up from 0. The first char is therefore only
      // decremented, and the char at index 2 becomes (c - 1) ^ 2.
      c1 = (char)(c1 - '\001' ^ c2++);
      
      arrayOfChar[i1] = c1;
    }
    return new String(arrayOfChar);
  }
  
  private void rc4Crypt(byte[] paramArrayOfByte1, int paramInt1, byte[] paramArrayOfByte2, int paramInt2, int paramInt3)
  {
    // The stream position comes from cipherI and cipherJ and is stored back afterwards, so
    // consecutive calls continue one keystream. Only initCipherState resets it.
    int i1 = cipherI;
    int i2 = cipherJ;
    for (int i5 = 0; i5 < paramInt3; i5++)
    {
      i1 = i1 + 1 & 0xFF;
      i2 = i2 + cipherState[i1] & 0xFF;
      
      byte b1 = cipherState[i1];
      cipherState[i1] = cipherState[i2];
      cipherState[i2] = b1;
      
      // The keystream index is masked for the same reason: two signed bytes added and masked by
      // 0xFF equal their unsigned sum mod 256. Each input byte is read before its output slot is
      // written, so input and output may be the same array at the same offset.
      paramArrayOfByte2[(paramInt2 + i5)] = ((byte)(paramArrayOfByte1[(paramInt1 + i5)] ^ cipherState[(cipherState[i1] + cipherState[i2] & 0xFF)]));
    }
    cipherI = i1;
    cipherJ = i2;
  }
}
