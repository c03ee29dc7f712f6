package com.dorlario.okey;

import tg777.casino.R;

/**
 * Attribute tables that the custom text views read by index (res/values/attrs.xml).
 */
public final class AttrIds {
    public static final int[] titleTextView = R.styleable.MyTitleTextView;
    public static final int[] radioButtonOutline = R.styleable.RadioButtonOutline;
}
