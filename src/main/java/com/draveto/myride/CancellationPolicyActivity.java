/*
 * Shows a web page in a WebView, chosen by the intent's screenType extra, with a matching action
 * bar title. onCreate and onNewIntent both set screenType and then call initView. initView titles
 * the action bar, wires the error view's retry, configures the WebView and loads the page. loadUrl
 * takes a static URL from the configuration settings or a network URL from the "url" extra. The
 * WebViewClient swaps the progress bar, page and error view as loads start, finish or fail.
 */
package com.draveto.myride;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.draveto.R;
import com.draveto.common.CustomTypefaceSpan;
import com.draveto.common.FontCache;
import com.draveto.common.RydeBaseActivity;
import com.draveto.common.StorageManager;
import com.draveto.common.Utils;
import com.draveto.commonui.NegativeScenarioView;
import com.draveto.sdk.log.Dump;

public class CancellationPolicyActivity extends RydeBaseActivity {


	WebView webView;

	NegativeScenarioView errorView;
	private String screenType=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.sendNotificationClicked(this, getIntent());
		setContentView(R.layout.cancellation_policy);
		// screenType is read here and again for each new intent; without one no page matches.
		screenType=getIntent().hasExtra("screenType") ? getIntent().getStringExtra("screenType") : "";
		webView=(WebView)findViewById(R.id.webView);
		errorView=(NegativeScenarioView) findViewById(R.id.errorView);
		// initView must come after the screenType assignment, since the title and the URL both
		// switch on it.
		initView(getIntent());
	}


	private void initView(final Intent intent) 
	{	


		createActionBar(intent);
		// Retry hides the error view and reloads with the intent given to initView if a network is
		// up; otherwise it hides the spinner and the page and shows the no-internet view.
		errorView.setTryAgainClickListener(new NegativeScenarioView.TryAgainClickListener() {

			@Override
			public void tryAgainClicked() {
				errorView.setVisibility(View.GONE);
				if (Utils.isNetworkAvailable(CancellationPolicyActivity.this))
				{
					loadUrl(intent);

				} else {
					setLoadingBarVisibility(false);
					webView.setVisibility(View.GONE);
					showNoInternetFound();
				}
			}
		});
		
			webView.setWebViewClient(new MyWebViewClient());
			webView.setWebChromeClient(new MyWebChromeClient());
			webView.getSettings().setLoadsImagesAutomatically(true);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
			webView.getSettings().setSupportMultipleWindows(true);
			webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			webView.getSettings().setDomStorageEnabled(true);
			loadUrl(intent);
		


	}
	
	

	final void loadUrl(Intent intent)
	{
	    String url=null;
	    // Without configuration settings nothing loads and the progress bar is never shown.
	    if(StorageManager.getConfigurationSetting() != null){
            switch (screenType)
            {

                case "termsConditions":
                    url = StorageManager.getConfigurationSetting().getStaticUrls().getTermsConditions();
                    break;
                case "cancellationPolicy":
                    url = StorageManager.getConfigurationSetting().getStaticUrls().getCancellationPolicy();
                    break;
                case "aboutUs":
                    url = StorageManager.getConfigurationSetting().getStaticUrls().getAboutUs();
                    break;
                case "privacyPolicy":
                    url = StorageManager.getConfigurationSetting().getStaticUrls().getPrivacyPolicy();
                    break;
                case "configurable":
                case "notification":
                    url = intent.getExtras().getString("url");
                    if (!URLUtil.isNetworkUrl(url)) {
                        url = null;
                    }
                    break;
            }
            Dump.i(tag,"url " +url);
            // A null or blank URL, including one left by an unmatched screenType, skips loading.
            if(!Utils.isNullOrWhiteSpace(url))
                webView.loadUrl(url);
        }

	}

