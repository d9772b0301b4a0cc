/*
 * Holds a colored bubble in one grid cell. It owns a Bubble actor, tracks row, column, lock and
 * selection, and turns a click into a match: it gathers connected items through
 * GameTable.findItems, asks the table to destroy them, and awards points. Moves and recolors
 * update the cell and pass on to the actor, and remove clears both the actor and the grid cell.
 */
package com.dorravio.bubblestime;

import com.dorravio.bubblestime.interfaces.TableItem;
import com.dorravio.bubblestime.utils.BubbleUtils;

import java.util.LinkedList;
import java.util.Random;

public class BubbleTableItem implements TableItem {

	private GameTable parent = null;
	private Bubble bubble = null;
	private BubbleUtils.BubbleColorType type = null;
	private int column = 0;
	private int row = 0;
	private boolean locked = false;
	private boolean select = false;

	public BubbleTableItem(GameTable parent, BubbleUtils.BubbleColorType type, int row, int col, boolean lock, boolean firstCreated) {
		super();
		this.parent = parent;
		this.type = type;
		this.row = row;
		this.column = col;
		this.locked = lock;
		// A requested lock is dropped for Multi bubbles or once the table's lock cap is reached;
		// otherwise the table's lock count is raised.
		if(locked) {
			if(this.type == BubbleUtils.BubbleColorType.Multi) {
				this.locked = false;
			} else if(parent.getLockBubbles() >= parent.getMaxLockBubbles()) {
				this.locked = false;
			} else {
				parent.incrementLockBubbles();
			}
		}
		
		bubble = new Bubble(this, firstCreated);
	}

	public GameTable getParent() {
		return parent;
	}

	@Override
	public int getColumn() {
		return column;
	}

	@Override
	public int getRow() {
		return row;
	}

	@Override
	public void dispose() {
		if(bubble != null) {
			bubble.remove();
			bubble = null;
		}
	}
	
	public BubbleUtils.BubbleColorType getType() {
		return type;
	}

	public boolean isLocked() {
		return locked;
	}

	@Override
	public boolean isSelect() {
		return select;
	}

	@Override
	public boolean select() {
		if(!isLocked()) {
			select = true;
		}
		return select;
	}

	@Override
	public void unselect() {
		if(!isLocked()) {
			select = false;
		}
	}

	@Override
	public int intTypeItem() {
		return BubbleUtils.TABLEITEM_BUBBLE;
	}
	
	public boolean startDestroy(int eRow, int eCols) {
		
		boolean res = false;
		if(bubble != null) {
			// The delay grows by 0.15 s per ring of Chebyshev distance from the clicked cell. For
			// example, a click at (2,2) reaching (4,3) gives max(1,2) = 2, so the delay is 0.3 s.
			int x = column - eCols; if(x < 0) x = -x;
			int y = row - eRow; if(y < 0) y = -y;
			int i = x > y ? x : y;

			bubble.beginDestroy(i * 0.15f);
			
			res = true;
		}
		return(res);
	}

	public GameResources getResources() {
		return (parent != null ? parent.getResources() : null);
	}

	public float getX() {
		// When the actor is gone, the position falls back to the scene centre.
		return (bubble != null ? bubble.getX() : parent.getScene().getWidth() / 2);
	}

	public float getY() {
		return (bubble != null ? bubble.getY() : parent.getScene().getHeight() / 2);
	}

