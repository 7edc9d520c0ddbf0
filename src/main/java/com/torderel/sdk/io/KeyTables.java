/*
 * Holds fixed numeric frame tables plus process-wide mutable session fields, all static and all
 * assigned once by the static initializer when the class is first initialized. The tables are
 * short arrays, so element values above 127, such as 225 or 250, fit without the sign wrap a byte
 * array would apply. The class extends SdkState and declares no methods of its own. Public fields
 * are read and written directly by other code, while the private ones are visible only inside this
 * class.
 */
package com.torderel.sdk.io;

@SuppressWarnings("unused")
public final class KeyTables extends SdkState {

    private static short[] frameCmd8;
    private static short[] frameCmd7;
    private static short[] frameCmd6A;
    private static short[] frameCmd6B;
    private static short[] frameCmd4;
    private static short[] frameCmd2A;
    private static short[] frameCmd3;
    private static short[] frameCmd2B;
    private static short[] repeatedCmd4Frames;
    private static short[] frameCmd1;
    private static short[] frameCmd5;
    /**
     * final fixes only the array reference; its eleven elements, each 170, can still be
     * overwritten by any caller because Java arrays are mutable.
     */
    public static final short[] syncBytes;
    private static short[] shortFrame;
    /**
     * busy and firstRun get their starting values, false and true, in the static block below
     * rather than here.
     */
    private static boolean busy;
    private static boolean firstRun;
    /**
     * Public static mutable fields, so every caller in the process reads and writes the same
     * single copy. The reader id and MAC are the inherited SdkState.lastMessage / lastData.
     */
    public static short sequence;
    public static String card;
    public static String extraInfo;
    /**
     * lastTime is private while startTime and endTime are public; all three are given zero in the
     * static block.
     */
    private static long lastTime;
    public static long startTime;
    public static long endTime;

    static {
        frameCmd8 = new short[]{2, 44, 0, 140, 225, 8, 0, 136, 1, 1, 1, 1, 1, 17, 17, 17, 232, 93, 0, 165, 171, 121, 0, 9, 102, 129, 81, 72, 192, 35, 229, 247, 138, 39, 63, 219, 54, 182, 171, 36, 86, 68, 232, 81, 41, 85, 50, 215, 130, 27, 19, 227, 249, 53, 249, 101, 229, 107, 53, 74, 200, 201, 18, 85, 236, 68, 28, 89, 112, 243, 6, 226, 216, 107, 34, 126, 129, 103, 12, 64, 183, 219, 205, 81, 51, 76, 151, 41, 205, 0, 98, 173, 85, 243, 38, 49, 132, 30, 156, 17, 152, 29, 209, 156, 200, 185, 159, 187, 125, 132, 113, 123, 40, 124, 192, 105, 167, 42, 90, 91, 250, 33, 1, 37, 6, 134, 228, 175, 74, 111, 85, 201, 98, 87, 117, 138, 172, 149, 148, 69, 34, 18, 254, 201, 46, 64};
        frameCmd7 = new short[]{2, 41, 0, 162, 225, 7, 0, 158, 12, 234, 21, 15, 230, 116, 43, 175, 85, 79, 127, 37, 107, 184, 253, 1, 171, 56, 174, 170, 152, 60, 29, 130, 79, 92, 237, 26, 0, 233, 25, 226, 203, 47, 20, 139, 211, 114, 133, 168, 210, 151, 124, 41, 105, 39, 94, 121, 248, 43, 208, 52, 47, 43, 2, 20, 40, 120, 121, 121, 0, 140, 62, 181, 53, 163, 135, 204, 155, 179, 52, 42, 172, 244, 100, 250, 2, 164, 84, 249, 72, 96, 149, 97, 124, 204, 127, 65, 98, 117, 119, 27, 32, 49, 88, 25, 177, 36, 9, 66, 3, 101, 165, 182, 60, 224, 96, 90, 242, 136, 55, 160, 3, 110, 26, 206, 149, 109, 105, 166, 77, 11, 111, 76, 26, 254, 79, 171, 185, 209, 143, 233, 229, 22, 73, 7, 89, 178, 124, 242, 221, 152, 115, 92, 63, 69, 155, 247, 147, 32, 104, 29, 22, 211, 206, 27, 163, 133, 183, 64};
        frameCmd6A = new short[]{2, 38, 0, 36, 225, 6, 0, 32, 163, 42, 216, 172, 210, 12, 56, 252, 170, 73, 4, 165, 92, 83, 122, 53, 117, 219, 143, 140, 161, 92, 125, 49, 49, 48, 45, 122, 164, 140, 195, 18, 181, 64};
        frameCmd6B = new short[]{2, 35, 0, 36, 225, 6, 0, 32, 231, 77, 255, 35, 37, 117, 9, 191, 231, 77, 255, 35, 37, 117, 9, 191, 247, 168, 35, 113, 198, 183, 203, 186, 99, 168, 147, 156, 72, 70, 193, 216, 61, 64};
        frameCmd4 = new short[]{2, 30, 0, 8, 225, 4, 0, 4, 1, 2, 3, 4, 237, 64};
        frameCmd2A = new short[]{2, 0, 0, 23, 225, 2, 0, 19, 2, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 228, 64};
        frameCmd3 = new short[]{2, 0, 0, 4, 225, 3, 0, 0, 230, 64};
        frameCmd2B = new short[]{2, 0, 0, 23, 225, 2, 0, 19, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 230, 64};
        repeatedCmd4Frames = new short[]{8, 225, 4, 0, 4, 1, 2, 3, 4, 237, 64, 2, 21, 0, 8, 225, 4, 0, 4, 1, 2, 3, 4, 237, 64, 2, 21, 0, 8, 225, 4, 0, 4, 1, 2, 3, 4, 237, 64};
        frameCmd1 = new short[]{2, 209, 0, 4, 225, 1, 0, 0, 228, 64};
        frameCmd5 = new short[]{2, 24, 0, 36, 225, 5, 0, 32, 12, 216, 8, 54, 146, 114, 63, 189, 222, 156, 33, 176, 132, 108, 253, 84, 150, 31, 17, 4, 156, 149, 179, 27, 145, 19, 183, 127, 87, 80, 18, 242, 106, 64};
        syncBytes = new short[]{170, 170, 170, 170, 170, 170, 170, 170, 170, 170, 170};
        shortFrame = new short[]{2, 1, 0, 1, 250, 251, 64};
        busy = false;
        firstRun = true;
        // sequence starts at 1 rather than Java's default of 0.
        sequence = 1;
        // card and extraInfo start as empty strings rather than null, so readers get a non-null
        // String until some caller assigns null.
        card = "";
        extraInfo = "";
        lastTime = 0;
        startTime = 0;
        endTime = 0;
    }


}
