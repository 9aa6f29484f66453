/*
 * Holds a fixed table of 30 drawable resource ids for list icons: icon01 to icon20, followed by
 * icon01 to icon10 again. As a result, index i and index i + 20 give the same icon for every i
 * from 0 to 9.
 */
package com.ixletro;

import com.asiankoelbirdsong.asiankoelbirdsound.R;

public class DrawableIds {
    /**
     * Public, static and mutable, so any class can read or replace entries.
     */
    public static int[] iconIds = {
            R.drawable.icon01,
            R.drawable.icon02,
            R.drawable.icon03,
            R.drawable.icon04,
            R.drawable.icon05,
            R.drawable.icon06,
            R.drawable.icon07,
            R.drawable.icon08,
            R.drawable.icon09,
            R.drawable.icon10,
            R.drawable.icon11,
            R.drawable.icon12,
            R.drawable.icon13,
            R.drawable.icon14,
            R.drawable.icon15,
            R.drawable.icon16,
            R.drawable.icon17,
            R.drawable.icon18,
            R.drawable.icon19,
            R.drawable.icon20,
            R.drawable.icon01,
            R.drawable.icon02,
            R.drawable.icon03,
            R.drawable.icon04,
            R.drawable.icon05,
            R.drawable.icon06,
            R.drawable.icon07,
            R.drawable.icon08,
            R.drawable.icon09,
            R.drawable.icon10
    };
}
