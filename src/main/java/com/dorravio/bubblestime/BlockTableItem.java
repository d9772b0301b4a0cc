/*
 * Holds a destructible block in one grid cell. The constructor places a Block actor on the table's
 * stage at column * itemWidth + offsetX, row * itemHeight + offsetY. Each kickBlock lowers health
 * by 20, advancing the damage look or starting the break animation. When that animation ends,
 * Block calls remove, which clears the cell in GameTable.
 */
package com.dorravio.bubblestime;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.dorravio.bubblestime.interfaces.TableItem;
import com.dorravio.bubblestime.utils.BubbleUtils;

public class BlockTableItem implements TableItem {
	
	private GameTable parent = null;
	private int row = 0;
	private int column = 0;
	private int state = 0;
	private int health = 100;
	private Block block = null;

	public BlockTableItem(GameTable parent, int row, int column, boolean firstCreated) {
		this.parent = parent;
		this.row = row;
		this.column = column;
		
		// create block
		if(parent != null) {
			Stage scene = parent.getScene();
			if(scene != null) {
				block = new Block(this, firstCreated);
				if(block != null) {

					float x = parent.getOffsetX();
					float y = parent.getOffsetY();
					float w = parent.getItemWidth();
					float h = parent.getItemHeight();

					block.setPosition(column * w + x, row * h + y);
					block.setSize(w, h);
					block.setScale(1);
					block.setRotation(0);
					block.setOrigin(block.getWidth() / 2, block.getHeight() / 2);

					scene.addActor(block);
				}
			}
		}
	}

	public int getHealth() {
		return health;
	}
	
	/**
	 * Requires a live block; Block.act calls this after its last boom frame, and it also frees the
	 * table cell.
	 */
	public void remove() {
		
		block.remove();
		block = null;
		
		if(parent != null) {
			parent.removeBlock(row, column);
		}
	}

	public void kickBlock() {
		
		// Health goes 100, 80, 60, 40, 20, 0. At 60 the state becomes 1, at 20 it becomes 2, and
		// at 0 the break starts. 80 and 40 give state 0, so they change nothing. Because state
		// only rises, incrementStdState runs once per threshold.
		health -= 20;
		if(health <= 0) {
			block.beginDestroy();
		} else {
			
			int nstate = 0;
			if(health >= 60 && health < 90) {
				nstate = 1;
			} else if(health >= 20 && health < 30) {
				nstate = 2;
			}
			
			if(state < nstate) {
				state = nstate;
				block.incrementStdState();
			}
		}
	}
	
	@Override
	public int getRow() {
		return row;
	}

	@Override
	public int getColumn() {
		return column;
	}

	@Override
	public void dispose() {
		// Unlike remove, this drops the actor and its actions without telling the table to clear
		// the cell.
		if(block != null) {
			block.clear();
			block.remove();
			block = null;
		}
	}

	@Override
	public boolean isSelect() {
		return false;
	}

	@Override
	public boolean select() {
		return false;
	}

	@Override
	public void unselect() {
		
	}
	
	public GameResources getResources() {
		return (parent != null ? parent.getResources() : null);
	}

	@Override
	public int intTypeItem() {
		return BubbleUtils.TABLEITEM_BLOCK;
	}

	public boolean isCreated() {
		return block != null;
	}
}