private String getPageTitle(Intent intent) {
		String pageTitle=null;
		// The four static types get fixed titles; notification and configurable use the "title"
		// extra, and any blank result becomes "".
		switch (screenType) {

		case "termsConditions":
			pageTitle = "Terms & Conditions";
			break;
		case "cancellationPolicy":
			pageTitle = "Cancellation Policy";
			break;
		case "aboutUs":
			pageTitle = "About Us";
			break;
		case "privacyPolicy":
			pageTitle = "Privacy Policy";
			break;
		case "notification":
		case "configurable":
			if(intent.getExtras().getString("title") != null)
				pageTitle = getIntent().getExtras().getString("title");
			break;

		}

		return (Utils.isNullOrWhiteSpace(pageTitle) ? "":pageTitle);
	}



	final void showNoInternetFound() {
		// Puts the error view in its no-internet mode, unlike setErrorVisibility, which uses the
		// no-result mode.
		findViewById(R.id.errorView).setVisibility(View.VISIBLE);
		((NegativeScenarioView)findViewById(R.id.errorView)).setNoInternetView();
	}




	public void createActionBar(Intent intent) {
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		SpannableStringBuilder sb = new SpannableStringBuilder(getPageTitle(intent));
		// The typeface span covers the whole title, from 0 to its length; an empty title gets an
		// empty span.
		sb.setSpan(new CustomTypefaceSpan("", FontCache.getTypeface(getApplicationContext(), FontCache.TITLE_FONT)), 0,
				sb.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		getSupportActionBar().setTitle(sb);

	}



	private class MyWebViewClient extends WebViewClient {

		/**
		 * Set by a main-frame or SSL error and cleared at each page start, this flag stops
		 * onPageFinished from replacing the error view with the page.
		 */
		private boolean loadFailed;

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// http and https links stay in the WebView by returning false. Any other scheme goes
			// to an ACTION_VIEW intent and is logged when no app handles it; it returns true so
			// the WebView does not load it.
			if(URLUtil.isNetworkUrl(url)){
				return false;
			}
			else{
				Intent intent=new Intent(Intent.ACTION_VIEW,Uri.parse(url));
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Dump.i(tag, "no activity for " + url);
				}
				return true;
			}
		}



		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Each new load clears any earlier failure so its error view can be hidden.
			loadFailed = false;
			setErrorVisibility(false);
			setLoadingBarVisibility(true);			
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			if (!loadFailed) {
				setErrorVisibility(false);
				setLoadingBarVisibility(false);
			}
			super.onPageFinished(view, url);
		}



		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			setLoadingBarVisibility(false);
			setErrorVisibility(true);
			loadFailed = true;
			Dump.i(tag, "onReceivedSslError "+error);
			// Cancelling the handler stops the load rather than continuing past the certificate
			// error.
			handler.cancel();
		}

		/**
		 * Error on the web view page displayed
		 */
		@Override
		public void onReceivedError(WebView view, WebResourceRequest request,
				WebResourceError error) {
			setLoadingBarVisibility(false);
			setErrorVisibility(true);
			// Subresource errors show the error view but leave loadFailed false, so onPageFinished
			// swaps the page back in; a failing image shows the error only until the page
			// finishes.
			if (request.isForMainFrame())
				loadFailed = true;
			Dump.i(tag, "onReceivedError "+error);
			super.onReceivedError(view, request, error);
		}



	}

	private class MyWebChromeClient extends WebChromeClient {


		@Override
		public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
			Dump.i(tag, "onConsoleMessage "+consoleMessage.message());
			return super.onConsoleMessage(consoleMessage);
		}


	}



	@Override
	public void setTag() {
		tag = "CancellationPolicyActivity";
	}

	final void setLoadingBarVisibility(boolean isVisible)
	{
		if(isVisible)
		{
			findViewById(R.id.policyProgressBar).setVisibility(View.VISIBLE);
			findViewById(R.id.webView).setVisibility(View.GONE);
			
		}
		else
		{
			findViewById(R.id.policyProgressBar).setVisibility(View.GONE);
			findViewById(R.id.webView).setVisibility(View.VISIBLE);
		}
	}
	
	private void setErrorVisibility(boolean isVisible) {
		// Showing the error puts it in no-result mode and hides the page; hiding it brings the
		// page back.
		if(isVisible)
		{
			findViewById(R.id.errorView).setVisibility(View.VISIBLE);
			((NegativeScenarioView)findViewById(R.id.errorView)).setNoResultFoundView();
			findViewById(R.id.webView).setVisibility(View.GONE);

		}
		else
		{
			findViewById(R.id.errorView).setVisibility(View.GONE);
			findViewById(R.id.webView).setVisibility(View.VISIBLE);
		}

	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		Utils.sendNotificationClicked(this, intent);
		// setIntent comes first so that getIntent in getPageTitle reads the new extras. screenType
		// and the whole view are then rebuilt, which replaces the clients and the retry listener.
		setIntent(intent);
		screenType=intent.hasExtra("screenType") ? intent.getStringExtra("screenType") : "";
		initView(intent);
	}

}
