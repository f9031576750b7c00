/*
 * Maps a boolean to an int flag, 1 for true and 0 for false.
 */
package com.solrerex.sylarim.util;

public class IntegerUtil
{
    public static int parseBoolean(boolean b)
    {
        if (b)
        {
            return 1;
        }
        else
        {
            return 0;
        }
    }
}
