/*
 * Shows a URL field with autocomplete from saved history and a WebView preview, and casts the URL
 * the user enters. onCreate takes the starting URL from the hosting intent, the fragment arguments
 * or the saved state, and onCreateView places it in the field. Pressing the action view or an
 * editor action calls loadURL. loadURL starts a CastBrowserWebviewURLTask to check, record and
 * send the URL, shows an interstitial and loads the raw text in the preview, and the task's
 * onPostExecute loads the URL it returned. Links followed inside the preview are each cast through
 * their own ChromecastURLTask.
 */
package com.gardabex.cast.browser.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.jalrinor.basic.network.sqllite.SQLTableException;
import com.jalrinor.basic.utils.ApplicationUtils;
import com.jalrinor.basic.utils.LogHelper;
import com.jalrinor.basic.utils.Logger;
import com.jalrinor.basic.utils.TextUtils;
import com.jalrinor.gui.ad.InterstitialManager;
import com.jalrinor.gui.material.MaterialActivity;
import com.jalrinor.gui.material.MaterialFragment;
import com.gardabex.cast.browser.CastBrowserApplication;
import com.gardabex.cast.browser.R;
import com.gardabex.cast.browser.cast.ChromecastURLTask;
import com.gardabex.cast.browser.sql.HistoryEntity;
import com.gardabex.cast.browser.sql.HistorySQLTable;

import java.util.ArrayList;
import java.util.List;

public class CastBrowserFragment extends MaterialFragment
{
    private static final String TAG = LogHelper.makeLogTag(CastBrowserFragment.class);

    public static final String EXTRA_URL = "extra_url";

    private WebView mPreviewView;
    private AutoCompleteTextView urlInput;

