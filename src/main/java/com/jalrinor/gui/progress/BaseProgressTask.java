package com.jalrinor.gui.progress;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.jalrinor.basic.utils.LogHelper;
import com.jalrinor.gui.R;

public class BaseProgressTask<Params, Progress, Result> extends
		AsyncTask<Params, Progress, Result> implements IProgressTask<Result>
{
	private static final String TAG = LogHelper
			.makeLogTag(BaseProgressTask.class);

	private Dialog dialog;

	private final Context context;

	public BaseProgressTask(Context context)
	{
		this(context, true);
	}

	/**
	 * With execute true the task starts from the main thread's queue, once the constructors of
	 * subclasses have set their fields. Pass false to start it yourself.
	 */
	public BaseProgressTask(Context context, boolean execute)
	{
		super();
		this.context = context;
		if (execute)
		{
			new Handler(Looper.getMainLooper()).post(new Runnable()
			{
				@Override
				public void run()
				{
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
					{
						// The thread pool lets tasks run in parallel. No params are passed: an array
						// made here could only be an Object[], which a typed performProgress(Params...)
						// rejects.
						executeOnExecutor(THREAD_POOL_EXECUTOR, (Params[]) null);
					}
					else
					{
						execute();
					}
				}
			});
		}
	}

	@Override
	protected void onPreExecute()
	{
		startProgressIndicator();

	}

	@SuppressWarnings("unchecked")
	public Result performProgress(Params... params) throws Throwable
	{
		throw new DeprecatedException();
	}

	@Override
	public Result performProgress() throws Throwable
	{
		return performProgress((Params[]) null);
	}

	public Result performTask() throws Throwable
	{
		return performProgress();
	}

	@Override
	protected Result doInBackground(Params... params)
	{
		Result result = null;
		try
		{
			// Subclasses override one overload. The varargs default throws DeprecatedException,
			// which routes to the no-arg form. If neither is overridden, the exception ends in
			// onError.
			result = performProgress(params);
		}
		catch (DeprecatedException ex)
		{
			try
			{
				result = performProgress();
			}
			catch (Throwable t)
			{
				Log.e(TAG, t.getMessage(), t);
				onError(t);
			}
		}
		catch (Throwable t)
		{
			Log.e(TAG, t.getMessage(), t);
			onError(t);
		}
		return result;
	}

	/**
	 * Runs on the background thread. onPostExecute still follows, with a null result.
	 */
	protected void onError(Throwable t)
	{
		return;
	}

	protected void performPostExecute()
	{
		return;
	}

	@Override
	protected void onPostExecute(Result result)
	{
		stopProcessIndicator();
		performPostExecute();
	}

	protected void startProgressIndicator()
	{
		String loadingMessage = context != null ? context
				.getString(R.string.loading_pleaseWait) : null;
		String title = "";

		if (context != null)
		{
			// Without a context no dialog is shown, and stopProcessIndicator does nothing.
			dialog = ProgressDialog.show(context, title, loadingMessage, true);
		}
	}

	protected void stopProcessIndicator()
	{
		if (dialog != null && dialog.isShowing())
		{
			try
			{
				dialog.dismiss();
			}
			catch (IllegalArgumentException e)
			{
				// View is not attached to window manager
			}
			catch (Exception e)
			{
			}

		}
	}

	protected Context getContext()
	{
		return context;
	}
}