	public void clickBubbleActor() {

		// Clicks are ignored while the table reports them blocked.
		if(parent != null && !parent.isBlockBubbleClicked()) {
			
			LinkedList<BubbleTableItem> list = new LinkedList<BubbleTableItem>();
			int sel_bubbles = 0;
			
			if(getType() != BubbleUtils.BubbleColorType.Multi) {

				sel_bubbles = parent.findItems(this, getType(), list);

			} else {

				// A Multi bubble adopts the color with the most connected items among six. Ties
				// keep the lower index, and if no color matches the list stays empty.
				int index = -1;
				int max = 0;
				LinkedList<BubbleTableItem> groups[] = new LinkedList[6];
				for(int i = 0; i < groups.length; i++) {
					groups[i] = new LinkedList<BubbleTableItem>();
					int cnt = parent.findItems(this, BubbleUtils.getBubbleColorTypeFromIndex(i), groups[i]);
					if(cnt > max) {
						max = cnt;
						index = i;
					}
				}
				if(index >= 0 && groups != null && groups[index] != null) {
					sel_bubbles = groups[index].size();
					list.addAll(groups[index]);
				}
				if(groups != null) {
					for(int i = 0; i < groups.length; i++) {
						if(groups[i] != null) {
							groups[i].clear();
							groups[i] = null;
						}
					}
				}
			}

			// A match needs at least two bubbles, unless a SingleShot bonus on this color lets a
			// single one count.
			if(sel_bubbles > 1 || (parent.getBonusType() == BubbleUtils.BubbleBonusType.SingleShot && parent.getBonusColor() == getType())) {
				
				parent.startDestroyFromList(row, column, list);

				// Each bubble earns 2.5 points, each Multi in the list adds 25.25, and a matching
				// bonus color then adds bonusValue percent. For example, 4 bubbles at 50% give 10
				// + 5 = 15.
				float pnt = sel_bubbles * 2.5f;
				
				for(BubbleTableItem bubbleTableItem : list) {
					if(bubbleTableItem != null) {
						if(bubbleTableItem.getType() == BubbleUtils.BubbleColorType.Multi) {
							pnt += 25.25f;
						}
					}
				}
				
				boolean bonus = false;
				// A Multi click is always flagged as bonus but gets no percentage. A Recolor bonus
				// on this color also recolors the whole table.
				if(type != BubbleUtils.BubbleColorType.Multi) {
					if(parent.getBonusColor() == getType()) {
						pnt += ((float)parent.getBonusValue() / 100) * pnt;
						bonus = true;
						if(parent.getBonusType() == BubbleUtils.BubbleBonusType.Recolor) {
							parent.recolorTable();
						}
					}
				} else {
					bonus = true;
				}

				// Points are only awarded while the actor still exists, since its position places
				// the score display.
				if(bubble != null) {
					parent.apendPoints((int)pnt, bubble.getX(), bubble.getY(), bonus);
				}
			}

			list.clear();
		}
	}

	public void recolor() {
		
		// Recolor bubble
		if(!isLocked() && !isSelect() && type != BubbleUtils.BubbleColorType.Multi) {
			// Picks a random one of the six colors, retrying until it differs from the current
			// one. Locked, selected and Multi bubbles keep their color.
			Random rand = new Random();
			BubbleUtils.BubbleColorType type1 = BubbleUtils.getBubbleColorTypeFromIndex(rand.nextInt(6));
			while(type1 == type) {
				type1 = BubbleUtils.getBubbleColorTypeFromIndex(rand.nextInt(6));
			}
			type = type1;
			if(bubble != null) {
				bubble.recolor();
			}
		}
	}

	public void setNewPos(int r, int c, float delay) {
		// The grid coordinates change at once, while the actor animates to the new cell after the
		// delay.
		row = r;
		column = c;
		if(parent != null && bubble != null) {
			bubble.beginMoveTo(parent.getOffsetX() + parent.getItemWidth() * c, 
					           parent.getOffsetY() + parent.getItemHeight() * r, delay);
		}
	}

	public void remove() {
		
		if(parent != null) {
			
			// Requires a live bubble whenever a parent is set; this frees both the actor and the
			// table cell.
			bubble.remove();
			bubble = null;
			parent.removeTableItem(row, column);
		}
	}

	public void unlock() {
		// Clears the lock flag at once, while the overlay animation plays out over later frames.
		this.locked = false;
		if(bubble != null) {
			bubble.beginUnlock();
		}
	}
}
