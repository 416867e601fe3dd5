package com.peltenia.energycalculator;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

public class MainActivity extends Activity {
	
	WebView website;
	ImageView imgLoading;
	ProgressBar pgb;

    @Override 
    public void onCreate(Bundle savedInstanceState) { 
    	//// hide the title bar////
       super.onCreate(savedInstanceState);
        // This must run before setContentView; requesting a window feature after content is set
        // throws an exception.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	///// show the layout////
        this.setContentView(R.layout.activity_main);
       
        
        // look up the webview, image and the progress bar 
        website = findViewById(R.id.website);
        imgLoading = findViewById(R.id.imgloader);
        pgb = findViewById(R.id.progressBar1);


        // create the web settings and enable javascript////
        WebSettings webSettings = website.getSettings();
        // Scripts in the loaded pages run only with this enabled.
        webSettings.setJavaScriptEnabled(true);
        
        // if the page is finished loading, remove the pgb image and show the website
        website.setWebViewClient(new WebViewClient() {             
        	
        	///// if the webpage completely loads////
        	  @SuppressLint("NewApi")
			@Override
			public void onPageFinished(WebView view, String url) {   
        		// get the title of the webpage
        		String title = view.getTitle();
        		// if the title is empty or missing, keep the loading indicator shown
        		if(!"".equals(title) && title != null){

        		// The indicator is hidden only once a page finishes with a non-empty title, so a
        		// page without a title leaves the loader visible.
        		pgb.setVisibility(View.GONE);
        		imgLoading.setVisibility(View.GONE);
        		website.setVisibility(View.VISIBLE);
        		
        		
        		
        	}		
        		// Focus is requested after every finished page, whether or not its title was
        		// empty.
        		website.requestFocus(View.FOCUS_DOWN);
        		
        	   
        	  } 
        });  
        
        
        ///// load the bundled html page////
        website.loadUrl("file:///android_asset/index.html");   


    } 
    
   
    
    
    
    //////// enable to go back to previous webpage within the tool////
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the WebView's own history. Only when there is none left does
        // the default handling close the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && website.canGoBack()) {
        	website.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @SuppressWarnings("deprecation")
	@Override
   ///// menu inflation ////
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        
        // Returning true is what makes the inflated menu appear.
        return true;
    }
    
    ///// handle menu item selection////
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            
            case R.id.action_settings:
            	exitApp();
                return true;
          
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    
    
    ///// terminate the app////
    public void exitApp(){
    	// This ends the whole process, not just this activity, so nothing in the back stack
    	// survives.
    	android.os.Process.killProcess(android.os.Process.myPid());
    	System.exit(1);	
    }
    
   
}
