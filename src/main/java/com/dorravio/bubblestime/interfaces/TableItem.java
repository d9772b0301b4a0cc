/*
 * The contract for an item at a row and column, with a type code and a selection state.
 */
package com.dorravio.bubblestime.interfaces;

public interface TableItem {
	
	int getRow() ;
	int getColumn() ;
	int intTypeItem() ;
	boolean isSelect() ;
	void dispose () ;
	boolean select() ;
	void unselect() ;
	
}
