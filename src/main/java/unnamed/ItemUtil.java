package unnamed;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

/**
 * The item table: one row an item, its id the row index, with its name and columns of short
 * values (0 type, 2 price or count of requirement pairs, 3.. the pairs, 4/5 attack/defence,
 * 6 max inlays, 7 level, 8-12 stat needs, 13-17 stat bonuses, 19 icon frame).
 */
public final class ItemUtil {
    private static short[][] values;
    private static String[] names;

    // reads the rows "name,column0,...,column19" of a resource
    public static void load(String path) {
        String[] lines = readLines(path);
        values = new short[lines.length][];
        names = new String[lines.length];
        for (int i = 0; i < lines.length; i++) {
            String[] cells = split(lines[i], ',', 21);
            names[i] = cells[0];
            values[i] = new short[cells.length - 1];
            for (int c = 1; c < cells.length; c++) {
                values[i][c - 1] = Short.parseShort(cells[c].trim());
            }
        }
    }

    // -1 for no item (id -1)
    public static short getValue(int id, int column) {
        if (id < 0) {
            return -1;
        }
        return values[id][column];
    }

    public static void setValue(int id, int column, short value) {
        values[id][column] = value;
    }

    public static int getCount() {
        return values.length;
    }

    // the row of the table whose column holds value, -1 if none; there is one table, 0
    public static short findIndex(int table, short value, int column) {
        for (short i = 0; i < values.length; i++) {
            if (values[i][column] == value) {
                return i;
            }
        }
        return -1;
    }

    // column 1 is the name, the table's one text
    public static String getText(int id, int column) {
        return names[id];
    }

    // the lines of a UTF-8 text resource, read through the splash's gate
    public static String[] readLines(String path) {
        Vector lines = new Vector();
        try {
            InputStream in = ShopCanvas.openResource(ItemUtil.class, path);
            InputStreamReader reader = new InputStreamReader(in, "UTF-8");
            StringBuffer line = new StringBuffer();
            int c;
            while ((c = reader.read()) != -1) {
                if (c == '\n') {
                    lines.addElement(line.toString());
                    line.setLength(0);
                } else if (c != '\r') {
                    line.append((char) c);
                }
            }
            if (line.length() > 0) {
                lines.addElement(line.toString());
            }
            reader.close();
        } catch (Exception e) {
            System.out.println(new StringBuffer().append("readLines:").append(path).append(e.toString()).toString());
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    // cuts a line at sep into at most parts pieces, the last keeping the rest
    public static String[] split(String line, char sep, int parts) {
        Vector cells = new Vector();
        int start = 0;
        int end;
        while (cells.size() < parts - 1 && (end = line.indexOf(sep, start)) != -1) {
            cells.addElement(line.substring(start, end));
            start = end + 1;
        }
        cells.addElement(line.substring(start));
        String[] result = new String[cells.size()];
        cells.copyInto(result);
        return result;
    }
}
