package standin;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.function.IntBinaryOperator;

/**
 * Stand-in for the maker's cloud, written from the app's callers: draws a rectangular room on the
 * app's 100 x 100 map grid and encodes it the way the map screens decode it: "map" = Base64 of a
 * 9-byte header and the run-length coded 2500-byte grid (4 cells a byte, 01 floor, 10 wall), "track"
 * = Base64 of a 4-byte header and (x, y) byte pairs, "chargerPos" = "x,y".
 */
public final class RoomMap {
    public static final int SIZE = 100;
    public final int left;
    public final int top;
    public final int width;
    public final int height;

    /** A room of width x height cells (walls included), centred on the grid. */
    public RoomMap(int width, int height) {
        this.width = Math.max(4, Math.min(SIZE - 2, width));
        this.height = Math.max(4, Math.min(SIZE - 2, height));
        this.left = (SIZE - this.width) / 2;
        this.top = (SIZE - this.height) / 2;
    }

    /** Parses "WxH", e.g. "60x40". */
    public static RoomMap parse(String size) {
        String[] p = size.toLowerCase().split("x");
        return new RoomMap(Integer.parseInt(p[0].trim()), Integer.parseInt(p[1].trim()));
    }

    /** Cell type: 0 nothing, 1 floor, 2 wall. */
    public int cell(int x, int y) {
        if (x < left || y < top || x >= left + width || y >= top + height) {
            return 0;
        }
        boolean border = x == left || y == top || x == left + width - 1 || y == top + height - 1;
        return border ? 2 : 1;
    }

    /** The "map" text of the whole room. */
    public String map() {
        return encode(this::cell);
    }

    /** The "map" text of a grid whose cell (x, y) has the type cell(x, y): 0 nothing, 1 floor, 2 wall. */
    public static String encode(IntBinaryOperator cell) {
        byte[] grid = new byte[SIZE * SIZE / 4];
        for (int y = 0; y < SIZE; y++) {
            for (int k = 0; k < SIZE / 4; k++) {
                int b = 0;
                for (int c = 0; c < 4; c++) {
                    b = (b << 2) | cell.applyAsInt(k * 4 + c, y);
                }
                grid[y * (SIZE / 4) + k] = (byte) b;
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[9], 0, 9);
        for (int i = 0; i < grid.length; ) {
            int n = 1;
            while (i + n < grid.length && grid[i + n] == grid[i]) {
                n++;
            }
            if (n > 1) {
                List<Integer> digits = new ArrayList<>();
                for (int v = n; v > 0; v >>= 6) {
                    digits.add(0, v & 0x3F);
                }
                for (int d : digits) {
                    out.write(0xC0 | d);
                }
            }
            out.write(grid[i]);
            i += n;
        }
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    /** The dock's cell: the middle of the bottom wall's inner side. */
    public int[] dock() {
        return new int[]{left + width / 2, top + height - 2};
    }

    /** The dock, in the middle of the bottom wall's inner side. */
    public String chargerPos() {
        return (left + width / 2) + "," + (top + height - 2);
    }

    /** A back-and-forth sweep over the floor, lanes `step` cells apart, ending back at the dock. */
    public List<int[]> sweep(int step) {
        List<int[]> pts = new ArrayList<>();
        int x0 = left + 1;
        int x1 = left + width - 2;
        boolean right = true;
        for (int y = top + 1; y <= top + height - 2; y += Math.max(1, step)) {
            pts.add(new int[]{right ? x0 : x1, y});
            pts.add(new int[]{right ? x1 : x0, y});
            right = !right;
        }
        pts.add(new int[]{left + width / 2, top + height - 2});
        return pts;
    }

    /** The "track" text of a list of points. */
    public static String track(List<int[]> pts) {
        byte[] b = new byte[4 + pts.size() * 2];
        for (int i = 0; i < pts.size(); i++) {
            b[4 + i * 2] = (byte) pts.get(i)[0];
            b[5 + i * 2] = (byte) pts.get(i)[1];
        }
        return Base64.getEncoder().encodeToString(b);
    }
}
