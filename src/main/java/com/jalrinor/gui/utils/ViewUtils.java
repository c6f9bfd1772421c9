/*
 * Two ways to estimate how much of a view is visible, as a percentage, both returning -1 when the
 * view is not shown. getVisiblePercent2 compares the area of the globally visible rectangle with
 * the view's full size. getVisiblePercent looks only at clipping at the right screen edge, and it
 * returns 100 on platforms before JellyBean MR2.
 */
package com.jalrinor.gui.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

public class ViewUtils
{
	public static int getVisiblePercent2(View v)
	{
		int rvpercent;
		if (v.isShown())
		{
			Rect r = new Rect();
			v.getGlobalVisibleRect(r);
			double sVisible = r.width() * r.height();
			double sTotal = v.getWidth() * v.getHeight();
			// Area ratio. For example, a 200x100 view with a 200x50 visible rectangle gives
			// 100*10000/20000 = 50.
			rvpercent = (int) (100 * sVisible / sTotal);
		}
		else
		{
			// -1 means the view or one of its ancestors is not shown.
			rvpercent = -1;
		}
		
		return rvpercent;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	public static int getVisiblePercent(View v)
	{
		int rpercent;
		if(!com.jalrinor.basic.utils.ApplicationUtils.hasJellyBeanMR2())
		{
			// older platforms: treat the view as fully visible
			rpercent = 100;
		}
		else if (v.isShown())
		{
			int[] location = new int[2];
			Rect scrollBounds = new Rect();
			v.getHitRect(scrollBounds);

			v.getLocationOnScreen(location);
			int x = location[0];
			int y = location[1];

			WindowManager wm = (WindowManager) v.getContext().getSystemService(
					Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			int screenWidth = size.x;
			int screenHeight = size.y;

			float percent = 0f;
			// Measures only clipping at the right screen edge. Example: screen 1080, x 900, width
			// 360 gives 180*100/360 = 50, with integer division truncating. A view of no width
			// gives 0.
			int dif = screenWidth - x;
			int viewWidth = v.getMeasuredWidth();
			if (dif > 0 && viewWidth > 0)
			{
				// Capped at 100 when the whole width fits on screen. A view that starts at or past
				// the right edge gives 0.
				percent = Math.min(dif * 100 / viewWidth, 100);
			}

			rpercent = (int) percent;
		}
		else
		{
			rpercent = -1;
		}

		return rpercent;
	}
}
