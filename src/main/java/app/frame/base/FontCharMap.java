package app.frame.base;

/**
 * The characters that each Cool Fonts style map replaces, in map order: a to z, then 1 to 9,
 * then 0.
 */
public class FontCharMap {

    public static String[] sourceChars = {
            "a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m",
            "n", "o", "p", "q", "r", "s", "t", "u", "v", "w", "x", "y", "z",
            "1", "2", "3", "4", "5", "6", "7", "8", "9", "0"};
}
