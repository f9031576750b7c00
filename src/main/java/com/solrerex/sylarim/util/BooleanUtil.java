/*
 * Maps an int flag to a boolean: only exactly 1 gives true, any other value gives false.
 */
package com.solrerex.sylarim.util;

public class BooleanUtil
{
    public static boolean parseInteger(int in)
    {
        if (in == 1)
        {
            return true;
        }
        else
        {
            return false;
        }

    }
}
