/*
 * Builds and runs the board of a tile-matching game: a rows-by-cols grid of bubble, block and
 * empty cells read from a JSON level and tied to a scene2d Group on the parent screen's stage. The
 * constructor reads the level settings, sizes the cells to fit the given area, fills the grid,
 * styles each empty cell by which of its neighbors are also empty, and then deals with a board
 * that has no playable pair. During play, findItems collects a connected same-color group and
 * startDestroyFromList starts destroying it, counting pending destructions and unlocking or
 * hitting neighbors. removeTableItem takes a bubble off the grid, collapses its column and calls
 * reduceDestroyItem to refill empty cells and check again for moves. The items grid, the
 * destroyItems counter and multiBubblesCount are state these methods share, while points, music
 * and end-of-game flow go to the parent screen.
 */
package com.dorravio.bubblestime;

import android.text.TextUtils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.dorravio.bubblestime.interfaces.TableItem;
import com.dorravio.bubblestime.screen.BubblesGameScreen;
import com.dorravio.bubblestime.utils.BubbleUtils;

import java.util.LinkedList;
import java.util.Random;

public class GameTable {
    private BubblesGameScreen parent = null;
    /**
     * Limit of locked bubbles, replaced by the level's "max_locked_bubble" value (default 5); it
     * is only exposed through getMaxLockBubbles here.
     */
    private int max_lock_bubbles = 5;
    /**
     * Current number of locked bubbles: raised by incrementLockBubbles, lowered on each unlock in
     * unlockLock and destroyAllBubble(color), and never taken below zero.
     */
    private int lock_bubbles = 0;
    /**
     * Score bounds read from "min_points" and "max_points", exposed as getMinAccessPoints and
     * getMaxAccessPoints.
     */
    private int min_points = 0;
    private int max_points = 0;
    /**
     * Cell size in stage units, computed in the constructor so the whole grid fits the area it was
     * given.
     */
    private float item_width = 0;
    private float item_height = 0;
    /**
     * Overall grid size: it first holds the passed area, then the constructor overwrites it with
     * cell size times cols and rows.
     */
    private float width = 0;
    private float height = 0;
    /**
     * Stage offsets of the grid: offset_y starts at the passed value and gains half the spare
     * height when centering vertically, while offset_x is set only when cells are shrunk to fit
     * the height.
     */
    private float offset_y = 0;
    private float offset_x = 0;
    /**
     * Defaults of 10 are replaced by the level's "rows" and "columns" values.
     */
    private int rows = 10;
    private int cols = 10;
    /**
     * Destructions started but not yet finished: raised by startDestroyFromList and
     * destroyAllBubble(color), lowered one at a time by reduceDestroyItem, and reset to zero by
     * destroyAllBubble().
     */
    private int destroyItems = 0;
    /**
     * While true, isBlockBubbleClicked reports that clicks should be ignored; reduceDestroyItem
     * clears it once destroyItems reaches zero.
     */
    private boolean blockBubbleClicked = false;
    /**
     * Number of Multi bubbles on the board: checked against maxMultiBubblesCount whenever a random
     * bubble is made, and lowered, not below zero, when a Multi bubble is removed.
     */
    public int multiBubblesCount = 0;
    /**
     * Read from the level key "milti_bubbles", 0 when absent; with 0 every drawn Multi color is
     * drawn again, so generation adds no Multi bubbles.
     */
    private int maxMultiBubblesCount = 3;
    /**
     * Both flags are only read here; while both are true, a board without a playable pair is
     * cleared by destroyAllBubble() instead of being recolored.
     */
    private boolean autocompletion = true;
    private boolean recr_nulltest = true;
    /**
     * Level's "background" entry, or an empty string when the level has none.
     */
    private String backgroundFile = "";


    /**
     * Picks the collapse direction in shiftBubblesFromCol and shiftBubblesFromRow; at the default
     * of 180, columns collapse toward row 0.
     */
    private float gravity_angle = 180f;

    //Типы ячеек (intTypeItem): 0 - пустая ячейка, 10 - шарик, 60 - блок
    public TableItem[][] items = null;

    /**
     * Group added to the parent's stage in the constructor with 85% alpha; it is cleared and
     * removed from the stage in dispose.
     */
    public Group table = null;

