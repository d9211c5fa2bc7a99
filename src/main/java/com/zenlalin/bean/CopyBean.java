/*
 * Declares an empty class with no fields or methods of its own.
 */
package com.zenlalin.bean;

public class CopyBean{

}
