/*
 * Picks colours from a fixed list of colour ints, either at random, by an object's hashCode, or
 * deterministically per string. The placeholder backgrounds in the image loader come from
 * MATERIAL's getColorForString, so the same URL always gets the same colour.
 */
package com.app.wooplr.utils;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class ColorGenerator {

    // Public

    public static ColorGenerator DEFAULT;
    public static ColorGenerator MATERIAL;

    static {
        MATERIAL = create(Arrays.asList(
                                        -540229, -2506809, -2642064, -11749970, -5388648, -3748686,
                                        -16257, -3691374, -8613223, -811925, -5066597, -9263169,
                                        -6131009, -11106412, -671803, -6308399, -2171679, -199951,
                                        -263963, -3744024, -1185308, -6766662, -5855051, -5757,
                                        -9676962, -3094064, -3362, -870221, -3898972, -3424600,
                                        -10120838, -4539733, -5199200, -9207190
                                    )
        );
    }

    public static ColorGenerator create(List<Integer> colorList) {
        return new ColorGenerator(colorList);
    }

    // Members

    private final List<Integer> colors;
    private final Random random;

    private ColorGenerator(List<Integer> colorList) {
        this.colors = colorList;
        // Seeding with the current time makes getRandomColor sequences differ between instances
        // and runs.
        random = new Random(System.currentTimeMillis());
    }

    public int getRandomColor() {
        return colors.get(random.nextInt(colors.size()));
    }

    public int getColor(Object key) {
        // The index is |hashCode| modulo the list size; a hashCode of 70 with 34 colours gives
        // index 2.
        return colors.get(Math.abs(key.hashCode()) % colors.size());
    }

    public int getColorForString(String name) {
        // A new Random seeded with the string's hashCode always yields the same first nextInt, so
        // equal strings map to the same colour on every call.
        return colors.get(new Random(name.hashCode()).nextInt(colors.size()));
    }
}
