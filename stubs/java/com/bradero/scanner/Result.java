// Stand-in for the bradero scanner's Result: one recognised ID card side.
package com.bradero.scanner;

public class Result {
    /** 1 the portrait side, 2 the emblem side. */
    public int type;
    /** Portrait side: JSON with "name", "cardNumber" and "birth"; null otherwise. */
    public String data;
    /** The saved image of the card, or null. */
    public String path;
}
