package com.zenlalin.widget.sign;

import java.util.ArrayList;

/**
 * A finished signature as HandSignView hands it out: the pad size and the x and y of every
 * recorded touch point, copied so that later strokes do not change it.
 */
public class SignTranedEntity {
    public final int width;
    public final int height;
    public final ArrayList<Short> xList;
    public final ArrayList<Short> yList;

    public SignTranedEntity(int width, int height, ArrayList<Short> xList, ArrayList<Short> yList) {
        this.width = width;
        this.height = height;
        this.xList = new ArrayList<>(xList);
        this.yList = new ArrayList<>(yList);
    }
}
