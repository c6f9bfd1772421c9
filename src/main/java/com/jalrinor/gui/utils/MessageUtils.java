package com.jalrinor.gui.utils;

import android.content.Context;

public class MessageUtils
{
	public static void showInfoMessage(Context context, String message)
	{
	}
}