    /**
     * _parent must not be null, because parent.getScene() is called before any null check;
     * level_file is an internal asset path to the JSON level.
     */
    public GameTable(BubblesGameScreen _parent, String level_file, float _width, float _height, float _offset_y){
        parent = _parent;
        width = _width;
        height = _height;
        offset_y = _offset_y;

        table = new Group();
        table.setColor(1,1,1,0.85f);
        parent.getScene().addActor(table);

        //Load level from json file.
        JsonReader reader = new JsonReader();
        JsonValue tbl = reader.parse(Gdx.files.internal(level_file));

        // For an empty or null level, items stays null and the grid-walking methods below skip
        // their work.
        if (tbl != null && !tbl.isNull() && tbl.size() > 0){
            rows = tbl.getInt("rows");
            cols = tbl.getInt("columns");
            backgroundFile = tbl.getString("background","");
            String temp = tbl.getString("music","");
            // Music is loaded from the "levels/" folder; any failure is only logged, and the level
            // then runs without background music.
            if (temp.length() > 0){
                try{
                    Music msc = Gdx.audio.newMusic(Gdx.files.internal("levels/" + temp));
                    if (msc != null){
                        parent.setBackgroundMusic(msc);
                    }
                }catch(Exception e){
                    System.out.println("Error load background music: " + e.getMessage());
                }
            }
            maxMultiBubblesCount = tbl.getInt("milti_bubbles",0);
            items = new TableItem[rows][cols];
            // Cell width is first fitted to the shorter side divided by cols; e.g. a 720x600 area
            // with 8 cols gives 600/8 = 75.
            if (_width > _height){
                item_width = _height / cols;
            }else{
                item_width = _width / cols;
            }

            // If square cells would be too tall, cells are shrunk to the height per row and the
            // grid is centered horizontally: 720x600 with 10 rows gives 60, so item_width becomes
            // 60 and offset_x = (720 - 480)/2 = 120. Otherwise cells stay square and the grid is
            // centered vertically: 720x1000 with 8 cols and 10 rows gives 90, so offset_y grows by
            // (1000 - 900)/2 = 50.
            if ((item_width * rows) > _height){
                item_height = _height / rows;
                if (item_height < item_width){
                    item_width = item_height;
                    offset_x = (_width - item_width * cols)/2.0f;
                }
            }else{
                item_height = item_width;
                offset_y += (_height - item_height * rows)/2.0f;
            }

            // The stored size now covers the grid only, not the whole area passed in.
            width = item_width * cols;
            height = item_height * rows;

            min_points = tbl.getInt("min_points");
            max_points = tbl.getInt("max_points");
            max_lock_bubbles = tbl.getInt("max_locked_bubble",5);

            if (parent != null){
                // The round time defaults to 60 when the level has no "round_time".
                parent.roundTimeMax = tbl.getInt("round_time", 60);
                // The string resource gives the name of the JSON key that holds the level's text;
                // the text is stored HTML-encoded only if both the key name and the value are
                // non-empty.
                temp = parent.getString(R.string.level_show_text);
                if (!temp.isEmpty()){
                    temp = tbl.getString(temp,"");
                    if (!temp.isEmpty()){
                        parent.showText = TextUtils.htmlEncode(temp);
                    }
                }
            }

            Random rand = new Random();
            int ir, ic, null_count = 0;
            // Cells are read in row-major order from keys "item0", "item1" and so on; e.g. with 8
            // cols, i = 19 gives row 2, column 3 from "item19". A missing key counts as a bubble,
            // and any other unrecognized value leaves the cell null.
            int length = rows * cols;
            for (int i = 0; i < length; i++){
                ir  = i / cols;
                ic = i - (cols * ir);

                if (ir >= 0  && ir < rows && ic >= 0 && ic < cols){

                    temp = tbl.getString("item" + i, "bubble");
                    if (temp.equalsIgnoreCase("bubble")){
                        // If Multi is drawn once the cap is reached, the color is drawn again from
                        // the first six color indices; below the cap it is kept and counted.
                        BubbleUtils.BubbleColorType type = BubbleUtils.getBubbleColorTypeFromIndex(rand.nextInt(BubbleUtils.COUNT_COLORS));
                        if (type == BubbleUtils.BubbleColorType.Multi){
                            if (multiBubblesCount >= getMaxMultiBubblesCount()){
                                type = BubbleUtils.getBubbleColorTypeFromIndex(rand.nextInt(6));
                            }else{
                                multiBubblesCount++;
                            }
                        }

                        // The last-but-one argument is true with a one-in-eight chance, when
                        // nextInt(8) returns 4.
                        items[ir][ic] = new BubbleTableItem(this,type, ir, ic, (rand.nextInt(8) == 4),true);
                    }else if (temp.equalsIgnoreCase("block")){
                        items[ir][ic] = new BlockTableItem(this,ir, ic, true);
                    }else if (temp.equalsIgnoreCase("null")){
                        items[ir][ic] = new NullTableItem(this,ir,ic);
                        null_count++;
                    }
                }
            }

            //Установка спецэффектов и анимации для Пустых ячеек
            if (null_count > 0 && items != null){
                boolean top_free;
                boolean bottom_free;
                boolean left_free;
                boolean right_free;
                float new_rotation;
                int new_style;
                for (int i = 0; i < rows; i++){
                    for (int j = 0; j < cols; j++){
                        if (items[i][j] != null && items[i][j].intTypeItem() == BubbleUtils.TABLEITEM_NULL){
                            new_rotation = 0;
                            new_style = 0;
                            top_free = isNullItem(i + 1,j);
                            bottom_free = isNullItem(i - 1,j);
                            left_free = isNullItem(i,j - 1);
                            right_free = isNullItem(i,j + 1);

                            // Traced examples: all four neighbors empty keeps style 0 at 0
                            // degrees; none empty gives style 4; only left and right empty gives
                            // style 5 at 0; only the row+1 and row-1 neighbors empty gives style 5
                            // at 90; only the row+1 neighbor empty gives style 3 at -90.
                            if(top_free){
                                if (bottom_free){
                                    if (left_free){
                                        if (!right_free){
                                            new_style = 1;
                                        }
                                    }else{
                                        if (right_free){
                                            new_style = 1;
                                            new_rotation = 180;
                                        }else{
                                            new_style = 5;
                                            new_rotation = 90;
                                        }
                                    }
                                }else{
                                    if (left_free){
                                        if (!right_free){
                                            new_style = 2;
                                            new_rotation = -90;
                                        }else{
                                            new_style = 1;
                                            new_rotation = -90;
                                        }
                                    }else{
                                        if (right_free){
                                            new_style = 2;
                                            new_rotation = 180;
                                        }else{
                                            new_style = 3;
                                            new_rotation = -90;
                                        }
                                    }
                                }
                            }else{
                                if (bottom_free){
                                    if (left_free){
                                        if (!right_free){
                                            new_style = 2;
                                        }else{
                                            new_style = 1;
                                            new_rotation = 90f;
                                        }
                                    }else{
                                        if (right_free){
                                            new_style = 2;
                                            new_rotation = -270;
                                        }else{
                                            new_style = 3;
                                            new_rotation = -270f;
                                        }
                                    }
                                }else{
                                    if (left_free){
                                        if (right_free){
                                            new_style = 5;
                                        }else{
                                            new_style = 3;
                                        }
                                    }else{
                                        if (right_free){
                                            new_style = 3;
                                            new_rotation = 180;
                                        }else{
                                            new_style = 4;
                                        }
                                    }
                                }
                            }

                            // A failed cast or initialize is only logged, and that cell keeps its
                            // default look.
                            try{
                                NullTableItem nullItem = (NullTableItem)items[i][j];
                                nullItem.initialize(new_style, new_rotation);
                            }catch (Exception error){
                                System.out.println(error.getMessage());
                            }
                        }
                    }
                }
            }
        }

        // With both flags true as initialized, a board with no playable pair is cleared once and
        // the loop exits; otherwise bubbles are recolored until testPairBubbles finds a pair.
        while(!testPairBubbles()){
            if (recr_nulltest && autocompletion){
                destroyAllBubble();
                break;
            }else{
                recolorTable();
            }
        }
    }

