package net.renvovel.text;

/**
 * A Roman Numeral generator.
 */
public class RomanNumber extends Number implements Comparable, Cloneable{
    private int value;

    public static final int MAX_VALUE = 3999;
    public static final int MIN_VALUE = 1;

    /**
     * The three tables are parallel and in ascending order. RN_MAX_VAL[i] is the largest total
     * allowed once symbol i has been consumed, so "IIII" fails after the fourth I.
     */
    private static final int[] RN_VALUE = {1, 4, 5, 9, 10, 40, 50, 90, 100, 400, 500, 900, 1000};
    private static final String[] RN_STRING = {"I", "IV", "V", "IX", "X", "XL", "L", "XC", "C", "CD", "D", "CM", "M"};
    private static final int[] RN_MAX_VAL = {3,  4,  8,  9,  39,  49,  89,  99,  399,  499,  899,  999, 3999};

    // Constructors:

    /**
     * Java primitive constructor.
     */
    public RomanNumber(long v) throws IllegalArgumentException {
	setValue((int)v);
    }

    /**
     * Java primitive constructor.
     */
    public RomanNumber(int v) throws IllegalArgumentException{
	setValue(v);
    }

    /**
     * Java primitive constructor.
     */
    public RomanNumber(short v) throws IllegalArgumentException {
	setValue(v);
    }

    /**
     * Java primitive constructor.
     */
    public RomanNumber(byte v) throws IllegalArgumentException {
	// A byte only reaches 127, so 1..127 are accepted.
	setValue(v);
    }

    /**
     * String constructor.
     */
    public RomanNumber(String v) throws NumberFormatException {
	setValue(parseInt(v));

    }

    /**
     * Java primitive equivalent.
     */
    public static int  parseInt(String v) throws NumberFormatException {
	// An empty string returns 0 without error. Only uppercase symbols are recognised.
	int intval = 0;
	// Symbols are stripped from the end, smallest first: in "XIV", "IV" gives 4, then "X" gives
	// 14.
	for (int i = 0; i < RN_VALUE.length; i++) {
	    while (v.endsWith(RN_STRING[i])) {
		intval += RN_VALUE[i];
		v = v.substring(0, v.length() - RN_STRING[i].length());
		if (intval > RN_MAX_VAL[i]) {
		    throw new NumberFormatException("Invalid roman numeral.");
		}
	    }
	}
	if (v.length() > 0) {
	    throw new NumberFormatException("Invalid roman numeral.");
	}
	return intval;
    }

    private void setValue(int v) {
	if (v < MIN_VALUE || v > MAX_VALUE) {
	    throw new IllegalArgumentException("value is out of bounds");
	}
	value = v;
    }

    /**
     * Returns the value as a string representing the numerical Roman value of the number.
     * @return Numerical Roman form of the number.
     */
    public String romanValue() {
	String romanVal = "";
	int valueLeft = value;
	// Greedy, from largest to smallest: 1994 becomes M, CM, XC, IV.
	for (int i = (RN_VALUE.length - 1); i >= 0; i--) {
	    while (valueLeft >= RN_VALUE[i]) {
		romanVal += RomanNumber.RN_STRING[i];
		valueLeft -= RN_VALUE[i];
	    }
	}
	return romanVal;
    }

    /**
     * Returns the value as a double.
     * @return the double value.
     */
    public double doubleValue() {
	return value;
    }

    /**
     * Returns the value as a float.
     * @return the float value.
     */
    public float floatValue() {
	return value;
    }

    /**
     * Returns the value as an int.
     * @return the int value.
     */
    public int intValue() {
	return value;
    }

    /**
     * Returns the value as a long.
     * @return the long value.
     */
    public long longValue() {
	return value;
    }

    /**
     * Any Number compares by its int value, so fractions are truncated. A non-Number throws
     * ClassCastException.
     */
    public int compareTo(Object o) throws ClassCastException {
	Number n = (Number)o;
	if (value < n.intValue())
	    return -1;
	if (value > n.intValue())
	    return 1;
	return 0;
    }

    public String toString() {
	return this.romanValue();
    }

    public boolean equals(Object o) {
	// Any Number with the same int value is equal, such as Integer 5 or Double 5.7.
	if (!(o instanceof Number))
	    return false;
	Number n = (Number)o;
	if (n.intValue() == this.value)
	    return true;
	return false;
    }

    public int hashCode() {
	return value;
    }

    public Object clone() {
	return new RomanNumber(value);
    }

}