    /**
     * Chosen in onCreate and copied into the input field; stays null when no source supplies a
     * value.
     */
    private String url;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        FragmentActivity activity = getActivity();
        final Intent intent = activity.getIntent();
        final Bundle bundleExtra = intent.getExtras();
        Bundle arguments = getArguments();
        // Only the first non-null bundle is read: intent extras win over arguments, and arguments
        // win over saved state. If the extras hold neither key, url stays null and the arguments
        // are not checked. The intent's data URI is read only when all three bundles are null.
        if (bundleExtra != null)
        {
            url = bundleExtra.getString(EXTRA_URL);

            if (url == null)
            {
                // Falls back to the shared text extra, for example a link shared from another app
                // as plain text.
                url = bundleExtra.getString(Intent.EXTRA_TEXT);
            }

        }
        else if (arguments != null)
        {
            url = arguments.getString(EXTRA_URL);
        }
        else if (savedInstanceState != null)
        {
            url = savedInstanceState.getString(EXTRA_URL);
        }
        else
        {
            // try to get data from intent
            Uri uri = intent.getData();
            if (uri != null)
            {
                url = uri.toString();
            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_cast_browser, container, false);

        rootView.findViewById(R.id.navigate_up);
        rootView.findViewById(R.id.navigate_down);
        rootView.findViewById(R.id.navigate_left);
        rootView.findViewById(R.id.navigate_right);

        View history = rootView.findViewById(R.id.cast_history);
        View action = rootView.findViewById(R.id.cast_action);

        urlInput = (AutoCompleteTextView) rootView.findViewById(R.id.url_input);

        mPreviewView = (WebView) rootView.findViewById(R.id.cast_preview);
        mPreviewView.setWebViewClient(new CastBrowserWebViewClient());
        mPreviewView.setWebChromeClient(new WebChromeClient());

        // JavaScript and zoom settings are changed only when ApplicationUtils.hasHoneycomb returns
        // true; otherwise the WebView keeps its defaults.
        if (ApplicationUtils.hasHoneycomb())
        {
            WebSettings settings = mPreviewView.getSettings();
            settings.setBuiltInZoomControls(true);
            settings.setDisplayZoomControls(false);
            settings.setJavaScriptEnabled(true);
        }

        // A bundled asset page fills the preview until a url is loaded.
        String previewUrl = "file:///android_asset/preview.html";
        mPreviewView.loadUrl(previewUrl);

        final FragmentActivity activity = getActivity();

        View.OnClickListener listener = new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // The action view passes the text through TextUtils.toEmptyNullable, while the
                // editor listener below uses plain toString.
                String url = TextUtils.toEmptyNullable(urlInput.getText());
                loadURL(url);
            }
        };

        action.setOnClickListener(listener);


        history.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                MaterialFragment fragment = new HistoryFragment();
                ((MaterialActivity) getActivity()).showFragment(fragment, true);
            }
        });

        urlInput.setText(url);

        // AutoCompleteTextView applies a threshold of 1 for any value at or below zero, so
        // suggestions start after the first typed character.
        urlInput.setThreshold(0);
        urlInput.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                String url = urlInput.getText().toString();
                loadURL(url);

                // Returns true for every actionId, so each editor action counts as handled and
                // triggers a load.
                return true;
            }
        });

        List<String> sources = new ArrayList<String>();

        // Suggestions are read once when the view is created; urls saved later appear only after
        // the view is built again.
        HistorySQLTable table = ((CastBrowserApplication) activity.getApplication()).getDatasource().getHistoryTable();
        try
        {
            List<HistoryEntity> datas = table.getAllActiveData();
            for (HistoryEntity entity : datas)
            {
                sources.add(entity.getUrl());
            }
        }
        catch (SQLTableException e)
        {
            // A failed query leaves the suggestion list empty and the view is still built.
            LogHelper.e(TAG, e.getMessage(), e);
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity,
                android.R.layout.simple_dropdown_item_1line, sources);
        urlInput.setAdapter(adapter);

        return rootView;
    }

    protected void loadURL(String url)
    {
        FragmentActivity activity = getActivity();
        // The task starts itself in its constructor, so no reference to it is kept.
        new CastBrowserWebviewURLTask(activity, url);

        InterstitialManager.show();

        // The preview loads the text as typed, and CastBrowserWebviewURLTask.onPostExecute loads
        // the task's result again.
        mPreviewView.loadUrl(url);
    }

    @Override
    protected String getTitle()
    {
        return getString(R.string.screen_browser);
    }

    @Override
    public String getAnalyticsId()
    {
        return getString(R.string.analytics_screen_cast);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        int action = event.getAction();
        // Only ACTION_DOWN is handled here; other actions, including the matching key-up, go to
        // the superclass.
        if (action == KeyEvent.ACTION_DOWN)
        {
            switch (keyCode)
            {
                case KeyEvent.KEYCODE_BACK:
                {
                    // move back on webview history
                    if (mPreviewView.canGoBack())
                    {
                        mPreviewView.goBack();
                        // Consuming the event keeps back presses inside the preview until its
                        // history is empty, after which the superclass handles them.
                        return true;
                    }

                    break;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Every link the preview navigates to is also sent to the receiver through its own
     * ChromecastURLTask.
     */
    class CastBrowserWebViewClient extends WebViewClient
    {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            Logger.d(TAG, "shouldOverrideUrlLoading");
            new ChromecastURLTask(getActivity(), url);
            // The superclass returns false, so the WebView still loads the link itself as well as
            // casting it.
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    /**
     * A ChromecastURLTask that shows its result in the preview once it finishes.
     */
    class CastBrowserWebviewURLTask extends ChromecastURLTask
    {
        final String TAG = LogHelper.makeLogTag(CastBrowserWebviewURLTask.class);

        public CastBrowserWebviewURLTask(Context context, String data)
        {
            super(context, data);
        }

        @Override
        protected void onPostExecute(String s)
        {
            Logger.d(TAG, "onPostExecute");
            super.onPostExecute(s);
            // s is the url that was sent, or null after any failure in performProgress.
            mPreviewView.loadUrl(s);
        }
    }

}
