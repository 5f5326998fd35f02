package unnamed;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ShopCanvas extends Canvas implements Runnable {
	public short width;
	public short height;
	public short offsetY;
	public short left;
	public byte mode;
	public Actor activeGrid;
	public Image backImage;
	private byte bagCapacity;
	public byte missionSlots;
	short cellWidth;
	byte rowHeight;
	Random random;

	/**
	 * Returns -1 when the item was used or parked for targeting, otherwise a message code (8 full
	 * hp, 9 full mp, 10 unusable here, 12 too little mp, 17 full stamina) with the bag left
	 * unchanged.
	 */
	public final byte useGoods(Actor aBag,short aGoodsType,int aIndex,int sel)
	{
		System.out.println("aGoodsType="+aGoodsType+",aIndex="+aIndex);
		if(aGoodsType<203)
		{
			if(GameState.shop.hp==GameState.shop.maxHp) return (byte)8;
			if(aGoodsType==201)
			{
				GameState.shop.hp+=50;
			}else
			{
				GameState.shop.hp+=250;
			}
			if(GameState.shop.hp>GameState.shop.maxHp)
			GameState.shop.hp=GameState.shop.maxHp;
			GameState.effects.spawn(GameState.shop.getScreenX(0)-2,GameState.shop.getScreenY(0)+15,(short)152,(byte)0,(byte)0,false,"",(byte)0,(byte)0);
		}else if(aGoodsType<205)
		{
			if(GameState.shop.mp==GameState.shop.maxMp) return (byte)9;
			if(aGoodsType==203)
			{
				GameState.shop.mp+=100;
			}else
			{
				GameState.shop.mp+=250;
			}
			if(GameState.shop.mp>GameState.shop.maxMp)
			GameState.shop.mp=GameState.shop.maxMp;
			GameState.effects.spawn(GameState.shop.getScreenX(0)-2,GameState.shop.getScreenY(0)+15,(short)152,(byte)0,(byte)0,false,"",(byte)0,(byte)0);

		}else
		{
			if(aGoodsType<208)
			{
				// Types 205 to 207 are not consumed here: the slot is parked in pendingSlot and -1
				// returned, so the item is only used up once a target has been chosen. Returns 10
				// while targetMode is 0.
				if(GameState.shop.targetMode==0) return (byte)10;
				GameState.shop.pendingSlot=(short)sel;
				return (byte)(-1);
			}else if(aGoodsType==208)
			{
				// Costs 5 mp; with 4 mp or less, nothing is spent and 12 is returned.
				if(GameState.shop.mp<5) return (byte)12;
				GameState.shop.mp-=5;

				if(Display2.mapCode.substring(0,1).equals("a"))
				{
					setHeroSlot(null,5,true);
				}
				Display2.mapCode="1";
				GameState.shop.warpIndex=-1;
				GameState.shop.warpPending=true;
			}else if(aGoodsType==209)
			{
				if(GameState.shop.stamina==GameState.shop.maxStamina) return (byte)17;
				GameState.shop.stamina+=20;
				if(GameState.shop.stamina>GameState.shop.maxStamina)	GameState.shop.stamina=GameState.shop.maxStamina;
				GameState.effects.spawn(GameState.shop.getScreenX(0)-2,GameState.shop.getScreenY(0)+15,(short)152,(byte)0,(byte)0,false,"",(byte)0,(byte)0);

			}else if(aGoodsType==210)
			{
				GameState.shop.strength[0]++;
			}else if(aGoodsType==211)
			{
				GameState.shop.agility[0]++;
			}else if(aGoodsType==212)
			{
				GameState.shop.luck[0]++;
			}else if(aGoodsType==213)
			{
				GameState.shop.vitality[0]++;
				GameState.shop.remapTiles();
			}else if(aGoodsType==214)
			{
				GameState.shop.intellect[0]++;
				GameState.shop.remapTiles();
			}else if(aGoodsType==215)
			{
				GameState.shop.statPoints+=(GameState.shop.strength[0]-7);
				GameState.shop.statPoints+=(GameState.shop.agility[0]-4);
				GameState.shop.statPoints+=(GameState.shop.luck[0]-10);
				GameState.shop.statPoints+=(GameState.shop.vitality[0]-5);
				GameState.shop.statPoints+=(GameState.shop.intellect[0]-4);
				GameState.shop.strength[0]=7;
				GameState.shop.agility[0]=4;
				GameState.shop.vitality[0]=10;
				GameState.shop.intellect[0]=5;
				GameState.shop.luck[0]=4;
				GameState.shop.remapTiles();
			}else if(aGoodsType>300&&aGoodsType<324)
			{
				// these items are only usable on the map codes they are bound to
				if(Display2.mapCode.substring(0,1).equals("a")
						&&(aGoodsType!=318||Display2.mapCode.equals("ap1617"))
						&&(aGoodsType!=319||Display2.mapCode.equals("ap2619")||Display2.mapCode.equals("as1519"))
						&&(aGoodsType!=320||Display2.mapCode.equals("ar1519"))
						&&(aGoodsType!=322||Display2.mapCode.equals("ap3519"))
						&&(aGoodsType==318||ItemData.getValue(aIndex,4)!=0||!Display2.mapCode.equals("ap1617"))
						&&(aGoodsType==319||ItemData.getValue(aIndex,4)!=1||!Display2.mapCode.equals("ap2619"))
						&&(aGoodsType==320||ItemData.getValue(aIndex,4)!=2||!Display2.mapCode.equals("ar1519"))
						&&(aGoodsType==322||ItemData.getValue(aIndex,4)!=3||!Display2.mapCode.equals("ap3519"))
						&&(aGoodsType==319||ItemData.getValue(aIndex,4)!=4||!Display2.mapCode.equals("as1519"))
						&&(ItemData.getValue(aIndex,4)!=5||!Display2.mapCode.equals("ap4619"))
						&&(!Display2.mapCode.substring(0,3).equals("ap1")||ItemData.getValue(aIndex,4)==0)
						&&(!Display2.mapCode.substring(0,3).equals("ap2")||ItemData.getValue(aIndex,4)==1)
						&&(!Display2.mapCode.substring(0,3).equals("ar1")||ItemData.getValue(aIndex,4)==2)
						&&(!Display2.mapCode.substring(0,3).equals("ap3")||ItemData.getValue(aIndex,4)==3)
						&&(!Display2.mapCode.substring(0,3).equals("as1")||ItemData.getValue(aIndex,4)==4)
						&&(!Display2.mapCode.substring(0,3).equals("ap4")||ItemData.getValue(aIndex,4)==5)
						&&!Display2.mapCode.substring(0,3).equals("ap5")
						&&!Display2.mapCode.substring(0,3).equals("ap6")
						&&!Display2.mapCode.substring(0,3).equals("ar2")
						&&!Display2.mapCode.substring(0,3).equals("as2")
						) 
				{
					// Types 301 to 323 are only parked in pendingSlot when the current map code
					// matches the binding in column 4 of the item data; on any other map, 10 is
					// returned and the item stays in the bag.
					GameState.shop.pendingSlot=(short)sel;
					return (byte)(-1);
				}
				return (byte)10;
			}
		}
		// Attribute 0 is the stack count: a stack of 3 drops to 2, and a stack of 1 is removed
		// from grid 2.
		if(aBag.getAttr(sel,0)>1)
		aBag.setAttr(sel,0,(byte)(aBag.getAttr(sel,0)-1));
		else
		aBag.removeItem(2,sel);
		return (byte)(-1);
	}
	public final void paintErrorList(Graphics g,Actor aBag,String text)
	{

		// The 80-pixel box is centred on offsetY+height/2. selectedSlot 0 highlights the coin
		// icon, any other value highlights the gold icon.
		Display2.drawBox(g, left,offsetY+height/2-40,width,80);
		Display2.drawTextBox(g,text,
				(short)(left+10),
				(short)(offsetY+height/2-40+10),
				(short)(width-20),
				(short)70,0,true);
		if(aBag.selectedSlot==0)
		{
			Display2.drawIcon(g,GameState.display.coinIcon,left+22,offsetY+height/2-40+80-18-14,18,18,0,1);
			Display2.drawIcon(g,GameState.display.goldIcon,left+72,offsetY+height/2-40+80-18-12,16,15,1,1);
		}else
		{
			Display2.drawIcon(g,GameState.display.goldIcon,left+22,offsetY+height/2-40+80-18-12,16,15,0,1);
			Display2.drawIcon(g,GameState.display.coinIcon,left+72,offsetY+height/2-40+80-18-14,18,18,1,1);
		}
	}
	public final int findSlot(Actor aBag,int aIndex,int aGoodsIndex,int sel)
	{
		try{
			short checkGoodsType=ItemData.getValue(aGoodsIndex,0);

			int index=-1;
			// A slot holding the same stackable item (types 201 to 294 or above 300) that can take
			// sel more without passing bagCapacity is returned at once, even when an empty slot
			// comes earlier. Otherwise the first empty slot is returned, or -1 when there is none
			// or an exception was caught.
			for (int i=0;i<aBag.capacity;i++)
			{
				if(index==-1&&aBag.getItem(aIndex,i)==-1)
				index=i;
				else 
				if(((checkGoodsType>200&&checkGoodsType<295)||checkGoodsType>300)
						&&aBag.getItem(aIndex,i)==aGoodsIndex
						&&aBag.getAttr(i,0)+sel<=this.bagCapacity)
				return i;
			}
			return index;
		}catch(Exception e) {System.out.println("IsFull:"+e.toString());}
		return -1;
	}
	public final void setPackGoodsUse(Actor aBag,Actor targetBag,byte aType)
	{
		try{
			Object mydata=null;
			int index=0;
			int goodsIndex=0;
			if(aType==0)
			{
				short gType;
				// The goods type picks the equipment slot: below 100 gives 1, 100 to 119 gives 0,
				// then 2, 3 and 4 in steps of 20. From 180 upwards, goodsIndex keeps 0.
				if((gType=ItemData.getValue(aBag.getSelectedItem(),0))<100)
				{
					goodsIndex=1;
				}else if(gType<120)
				{
					goodsIndex=0;
				}else if(gType<140)
				{
					goodsIndex=2;
				}else if(gType<160)
				{
					goodsIndex=3;
				}else if(gType<180)
				{
					goodsIndex=4;
				}

				GameState.messenger.result= completeMission(aBag,(byte)goodsIndex);
				
				if(GameState.messenger.result==-1)
				{
					// Cell index is cursorX+cursorY*columns, e.g. cursor (2,1) with 5 columns
					// gives 7.
					byte[] tempBuf1 = aBag.getData(aBag.cursorX+aBag.cursorY*aBag.columns);

					// put the selected item into the target slot, swapping back what it held
					if(targetBag.getItem(1,goodsIndex)==-1)
					{
						// Equipped item data lives at index capacity+slot, after the bag cells.
						targetBag.setItem(1,goodsIndex,aBag.getSelectedItem(),(short)(aBag.capacity+goodsIndex),tempBuf1);
						aBag.removeSelected();
					}else
					{
						// The occupied slot's item and data are saved first, so they can be
						// written back into the cursor cell after the new item is equipped.
						short tempWord1 = targetBag.getItem(1,goodsIndex);
						byte[] tempBuf2 = targetBag.getData(aBag.capacity+goodsIndex);
						
						targetBag.setItem(1,goodsIndex,aBag.getSelectedItem(),(short)(aBag.capacity+goodsIndex),tempBuf1);

						aBag.setItem(2,aBag.cursorX+aBag.cursorY*aBag.columns,tempWord1,(short)(aBag.cursorX+aBag.cursorY*aBag.columns),tempBuf2);
					}
				}
			}else
			{
				// move the item from the selected slot back into the bag cell
				aBag.setItem(2,aBag.cursorX+aBag.cursorY*aBag.columns,aBag.getItem(1,aBag.selectedSlot),(short)(aBag.cursorX+aBag.cursorY*aBag.columns),aBag.getData(aBag.selectedSlot+aBag.capacity));
				aBag.removeItem(1,aBag.selectedSlot);
				setHeroSlot(aBag,aBag.selectedSlot,true);

				GameState.shop.remapTiles();

			}



		}catch(Exception e){System.out.println("SetPackGoodsUse:"+e.toString());}
	}

	public final void paintMissionList(Graphics g,Actor activeGrid)
	{
		try{
			final short w=this.width;
			final short h=this.height;
			int value1 =(Display2.screenW-w)/2;
			int value2 =(Display2.screenH-h)/2;
			int cardX = value1+(w-cellWidth)/2;
			value2+=60;
			int value3 = rowHeight+2;
			String mysubString=null;

			int value4 = (rowHeight-Display2.charHeight)/2;
			if(activeGrid.viewMode<2)
			{
				for (int i=0;i<4;i++)
				{
					mysubString ="";
					if (activeGrid.viewMode==1&&i==activeGrid.cursorX)
					{
						drawSlotCard(g,cardX,value2+i*value3,0);
					}else
					{
						// Unselected cards are clipped 13 pixels in from each side, and the clip
						// is reset afterwards. The highlighted card is drawn unclipped in style 0.
						g.setClip(cardX+13,value2+i*value3,(cellWidth-26),rowHeight);
						drawSlotCard(g,cardX,value2+i*value3,1);
						g.setClip(0,0,Display2.screenW,Display2.screenH);
					}
					if(activeGrid.getItem(4,i)==-1){
						mysubString+="无";

					}else
					{
						// Mission texts are split at their first comma: title before, description
						// after.
						mysubString+=GameState.shop.missionTexts[activeGrid.getItem(4,i)].substring(0,GameState.shop.missionTexts[activeGrid.getItem(4,i)].indexOf(","));
					}
					Display2.drawString(g,mysubString,
							(short)(value1+(w-(mysubString.length()*(Display2.charWidth+1)))/2),
							(short)(value2+value3*i+value4),3,true);
				}
			}else if(activeGrid.viewMode==2)
			{
				mysubString=GameState.shop.missionTexts[activeGrid.getItem(4,activeGrid.cursorX)].substring(0,GameState.shop.missionTexts[activeGrid.getItem(4,activeGrid.cursorX)].indexOf(","));
				int textX = value1+(w-(mysubString.length()*(Display2.charWidth+1)))/2;
				drawSlotCard(g,cardX,value2,1);
				Display2.drawString(g,mysubString,(short)(textX),(short)(value2+value4),0,false);
				mysubString=GameState.shop.missionTexts[activeGrid.getSelectedItem()].substring(GameState.shop.missionTexts[activeGrid.getSelectedItem()].indexOf(",")+1,GameState.shop.missionTexts[activeGrid.getSelectedItem()].length());

				if(GameState.shop.missionTable[activeGrid.getSelectedItem()][7]==2)
				{
					// Progress shows as count/required, with the count capped at required, e.g. 9
					// of 6 shows 6/6.
					if(GameState.shop.missionTable[activeGrid.getSelectedItem()][11]<=GameState.shop.missionTable[activeGrid.getSelectedItem()][6])
					mysubString+=","+ItemData.getText(GameState.shop.missionTable[activeGrid.getSelectedItem()][5],1)+GameState.shop.missionTable[activeGrid.getSelectedItem()][11]+"/"+GameState.shop.missionTable[activeGrid.getSelectedItem()][6];
					else
					mysubString+=","+ItemData.getText(GameState.shop.missionTable[activeGrid.getSelectedItem()][5],1)+GameState.shop.missionTable[activeGrid.getSelectedItem()][6]+"/"+GameState.shop.missionTable[activeGrid.getSelectedItem()][6];
				}

				for (int i=0;i<4;i++)
				{
					g.setClip(cardX+13,value2+value3,(cellWidth-26),(h-80));
					drawSlotCard(g,cardX,value2+value3+i*rowHeight,1);
				}
				Display2.drawTextBox(g,mysubString,
						(short)(cardX+28),
						(short)(value2+value3+value4),
						(short)(cellWidth-56),(short)(rowHeight*4-10),0,
						false);
			}
		}catch(Exception e ) {System.out.println("paintMission="+e.toString());}

	}
	public final void updateMissionProgress(Actor activeGrid,int aItemIndex,int aCnt,boolean isGet)
	{
		for (int i=0;i<4;i++)
		{
			if(activeGrid.getItem(4,i)==-1) continue;

			if(GameState.shop.missionTable[activeGrid.getItem(4,i)][7]==2&&aItemIndex==GameState.shop.missionTable[activeGrid.getItem(4,i)][5])
			{
				if(isGet)
				{
					// Uses return, not continue: once this mission's count is full, later slots
					// are not checked for the same item.
					if(GameState.shop.missionTable[activeGrid.getItem(4,i)][11]>=GameState.shop.missionTable[activeGrid.getItem(4,i)][6]) return;
					GameState.shop.missionTable[activeGrid.getItem(4,i)][11]+=aCnt;
					if(GameState.shop.missionTable[activeGrid.getItem(4,i)][11]<GameState.shop.missionTable[activeGrid.getItem(4,i)][6])
					{
						GameState.messenger.showMessage((byte)(99),ItemData.getText(aItemIndex,1)+GameState.shop.missionTable[activeGrid.getItem(4,i)][11]+"/"+GameState.shop.missionTable[activeGrid.getItem(4,i)][6],"","");
					}else if(GameState.shop.missionTable[activeGrid.getItem(4,i)][11]>=GameState.shop.missionTable[activeGrid.getItem(4,i)][6])
					{
						GameState.messenger.showMessage((byte)(51),ItemData.getText(aItemIndex,1)+GameState.shop.missionTable[activeGrid.getItem(4,i)][6]+"/"+GameState.shop.missionTable[activeGrid.getItem(4,i)][6]+",任务完成","","");
						GameState.shop.missionTable[activeGrid.getItem(4,i)][12]=2;
					}
				}else
				{
					// A count already at 0 is skipped. Otherwise it is lowered, clamped at 0, and
					// the mission goes back to status 1 while below the required count.
					if(GameState.shop.missionTable[activeGrid.getItem(4,i)][11]>0)
					{
						GameState.shop.missionTable[activeGrid.getItem(4,i)][11]-=aCnt;
					}else continue;
					if(GameState.shop.missionTable[activeGrid.getItem(4,i)][11]<=0)
					{
						GameState.shop.missionTable[activeGrid.getItem(4,i)][11]=0;
					}
					if(GameState.shop.missionTable[activeGrid.getItem(4,i)][11]<GameState.shop.missionTable[activeGrid.getItem(4,i)][6])
					{
						GameState.messenger.showMessage((byte)(99),ItemData.getText(aItemIndex,1)+GameState.shop.missionTable[activeGrid.getItem(4,i)][11]+"/"+GameState.shop.missionTable[activeGrid.getItem(4,i)][6],"","");
						GameState.shop.missionTable[activeGrid.getItem(4,i)][12]=1;
					}
				}
			}
		}
	}
	public final byte checkNpcMission(Actor activeGrid,int aNpcIndex,int mapLowAndHeight)
	{
		int index = -1;
		
		try{
			for (int i=0;i<missionSlots;i++)
			{
				if(activeGrid.getItem(4,i)==-1) continue;
				System.out.println("select="+(int)activeGrid.getItem(4,i)+","+aNpcIndex+","+mapLowAndHeight);
				System.out.println("type="+(int)GameState.shop.missionTable[activeGrid.getItem(4,i)][7]+",jin="+(int)GameState.shop.missionTable[activeGrid.getItem(4,i)][12]+",sp="+(int)GameState.shop.missionTable[activeGrid.getItem(4,i)][9]+","+(int)GameState.shop.missionTable[activeGrid.getItem(4,i)][15]);

				// Collection missions (column 7 equal to 2) are judged by their count against
				// column 6. Other missions need status 2. Both also need the hand-in NPC in column
				// 9 and the map value in column 15 to match.
				if(GameState.shop.missionTable[activeGrid.getItem(4,i)][7]==(byte)2
				&&GameState.shop.missionTable[activeGrid.getItem(4,i)][9]==aNpcIndex
				&&GameState.shop.missionTable[activeGrid.getItem(4,i)][15]==mapLowAndHeight
				)
				{
					if(GameState.shop.missionTable[activeGrid.getItem(4,i)][11]>=GameState.shop.missionTable[activeGrid.getItem(4,i)][6])
					{
						index=i;
						break;
					}
				}else if(GameState.shop.missionTable[activeGrid.getItem(4,i)][7]!=(byte)2
				&&GameState.shop.missionTable[activeGrid.getItem(4,i)][12]==(byte)2
				&&GameState.shop.missionTable[activeGrid.getItem(4,i)][9]==aNpcIndex
				&&GameState.shop.missionTable[activeGrid.getItem(4,i)][15]==mapLowAndHeight
				)
				{
					index=i;
					break;
				}
			}
			if(index>-1)
			{
				System.out.println("OKIndex="+index+",src="+activeGrid.getItem(4,index));
				// Returns -1 once the mission script has been started, 0 when no slot matched or
				// an exception was caught.
				GameState.saveManager.store.runScript("mission"+(int)activeGrid.getItem(4,index));
				return (byte)(-1);
			}
			else return 0;
		}catch(Exception e){System.out.println("GetNpcMissionValue:"+e.toString()); }

		return 0;

	}
	public final byte completeMission(Actor activeGrid,int missionIndex)
	{
		int index = missionIndex;
		String mysubString="",goldString="",mystring="";
		try{
			if(index>-1)
			{
				GameState.shop.addReward(GameState.shop.missionTable[index][2],true);
				Display2.gold+=GameState.shop.missionTable[index][3];

				if(GameState.shop.missionTable[index][4]!=-1)
				{
					int i;
					short gType=GameState.shop.missionTable[index][4];
					
					// When no pack slot is free, this returns here, after the column 2 reward and
					// the column 3 gold have already been added but before the mission is marked
					// done or its slot cleared.
					if((i=GameState.pack.findSlot(GameState.pack.activeGrid,2,GameState.shop.missionTable[index][4],1))==-1) return (byte)(-1);
					byte[] myBuf = new byte[GameState.pack.activeGrid.capacity];
					
					if(ItemData.getValue(gType,0)<200)
					{
						myBuf = buildGoodsStats(gType,false);
						
					}else myBuf[0]=1;
					GameState.pack.activeGrid.setItem(2,i,(short)gType,(short)i,myBuf);
					
					mystring=Display2.strings[102]+ItemData.getText(gType,1);
				}
				if(GameState.shop.missionTable[index][2]!=0) mysubString=Display2.strings[182]+Display2.strings[54]+GameState.shop.missionTable[index][2];
				if(GameState.shop.missionTable[index][3]!=0) 
				{
					goldString=Display2.strings[182]+GameState.shop.missionTable[index][3]+Display2.strings[59];
				}
				
				// Status column 12: 1 accepted, 2 ready to hand in, 3 handed in; repeatable
				// missions are set back to 0 below.
				GameState.shop.missionTable[index][12]=3;
				
				for (int i=0;i<4;i++)
				{
					if(activeGrid.getItem(4,i)==index)
					{
						activeGrid.setItem(4,i,(short)-1,(short)0,null);
						break;
					}
				}
				// Column 1 equal to 0 marks a mission that occupies slot 0. Only those advance
				// missionProgress, and mission 0 never does.
				if(GameState.shop.missionTable[index][1]==0)
				{
					if(index!=0)
					GameState.shop.missionProgress++;
					GameState.messenger.showMessage((byte)(52),mysubString,goldString,mystring);

				}
				else
				{
					GameState.messenger.showMessage((byte)(53),mysubString,goldString,mystring);
					GameState.shop.missionTable[index][12]=0;
				}

				// collection missions take the required items out of the pack
				if(GameState.shop.missionTable[index][7]==2&&ItemData.getValue(GameState.shop.missionTable[index][5],0)<700)
				{
					// Takes the required count from stacks in slot order, e.g. 7 required with
					// stacks of 5 and 4 removes the first stack and leaves 2 in the second.
					int totle = GameState.shop.missionTable[index][6];
					for (int i=0;i<GameState.pack.activeGrid.capacity;i++)
					{
						if(GameState.shop.missionTable[index][5]==GameState.pack.activeGrid.getItem(2,i))
						{
							if(totle>=GameState.pack.activeGrid.getAttr(i,0))
							{
								totle-=GameState.pack.activeGrid.getAttr(i,0);
								GameState.pack.activeGrid.removeItem(2, i);
							}else
							{
								GameState.pack.activeGrid.setAttr(i,0,(byte)(GameState.pack.activeGrid.getAttr(i,0)-totle));
								totle=0;
							}
							if(totle==0) break;
						}
					}
					GameState.shop.missionTable[index][11]=0;
				}else if(GameState.shop.missionTable[index][7]==2&&ItemData.getValue(GameState.shop.missionTable[index][5],0)>700)
				GameState.shop.missionTable[index][11]=0;
				return (byte)(-1);
			}
		}catch(Exception e){System.out.println("GetNpcMissionValue:"+e.toString()); }

		return 0;
	}

	public final byte acceptMission(Actor activeGrid,int aMissionIndex)
	{
		int missionIndex = aMissionIndex;
		boolean isOK=false;
		try{
			// Missions with nonzero column 1 take the first free slot among 1 to 3. The others
			// only go into slot 0. Always returns -1, whether or not a slot was free.
			if(GameState.shop.missionTable[missionIndex][1]!=(byte)0)
			{
				for(int i=1;i<4;i++)
				{
					if(activeGrid.getItem(4,i)==-1)
					{
						activeGrid.setItem(4,i,(short)missionIndex,(short)0,null);
						isOK=true;
						GameState.messenger.showMessage((byte)(99),Display2.strings[183]+Display2.strings[96]+Display2.strings[199]+i,"","");
						break;
					}
				}
			}else if(activeGrid.getItem(4,0)==-1)
			{
				activeGrid.setItem(4,0,(short)missionIndex,(short)0,null);
				isOK=true;
				GameState.messenger.showMessage((byte)(99),Display2.strings[183]+Display2.strings[95]+Display2.strings[199],"","");
			}
			if(isOK)
			{
				// Column 7 type 1 missions are ready to hand in at once (status 2), all others
				// start at status 1.
				if(GameState.shop.missionTable[missionIndex][7]!=(byte)1)

					GameState.shop.missionTable[missionIndex][12]=1;
				else
					GameState.shop.missionTable[missionIndex][12]=2;
			}else
			{
				GameState.messenger.showMessage((byte)(99),Display2.strings[184],"","");
			}
		}catch(Exception e){System.out.println("AcceptMission+"+e.toString()); }

		return -1;
	}
	public final byte[] buildGoodsStats(short aGoodsType,boolean mode)
	{

		byte[] data = new byte[this.activeGrid.dataLength];
		String mystring="";
		short intValue=randomBelow(100);


		short checkGoodsType=ItemData.getValue(aGoodsType,0);

		if(checkGoodsType<200)
		{
			if(mode)
			{
				// spread the item's stat points randomly over the first five entries
				int aCnt=ItemData.getValue(aGoodsType,13)+ItemData.getValue(aGoodsType,14)+ItemData.getValue(aGoodsType,15)
						+ItemData.getValue(aGoodsType,16)+ItemData.getValue(aGoodsType,17)+this.random.nextInt()%3;
				for (int i=0;i<aCnt;i++)
				{
					data[randomBelow(5)]++;
				}

				if(checkGoodsType<100)
					data[7]=(byte)(ItemData.getValue(aGoodsType,4)+randomBelow(ItemData.getValue(aGoodsType,4)/2));
				else
					data[7]=(byte)(ItemData.getValue(aGoodsType,5)+randomBelow(ItemData.getValue(aGoodsType,5)/2));
				if(data[7]<=0) data[7] = 1;
					System.out.println("temp[7]="+(int)data[7]);
				data[6]=(byte)randomBelow(ItemData.getValue(aGoodsType,6));

				// intValue below 5 (a 5% chance) doubles as a stat index and adds 0 to 2 more to
				// that stat.
				if(intValue<5)
					if(mode)	data[intValue]+=(byte)randomBelow(3);
				for(int i=0;i<8;i++)
				{
					mystring+=i+"="+data[i]+",";
				}
				System.out.println(mystring);
			}else
			{
				data[0] = (byte)ItemData.getValue(aGoodsType,13);
				data[1] = (byte)ItemData.getValue(aGoodsType,14);
				data[2] = (byte)ItemData.getValue(aGoodsType,15);
				data[3] = (byte)ItemData.getValue(aGoodsType,16);
				data[4] = (byte)ItemData.getValue(aGoodsType,17);
				if(checkGoodsType<100)
					data[7]=(byte)ItemData.getValue(aGoodsType,4);
				else
					data[7]=(byte)ItemData.getValue(aGoodsType,5);
			}
		}else if(checkGoodsType>=295&&checkGoodsType<=300)
		{
			data[0] = (byte)ItemData.getValue(aGoodsType,13);
			data[1] = (byte)ItemData.getValue(aGoodsType,14);
			data[2] = (byte)ItemData.getValue(aGoodsType,15);
			data[3] = (byte)ItemData.getValue(aGoodsType,16);
			data[4] = (byte)ItemData.getValue(aGoodsType,17);
			
			if(checkGoodsType==300)
			{
				// Type 300 always gets two extra random points. With mode set, any type from 295
				// to 300 gets one more when intValue is 96 to 99.
				for(int j=0;j<2;j++)
				{
					data[randomBelow(5)]++;
				}
			}
			if(intValue>95&&mode)
			{
				data[randomBelow(5)]++;
			}
		}
		return data;
	}
	public final short randomBelow(int aNum) {
		int temp=0;
		// Gives 0 for aNum of 0 or less; otherwise 0..aNum-1, since the remainder's magnitude
		// stays below aNum.
		if(aNum<=temp) return (short)temp;

		return (short)(Math.abs(random.nextInt()%aNum));
	}

}