    /**
     * Out-of-grid positions and null cells give false, so grid edges never count as empty
     * neighbors.
     */
    private boolean isNullItem(int _row, int _col){
        if (_row >= 0 && _row  < rows && _col >= 0 && _col < cols && items != null && items[_row][_col] != null){
            return items[_row][_col].intTypeItem() == BubbleUtils.TABLEITEM_NULL;
        }
        return false;
    }

    /**
     * Returns null when there is no parent screen.
     */
    public GameResources getResources(){
        return (parent != null ? parent.getResources() : null);
    }

    /**
     * Like getResources, this returns null without a parent screen.
     */
    public Stage getScene(){ return (parent != null ? parent.getScene() : null); }

    public Group getTableGroup(){
        return table;
    }

    /**
     * The group is cleared and detached first, then each item is disposed; both references are set
     * to null so later calls skip their work through their null checks.
     */
    public void dispose(){
        if (table != null){
            table.clear();
            table.remove();
            table = null;
        }

        if (items != null){
            for (TableItem[] item : items) {
                for (TableItem el : item) {
                    if (el != null) {
                        el.dispose();
                    }
                }
            }
            items = null;
        }
    }

    /**
     *
     * @param exceptRow - исключение, какую ячейку удалить в последнюю очередь!
     * @param exceptColumn - исключение, какую ячейку удалить в последнюю очередь!
     * @param tmpItems - список с найденными ячейками
     */

