/*
 * Hands out hex color strings from a fixed palette, either at random or by index.
 */
package com.pelneto.data;

import java.util.Random;

public class ColorPalette {
    public static java.lang.String[] colors = {
            "#EF5350","#689F38","#EC407A","#AB47BC","#FF9800","#7E57C2","#2196F3","#009688","#827717","#5C6BC0","#FFEB3B","#FF5722","#A1887F"
    };

    private static Random random = new Random();

    public static String randomColor() {
        // Draws an index from 0 to 7, which covers only the first eight entries.
        int nextInt = random.nextInt(8);

        if (nextInt < 0 || nextInt >= colors.length)
            nextInt = 0;

        return colors[nextInt];
    }

    public static String colorAt(int index) {
        // Wraps the index into the first eight entries. A negative index keeps its sign, so -3
        // gives -3, fails the range check and falls back to entry 0.
        int x = (int) index % 8;

        if (x < 0 || x >= colors.length)
            x = 0;
        return colors[x];
    }
}
