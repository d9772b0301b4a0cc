/*
 * Shows an empty cell of a GameTable grid. initialize picks one of six atlas images by type, sizes
 * it to one cell, places it at the cell's position and rotates it about its center, then adds it
 * to the table's scene. The item can never be selected, and dispose removes the image from the
 * scene.
 */
package com.dorravio.bubblestime;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.dorravio.bubblestime.interfaces.TableItem;
import com.dorravio.bubblestime.utils.BubbleUtils;

public class NullTableItem implements TableItem{
	private GameTable parent = null;
	private int row = 0;
	private int column = 0;	
	private Image image = null;
	
	
	public NullTableItem(GameTable parent, int row, int column) {
		super();
		this.parent = parent;
		this.row = row;
		this.column = column;		
	}

	public void initialize(int type, float rotation){
		GameResources resources = parent.getResources();
		if(resources != null){
			// A type outside 0 to 5 leaves image null, so nothing is placed or added.
			if(type == 0) image = new Image(resources.region("null0"));
			else if(type == 1) image = new Image(resources.region("null1"));
			else if(type == 2) image = new Image(resources.region("null2"));
			else if(type == 3) image = new Image(resources.region("null3"));
			else if(type == 4) image = new Image(resources.region("null"));
			else if(type == 5) image = new Image(resources.region("null2i"));
			
			if(image != null){
				float x = parent.getOffsetX();				
				float y = parent.getOffsetY();
				float w = parent.getItemWidth();
				float h = parent.getItemHeight();
				// Cells are laid out from the table offset. For example, column 2 with cell width
				// 40 and offset x 10 puts the left edge at 90.
				image.setPosition(column*w+x, row*h+y);				
				image.setSize(w, h);				
				image.setScale(1.0f, 1.0f);
				image.setOrigin(w/2, h/2);
				image.setRotation(rotation);
				parent.getScene().addActor(image);
			}
		}
	}
	
	public int getRow() {
		return row;
	}
	public int getColumn() {
		return column;
	}
	public void dispose(){
		if(image != null){
			image.remove();
			image = null;
		}
	}
	public boolean isSelect() {		
		return false;
	}
	public boolean select() {
		return false;
	}

	@Override
	public int intTypeItem() {
		return BubbleUtils.TABLEITEM_NULL;
	}
	@Override
	public void unselect() {
		
	}
	
}
