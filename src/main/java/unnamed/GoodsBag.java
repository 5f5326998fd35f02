package unnamed;

/**
 * One grid or list of goods: layers of item ids (-1 empty) and the stat records of the items,
 * each record kept by reference at its data index.
 */
public final class GoodsBag {
    public short x;
    public short y;
    public short width;
    public short height;
    // menu depth, -1 closed
    public byte state;
    // the layer shown
    public byte tab;
    public byte option;
    public byte cursor;
    public byte scroll;
    public byte columns;
    public byte visibleRows;
    public byte totalRows;
    public byte capacity;
    public int layers;
    public byte special;
    public byte dataLength;
    public byte instanceCount;
    // the item table column that holds the goods type
    public byte valueColumn;
    // the item table that the ids index
    public int table;
    private short[][] items;
    private byte[][] data;

    public GoodsBag(int layers, short capacity, byte special, byte dataLength, byte instanceCount) {
        this.layers = layers;
        this.capacity = (byte) capacity;
        this.special = special;
        this.dataLength = dataLength;
        this.instanceCount = instanceCount;
        this.items = new short[layers][capacity];
        this.data = new byte[instanceCount][];
    }

    public final short getItem(int layer, int index) {
        return items[layer][index];
    }

    // data, when not null, is kept by reference at dataIndex
    public final void setItem(int layer, int index, short id, short dataIndex, byte[] record) {
        items[layer][index] = id;
        if (record != null) {
            data[dataIndex] = record;
        }
    }

    public final void removeItem(int layer, int index) {
        items[layer][index] = -1;
    }

    public final byte getStat(int index, int column) {
        return data[index][column];
    }

    public final void setStat(int index, int column, byte value) {
        data[index][column] = value;
    }

    public final byte[] getData(int index) {
        return data[index];
    }

    public final short selectedItem() {
        return getItem(tab, cursor + scroll * columns);
    }

    public final void removeSelected() {
        removeItem(tab, cursor + scroll * columns);
    }

    // reads the goods type codes of a resource, one a line, into the layer
    public final void load(String path, int layer) {
        String[] lines = ItemUtil.readLines(path);
        for (int i = 0; i < lines.length && i < items[layer].length; i++) {
            items[layer][i] = Short.parseShort(lines[i]);
        }
    }

    public final void release() {
        items = null;
        data = null;
    }
}
