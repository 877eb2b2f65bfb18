/*
 * Pairs an int array of attribute identifiers with index constants into that array.
 * Indicator_focus through Indicator_textSize run from 0 to 9, matching the array's length of 10.
 * For example, Indicator[Indicator_textSize] is 0x7f020165.
 */
package app.resources;

public final class IndicatorStyleable {

    public static final int[] Indicator = { 0x7f020096, 0x7f0200b3, 0x7f0200b4, 0x7f0200b5, 0x7f0200b6, 0x7f0200b7, 0x7f0200b8, 0x7f0200b9, 0x7f020159, 0x7f020165 };
    /**
     * Each index must match its element's position. Inserting or removing an array element would
     * shift every later index.
     */
    public static final int Indicator_focus = 0;
    public static final int Indicator_innerBottomPadding = 1;
    public static final int Indicator_innerIconTopPadding = 2;
    public static final int Indicator_innerLeftPadding = 3;
    public static final int Indicator_innerMargin = 4;
    public static final int Indicator_innerMarginRightIcon = 5;
    public static final int Indicator_innerRightPadding = 6;
    public static final int Indicator_innerTopPadding = 7;
    public static final int Indicator_tabBackgroud = 8;
    public static final int Indicator_textSize = 9;
}