    public void startDestroyFromList(int exceptRow, int exceptColumn, LinkedList<BubbleTableItem> tmpItems){
        // Only items whose startDestroy returns true are counted: each one raises destroyItems,
        // which reduceDestroyItem counts back down, and passes its color to its four orthogonal
        // neighbors through unlockLock. A null list does nothing.
        if (tmpItems != null){
            for (BubbleTableItem item : tmpItems) {
                if (item != null && item.startDestroy(exceptRow, exceptColumn)){
                    destroyItems++;
                    unlockLock(item.getType(), item.getRow() + 1, item.getColumn());
                    unlockLock(item.getType(), item.getRow() - 1, item.getColumn());
                    unlockLock(item.getType(), item.getRow(), item.getColumn() + 1);
                    unlockLock(item.getType(), item.getRow(), item.getColumn() - 1);
                }
            }
        }
    }


    /**
     * True only when every cell of the column is a bubble; any null, block or empty cell gives
     * false.
     */
    private boolean testFreeLineColumn(int column){
        if (items != null && column < cols){
            for (int i = 0; i < rows; i++){
                if (items[i][column] == null || items[i][column].intTypeItem() != BubbleUtils.TABLEITEM_BUBBLE){
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Row counterpart of testFreeLineColumn, needing every cell in the row to be a bubble.
     */
    private boolean testFreeLineRow(int row){
        if (items != null && row < rows){
            for (int i = 0; i < cols; i++){
                if (items[row][i] == null || items[row][i].intTypeItem() != BubbleUtils.TABLEITEM_BUBBLE){
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Rotates a full row by one cell; the column argument is not read, and a zero angle, or a row
     * with any non-bubble cell, changes nothing.
     */
    public void shiftAroundRow(int row, int column, float gravity_angle){
        if (items != null && row < rows && gravity_angle != 0){
            if (testFreeLineRow(row)){
                int step = 1;
                int i = 0;

                // Positive angles walk left to right and move items toward higher columns;
                // negative angles walk from the last column and move items toward lower ones.
                if (gravity_angle < 0){
                    i = cols - 1;
                    step = -1;
                }

                TableItem new_item = null;
                BubbleTableItem new_bubble;
                TableItem temp;

                // Each cell takes the item carried from the previous cell, and its old item is
                // carried on; bubbles are repositioned with no animation delay.
                while(true){
                    if (i < 0 || i >= cols ){
                        break;
                    }else{
                        temp = items[row][i];
                        items[row][i] = new_item;
                        if (items[row][i] != null && items[row][i].intTypeItem() == BubbleUtils.TABLEITEM_BUBBLE){
                            new_bubble = (BubbleTableItem)items[row][i];
                            new_bubble.setNewPos(row,i, 0);
                        }
                        i += step;
                    }
                    new_item = temp;
                }

                // The carried last item wraps to the opposite end; e.g. [A,B,C,D] becomes
                // [D,A,B,C] for a positive angle and [B,C,D,A] for a negative one. After the loop
                // i is cols or -1, so i + step is below zero only when walking backward.
                if (new_item != null){
                    if (i + step < 0){
                        items[row][cols - 1] = new_item;
                        if (items[row][cols - 1] != null && items[row][cols - 1].intTypeItem() == BubbleUtils.TABLEITEM_BUBBLE){
                            new_bubble = (BubbleTableItem)items[row][cols - 1];
                            new_bubble.setNewPos(row,cols - 1, 0);
                        }
                    }else{
                        items[row][0] = new_item;
                        if (items[row][0] != null && items[row][0].intTypeItem() == BubbleUtils.TABLEITEM_BUBBLE){
                            new_bubble = (BubbleTableItem)items[row][0];
                            new_bubble.setNewPos(row,0, 0);
                        }
                    }
                }
            }
        }
    }

    public void shiftAroundColumn(int row, int column, float gravity_angle){
        // Column version of shiftAroundRow: positive angles move items toward higher rows and the
        // last wraps to row 0, negative angles the reverse; the row argument is not read.
        if (items != null && column < cols && gravity_angle != 0){
            if (testFreeLineColumn(column)){
                int step = 1;
                int i = 0;

                if (gravity_angle < 0){
                    i = rows - 1;
                    step = -1;
                }

                TableItem new_item = null;
                TableItem temp;
                BubbleTableItem new_bubble;

                while(true){
                    if (i < 0 || i >= rows ){
                        break;
                    }else{
                        temp = items[i][column];
                        items[i][column] = new_item;
                        if (items[i][column] != null && items[i][column].intTypeItem() == BubbleUtils.TABLEITEM_BUBBLE){
                            new_bubble = (BubbleTableItem)items[i][column];
                            new_bubble.setNewPos(i,column,0);
                        }
                        i += step;
                    }
                    new_item = temp;
                }

                if (new_item != null){
                    if (i + step < 0){
                        items[rows - 1][column] = new_item;
                        if (items[rows - 1][column] != null && items[rows - 1][column].intTypeItem() == BubbleUtils.TABLEITEM_BUBBLE){
                            new_bubble = (BubbleTableItem)items[rows - 1][column];
                            new_bubble.setNewPos(rows - 1, column, 0);
                        }
                    }else{
                        items[0][column] = new_item;
                        if (items[0][column] != null && items[0][column].intTypeItem() == BubbleUtils.TABLEITEM_BUBBLE){
                            new_bubble = (BubbleTableItem)items[0][column];
                            new_bubble.setNewPos(0,column, 0);
                        }
                    }
                }
            }
        }
    }

    /**
     *
     * @param item - проверяемая ячейка
     * @param findType - цвет, который ищем
     * @param tempItems - пустой список для поиска за вычетом уничтоженных ячеек
     * @return количество найденных ячеек
     */
    public int findItems(BubbleTableItem item, BubbleUtils.BubbleColorType findType, LinkedList<BubbleTableItem> tempItems ){
        // Flood fill from item over orthogonal neighbors; it returns how many bubbles it added to
        // tempItems, e.g. three unlocked reds in a row counted from one end give 3.
        int res = 0;
        if (item != null && item.getRow() < rows && item.getColumn() < cols && item.getRow() >= 0 && item.getColumn() >= 0){
            if (tempItems != null){
                // A Multi bubble matches any findType and the search goes on through it with the
                // same findType; locked bubbles stop the search.
                if (items != null && (item.getType() == findType || item.getType() == BubbleUtils.BubbleColorType.Multi)
                        && !item.isLocked()){
                    // Cells already in the list are skipped, so each bubble is counted once and
                    // the recursion ends; depth can reach the size of the group.
                    if (!tempItems.contains(item)){
                        tempItems.add(item);
                        //Рекурсивный поиск по четырём соседним ячейкам
                        res += findItems(getItem(item.getRow(),item.getColumn() + 1),findType, tempItems) + 1;
                        res += findItems(getItem(item.getRow(), item.getColumn() - 1),findType,tempItems);
                        res += findItems(getItem(item.getRow() + 1,item.getColumn()),findType,tempItems);
                        res += findItems(getItem(item.getRow() - 1,item.getColumn()),findType,tempItems);
                    }
                }
            }
        }
        return res;
    }

    /**
     * Only bubbles are returned; blocks, empty cells and out-of-grid positions give null, which
     * ends the flood fill in findItems.
     */
    public BubbleTableItem getItem(int row, int column){
        if (items != null && row < rows && column < cols && row >= 0 && column >= 0){
            if (items[row][column] != null && items[row][column].intTypeItem() == BubbleUtils.TABLEITEM_BUBBLE){
                return (BubbleTableItem)items[row][column];
            }
        }
        return null;
    }

    /**
     * Removes only a bubble: keeps multiBubblesCount in step, disposes it, collapses its column
     * into the gap, then calls reduceDestroyItem to finish one pending destruction and refill. The
     * row and column are not range-checked.
     */
    public void removeTableItem(int row, int column){
        if (items != null){
            if (items[row][column] != null && items[row][column].intTypeItem() == BubbleUtils.TABLEITEM_BUBBLE){
                if (((BubbleTableItem)items[row][column]).getType() == BubbleUtils.BubbleColorType.Multi){
                    multiBubblesCount--;
                    if (multiBubblesCount < 0) multiBubblesCount = 0;
                }
                items[row][column].dispose();
                items[row][column] = null;
                shiftBubblesFromCol(column);
                reduceDestroyItem();
            }
        }
    }

    public void removeBlock(int row, int column){
        if (row >= 0 && column >= 0 && column < cols && row < rows && items != null){
            if (items[row][column] != null && items[row][column].intTypeItem() == BubbleUtils.TABLEITEM_BLOCK) {
                BlockTableItem block = (BlockTableItem)items[row][column];
                // A block is replaced only once its health is zero or less: 200 bonus points at
                // the cell's stage position, then a new random bubble from the first six color
                // indices in the same cell.
                if (block != null && block.getHealth() <= 0){
                    apendPoints(200, offset_x + (item_width * column), offset_y + (item_height * row), true);
                    items[row][column].dispose();
                    items[row][column] = null;
                    Random rand = new Random();
                    items[row][column] = new BubbleTableItem(this,BubbleUtils.getBubbleColorTypeFromIndex(rand.nextInt(6)), row, column,
                            (rand.nextInt(8) == 4),false);
                }
            }
        }
    }

    /**
     *
     * @param color - цвет уничтоженной ячейки: соседний заблокированный шарик того же цвета
     *              (или любой, если цвет Multi) разблокируется, соседний блок получает удар
     */

    private void unlockLock(BubbleUtils.BubbleColorType color, int row, int column){
        // Out-of-grid positions and null cells are ignored; a neighbor that is a block is hit
        // through kickBlock whatever the color.
        if (row >= 0 && column >= 0 && column < cols && row < rows && items != null){
            if (items[row][column] != null){
                if (items[row][column].intTypeItem() == BubbleUtils.TABLEITEM_BUBBLE){
                    BubbleTableItem bubble = (BubbleTableItem) items[row][column];
                    // A locked bubble is unlocked when it has the destroyed color, or when the
                    // destroyed bubble was Multi.
                    if (bubble != null && (bubble.getType() == color && bubble.isLocked() || (color == BubbleUtils.BubbleColorType.Multi && bubble.isLocked()))){
                        bubble.unlock();
                        if (lock_bubbles > 0) lock_bubbles--;
                        // Matching the bonus color pays 50 plus half the bonus value, e.g. 70 for
                        // a bonus of 40, and with a ColorBomb bonus also destroys every bubble of
                        // that color; any other color pays 50.
                        if (getBonusColor() == bubble.getType()){
                            parent.apendUserPoint(50 + (getBonusValue() / 2) ,bubble.getX(),bubble.getY(), true);
                            if (getBonusType() == BubbleUtils.BubbleBonusType.ColorBomb){
                                destroyAllBubble(bubble.getType());
                                if (parent != null){
                                    parent.incrBombUnlock();
                                }
                            }
                        }else{
                            parent.apendUserPoint(50,bubble.getX(),bubble.getY(), false);
                        }
                    }
                }else if (items[row][column].intTypeItem() == BubbleUtils.TABLEITEM_BLOCK){
                    BlockTableItem block = (BlockTableItem)items[row][column];
                    if (block != null){
                        block.kickBlock();
                    }
                }
            }
        }
    }

    /**
     * Проверка наличия хотя бы одной пары соседних незаблокированных шариков одного цвета.
     * @return true - еще можно играть, false - ходов нет
     */
    public boolean testPairBubbles(){
        BubbleTableItem bubble;

        // Returns at the first unlocked bubble that has a matching unlocked neighbor on the left,
        // right, row-1 or row+1 side; a null or bubble-free grid gives false.
        if (items != null) {
            for (TableItem[] item : items) {
                if (item != null){
                    for (TableItem el : item){
                        if (el != null && el.intTypeItem() == BubbleUtils.TABLEITEM_BUBBLE){
                            bubble = (BubbleTableItem)el;
                            if (!bubble.isLocked()){
                                if (compareBubble(bubble.getType(), bubble.getRow(), bubble.getColumn() - 1) ||
                                        compareBubble(bubble.getType(), bubble.getRow(),bubble.getColumn() + 1) ||
                                        compareBubble(bubble.getType(), bubble.getRow() - 1, bubble.getColumn()) ||
                                        compareBubble(bubble.getType(), bubble.getRow() + 1, bubble.getColumn())){
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * Matches when the neighbor is an unlocked bubble of the same color, or when either side is
     * Multi; out-of-grid positions and non-bubbles give false.
     */
    private boolean compareBubble(BubbleUtils.BubbleColorType type, int row, int column){
        if (row >= 0 && column >= 0 && column < cols && row < rows && items != null){
            if (items[row][column] != null && items[row][column].intTypeItem() == BubbleUtils.TABLEITEM_BUBBLE){
                if ((((BubbleTableItem)items[row][column]).getType() == type || type == BubbleUtils.BubbleColorType.Multi ||
                        ((BubbleTableItem)items[row][column]).getType() == BubbleUtils.BubbleColorType.Multi)
                        && !((BubbleTableItem)items[row][column]).isLocked()){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Acts only on bubbles of the given color that are not already selected, so those already
     * being destroyed are not counted twice.
     */
    public void destroyAllBubble(BubbleUtils.BubbleColorType type_color){
        BubbleTableItem bubble;
        int count = 0;
        if (items != null){
            for (TableItem[] item : items) {
                if (item != null) {
                    for (TableItem el : item) {
                        if (el != null){
                            if (el.intTypeItem() == BubbleUtils.TABLEITEM_BUBBLE){
                                bubble = (BubbleTableItem)el;
                                if (bubble != null && bubble.getType() == type_color && !bubble.isSelect()){
                                    // Unlocked ones are destroyed from their own cell for 2 points
                                    // each; locked ones are only unlocked, for 20 points, and stay
                                    // on the board.
                                    if (!bubble.isLocked()){
                                        bubble.select();
                                        bubble.startDestroy(bubble.getRow(), bubble.getColumn());
                                        parent.apendUserPoint(2,bubble.getX(), bubble.getY(), false);
                                        count++;
                                    }else{
                                        bubble.unlock();
                                        if (lock_bubbles > 0) lock_bubbles--;
                                        parent.apendUserPoint(20,bubble.getX(), bubble.getY(), false);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Destroyed bubbles are added to the pending count so that reduceDestroyItem can count
        // them off; the second check keeps the count at least as large as this batch.
        if (count > 0){
            destroyItems += count;
            if (destroyItems < count)
                destroyItems = count;
        }
    }

    /**
     * Destroys every unselected bubble, locked or not, spreading out from the middle cell (rows/2,
     * cols/2), e.g. (5,4) on a 10x8 grid.
     */
    public void destroyAllBubble(){
        BubbleTableItem bubble;
        int addpoints = 0;
        if (items != null){
            for (TableItem[] item : items) {
                if (item != null) {
                    for (TableItem el : item) {
                        if (el != null){
                            if (el.intTypeItem() == BubbleUtils.TABLEITEM_BUBBLE){
                                bubble = (BubbleTableItem)el;
                                if (bubble != null && !bubble.isSelect()){
                                    bubble.select();
                                    bubble.startDestroy(rows / 2,cols / 2);
                                    addpoints++;
                                }
                            }
                        }
                    }
                }
            }
        }
        // One point per destroyed bubble is paid in one call at the stage position of the middle
        // cell, even when the sum is zero.
        parent.apendUserPoint(addpoints,offset_x + ((cols / 2) * item_width), offset_y + ((rows / 2) * item_height), false);
        // The pending count is reset rather than raised, so in the reduceDestroyItem calls that
        // follow, destroyItems is already zero and blockBubbleClicked is cleared.
        destroyItems = 0;
    }

    /**
     * Calls recolor on each bubble; the no-pair loops in the constructor and reduceDestroyItem
     * repeat this until a pair exists.
     */
    public void recolorTable(){
        BubbleTableItem bubble;
        if (items != null) {
            for (TableItem[] item : items) {
                if (item != null){
                    for (TableItem el : item){
                        if (el != null && el.intTypeItem() == BubbleUtils.TABLEITEM_BUBBLE){
                            bubble = (BubbleTableItem) el;
                            bubble.recolor();
                        }
                    }
                }
            }
        }
    }

    private void shiftBubblesFromRow(int row){
        if (row >= 0 && row < rows && items != null){
            float anim_delay;
            int i, j, index = 0;
            int start = 0, step = 1;
            // Walks from the last column when the angle is in (240, 300], otherwise from column 0.
            if (gravity_angle <= 300 && gravity_angle > 240){
                step = -1;
                start = cols - 1;
            }

            i = start;
            BubbleTableItem bbl;

            while (true){
                if (i >= cols || i < 0)
                    break;

                if (items[row][i] == null){
                    j = i + step;
                    while(true){
                        if (j >= rows || j < 0) break;
                        if (items[row][j] != null){
                            if (items[row][j].intTypeItem() == BubbleUtils.TABLEITEM_BUBBLE){
                                items[row][j] = items[row][j];
                                items[row][j] = null;
                                bbl = (BubbleTableItem)items[row][i];
                                if (bbl != null){
                                    anim_delay = (index++) * 0.05f;
                                    bbl.setNewPos(row,i,anim_delay);
                                }
                            }
                            break;
                        }
                        j += step;
                    }
                }
                i += step;
            }
        }
    }

    /**
     * Closes gaps in one column: each null cell takes the nearest bubble further along the walk
     * direction.
     */
    private void shiftBubblesFromCol(int col){
        if (col >= 0 && col < cols && items != null){
            float anim_delay;
            int i, j, index = 0;
            int start = 0, step = 1;

            // Walks from the last row for angles in [0, 90), (-90, 0] or [270, 360]; at the
            // default 180 it walks from row 0, so bubbles fall toward row 0.
            if ((gravity_angle >= 0 && gravity_angle < 90) || (gravity_angle <= 0 && gravity_angle > -90)
                    || (gravity_angle <= 360 && gravity_angle >= 270)){
                step = -1;
                start = rows - 1;
            }

            i = start;
            BubbleTableItem bbl;
            while (true){
                if (i >= rows || i < 0)
                    break;

                // The search stops at the first non-null cell, and if that is a block or
                // empty-cell item nothing moves, so such cells act as barriers. Example for rows
                // 0-4 [null, A, null, B, block]: A moves to 0, B moves to 1, the block stays,
                // giving [A, B, null, null, block].
                if (items[i][col] == null){
                    j = i + step;
                    while(true){
                        if (j >= rows || j < 0) break;
                        if (items[j][col] != null){
                            if (items[j][col].intTypeItem() == BubbleUtils.TABLEITEM_BUBBLE){
                                items[i][col] = items[j][col];
                                items[j][col] = null;
                                bbl = (BubbleTableItem)items[i][col];
                                if (bbl != null){
                                    // Each moved bubble starts 0.05 later than the one before, so
                                    // the third to move waits 0.1.
                                    anim_delay = (index++) * 0.05f;
                                    bbl.setNewPos(i,col,anim_delay);
                                }
                            }
                            break;
                        }
                        j += step;
                    }
                }
                i += step;
            }
        }
    }

    /**
     * Calls unselect on every item in the grid, not only on bubbles.
     */
    public void unselectBubbles(){
        if (items != null){
            for (TableItem[] item : items) {
                if (item != null) {
                    for (TableItem el : item) {
                        if (el != null){
                            el.unselect();
                        }
                    }
                }
            }
        }
    }

    /**
     * One pending destruction is counted off; when none remain, clicks are allowed again.
     */
    public void reduceDestroyItem(){
        if(destroyItems > 0){
            destroyItems--;
            if (destroyItems <= 0) blockBubbleClicked = false;
        }else{
            blockBubbleClicked = false;
        }

        // Each null cell gets a new random bubble with the same Multi cap as the constructor; this
        // reads items without a null check.
        if (autocompletion){
            Random rand = new Random();
            BubbleUtils.BubbleColorType type_color;
            for (int i = 0; i < rows; i++){
                for (int j = 0; j < cols; j++){
                    if (items[i][j] == null){
                        type_color = BubbleUtils.getBubbleColorTypeFromIndex(rand.nextInt(BubbleUtils.COUNT_COLORS));
                        if (type_color == BubbleUtils.BubbleColorType.Multi){
                            if (multiBubblesCount >= getMaxMultiBubblesCount()){
                                type_color = BubbleUtils.getBubbleColorTypeFromIndex(rand.nextInt(6));
                            }else{
                                multiBubblesCount++;
                            }
                        }

                        items[i][j] = new BubbleTableItem(this,type_color,i,j,(rand.nextInt(8) == 4),false);
                    }
                }
            }
        }

        // Outside free game, a board with no pair is cleared or recolored as in the constructor;
        // in free game, the board is cleared, the "change" effect is played and the parent starts
        // ending the game.
        if (!parent.isFreeGame()){
            while(!testPairBubbles()){
                if (recr_nulltest && autocompletion){
                    destroyAllBubble();
                    break;
                }else{
                    recolorTable();
                }
            }
        }else{
            if (!testPairBubbles()){
                destroyAllBubble();
                getResources().playSFX("change",false);
                parent.beginEndGame();
            }
        }
    }

    /**
     * Points are dropped when there is no parent screen.
     */
    public void apendPoints(int value, float posx, float posy, boolean bouns){
        if (parent != null){
            parent.apendUserPoint(value,posx,posy,bouns);
        }
    }

    /**
     * Clicks are reported as blocked while the parent has not started, whatever blockBubbleClicked
     * holds.
     */
    public boolean isBlockBubbleClicked(){
        if (parent != null)
            if (!parent.isStart()) return true;
        return blockBubbleClicked;
    }

    public void setBlockBubbleClicked(boolean val){
        blockBubbleClicked = val;
    }

    public float getItemWidth(){
        return item_width;
    }
    public float getItemHeight(){
        return item_height;
    }
    public float getWidth(){
        return width;
    }
    public float getHeight(){
        return height;
    }
    public int getRows(){
        return rows;
    }
    public int getCols(){
        return cols;
    }
    public int getMinAccessPoints(){ return min_points;}
    public int getMaxAccessPoints(){ return max_points;}
    public int getLockBubbles(){ return lock_bubbles;}
    public int getMaxLockBubbles(){ return max_lock_bubbles;}
    public void incrementLockBubbles(){ lock_bubbles++;}
    public float getOffsetY(){ return offset_y; }
    public float getOffsetX(){ return offset_x; }
    /**
     * Without a parent these fall back to bonus value 0, color Blue and type None.
     */
    public int getBonusValue(){ return (parent != null) ? parent.getBonusValue() : 0;}
    public BubbleUtils.BubbleColorType getBonusColor(){ return (parent != null) ? parent.getBonusColor() : BubbleUtils.BubbleColorType.Blue;}
    public BubbleUtils.BubbleBonusType getBonusType(){ return (parent != null) ? parent.getBonusType() : BubbleUtils.BubbleBonusType.None;}
    public int getMaxMultiBubblesCount() { return maxMultiBubblesCount; }
    public String getBackgroundFile() { return backgroundFile; }
    public void setBackgroundFile(String backgroundFile) { this.backgroundFile = backgroundFile; }
}
