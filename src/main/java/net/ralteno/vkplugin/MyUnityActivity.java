/*
 * Bridges a Unity game to the VK SDK. Unity calls the public methods, which start VK requests or
 * show dialogs. Results go back as UnitySendMessage calls to the GameObject named in
 * callBackGameObjectName: "onVkRefreshStatus", "onVkSuccess", "onVkError" or the button messages
 * of the input dialog. A photo post runs in two steps: an upload request, then, on completion and
 * only if isCancelled is still false, makePost. currentRequest holds the single request in flight
 * and pd the single progress dialog. VK_Initialize must run first, since it sets the callback
 * object and initializes the SDK. On API 19 and later the activity can also hide the system bars
 * and re-hide them after focus returns or a volume key is pressed.
 */
package net.ralteno.vkplugin;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKCaptchaDialog;
import com.vk.sdk.VKSdk;
import com.vk.sdk.VKSdkListener;
import com.vk.sdk.VKUIHelper;
import com.vk.sdk.api.VKApi;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKResponse;
import com.vk.sdk.api.model.VKApiPhoto;
import com.vk.sdk.api.model.VKAttachments;
import com.vk.sdk.api.model.VKPhotoArray;
import com.vk.sdk.api.model.VKWallPostResult;
import com.vk.sdk.util.VKUtil;

import java.io.File;
import java.io.IOException;

public class MyUnityActivity extends UnityPlayerActivity {	
	/**
	 * Permission scope passed to VKSdk.authorize, both from VK_Login and when the token expires.
	 */
	private static final String[] sMyScope = new String[] {
        "wall",
        "photos"
    };
	/**
	 * Posted with a 500 ms delay after a volume key press. It re-applies immersive mode only if
	 * _immersiveOn is still true when it runs.
	 */
	Runnable immersiveRunnable;	// Runnable, required for post - in DECOR view
	/**
	 * Written only by _GoImmersiveMode, and only on API 19 or later, so on older devices it stays
	 * false.
	 */
	private Boolean _immersiveOn = false;				// true if need immersive mode
	private boolean isVkInitialized=false;				// true when VK is initialized
	private String callBackGameObjectName="Main Camera";	// GameObject name to send message
	/**
	 * Non-null from SetRequest(request) until a listener calls SetRequest(null).
	 * VK_isRequestInProgress and VK_CancelRequest read it.
	 */
	private VKRequest currentRequest=null;				// Current VK Request
	/**
	 * Reset to false when each upload or post starts and set by VK_CancelRequest. The upload
	 * listeners check it to skip the wall post.
	 */
	private boolean isCancelled=false;					// True if Request is cancelled
	/**
	 * At most one dialog exists: __ShowProgressDialog creates it and HideProgressDialog dismisses
	 * and clears it.
	 */
	ProgressDialog pd=null;								// ProgressDialog object
	
	@Override protected void onCreate(Bundle icicle) {
		Log.d("DIS","MyUnityActivity.onCreate");
		super.onCreate(icicle);
		// Created here so it exists before onKeyDown can post it.
		immersiveRunnable = new Runnable() {
	        public void run() {
	            if (_immersiveOn) _GoImmersiveMode(true);
	        }
	    };
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	    super.onWindowFocusChanged(hasFocus);
	    // Re-applies the bar-hiding flags each time the window regains focus, but only when
	    // immersive mode was requested.
	    if(hasFocus)
	    	if (_immersiveOn) _GoImmersiveMode(true);
	}
	/**
	 * True on API 19 or later, the level that introduced SYSTEM_UI_FLAG_IMMERSIVE_STICKY.
	 */
	public Boolean IsKitKat()
	{
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) 
			return true;
		else 
			return false;
	}
	
	// 12. Goto immersive mode 
	private void _GoImmersiveMode(Boolean immersiveOn)
	{
		// Below API 19 nothing happens and _immersiveOn keeps its old value.
		if (IsKitKat()) {
			Log.d("DIS","MyUnityActivity.GoImmersiveMode: "+immersiveOn);
			_immersiveOn=immersiveOn;
		    View mDecorView = getWindow().getDecorView();
		    // Both branches keep the layout-stable and fullscreen-layout flags, so content keeps
		    // its size. Only the "off" branch lets the status and navigation bars show again.
		    if (immersiveOn)
		    	mDecorView.setSystemUiVisibility(
			        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
			        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
			        | View.SYSTEM_UI_FLAG_FULLSCREEN
			        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
			        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
			        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		    else 
		    	mDecorView.setSystemUiVisibility(
		    			View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
		}
	}
	// 13. public method to hide\restore bottom menu
	public void GoImmersiveMode(final boolean immersiveOn)
	{
		// Unity calls in from its own thread, and system UI flags must be set on the UI thread.
		if (IsKitKat()) {
	        runOnUiThread(new Runnable() {
	            public void run() {
	            	_GoImmersiveMode(immersiveOn);
	            }
		    });
		}
	}
	/* 7. Override Volume change event to trigger new Immersive mode */
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Check if the key event was a Volume key and our feature is enabled
        if (_immersiveOn && (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN||keyCode == KeyEvent.KEYCODE_VOLUME_UP)) {
            Log.d("DIS","onKeyDown(VOLUME_BUTTON) -> Immersive!");
            // Set the fullscreen (hide sysui) flag and any other flags you want temporarily later
            getWindow().getDecorView().postDelayed(immersiveRunnable, 500);
        }
        // The key is still passed on, so the volume changes as usual.
        return super.onKeyDown(keyCode, event);
    }    
	
    /** 
     * ============================
     * 1. Functions for Activity control
     * ============================
     **/
	/** 
	 * 1. VK_Initialize 
	 * public - Initialize VK Api with application_id and call_back gameobject name
	 */
	public void VK_Initialize(String vkAppId, String callBackGameObjectName) {
	    // Logs the first signing-certificate fingerprint of this package.
	    String[] fingerprint = VKUtil.getCertificateFingerprint(this, this.getPackageName());	
		Log.d("Fingerprint",fingerprint[0]);
		Log.d("DIS","VK_Initialize: "+vkAppId+" GO:"+callBackGameObjectName);
		// Set the game object name that will receive the callbacks form VK
		this.callBackGameObjectName=callBackGameObjectName;
		// The SDK is initialized once per activity instance. Later calls only change the callback
		// object, wake the session and refresh.
		if (!isVkInitialized)
		{
			VKUIHelper.onCreate(this);
	        VKSdk.initialize(sdkListener, vkAppId);
	        isVkInitialized=true;
	        Log.d("DIS","Initialized");
		}
        // wakeUpSession restores a stored session, then Unity is told to re-read the login state.
        VKSdk.wakeUpSession();
        RefreshStatus();
	}

	/**
	 * 2. VK_Login
	 * public - login to VK
	 */	
	public void VK_Login(boolean forceOAuth)
	{
		Log.d("DIS","VK_Login: "+forceOAuth);
		try {
			VKSdk.authorize(sMyScope, true, forceOAuth);
		} catch (Exception e) {
			showError("LOGIN ERROR:" + e.getMessage());
			e.printStackTrace();
		}
		// This refresh goes out right after authorize is called, before any result arrives. The
		// sdkListener callbacks send another refresh once the result comes in.
		RefreshStatus();
	}
	/**
	 * 3. VK_Logout
	 * public - logout
	 */	
	public void VK_Logout()
	{
		Log.d("DIS","VK_Logout");
		VKSdk.logout();
		RefreshStatus();
	}
	
    /** 
     * ============================
     * 2. Functions for VK Requests
     * ============================
     **/
	/** 
	 * 1. UploadPhotoAndWallPost 
	 * public - Upload photo and post to wall
	 */
	public void VK_UploadPhotoToWall(final String msg,final String imgFileName)
	{
		Log.d("DIS","UploadPhotoToWall, File:"+imgFileName);
		isCancelled=false;
		// Same flow as VK_WallPostAward, but without a progress dialog.
		VKRequest request = VKApi.uploadWallPhotoRequest(new File(imgFileName), 0, 0);
		SetRequest(request);
		request.executeWithListener(new VKRequest.VKRequestListener() {
		    @Override
		    public void onComplete(VKResponse response) {
				SetRequest(null);
				Log.d("DIS","onComplete(VKResponse response)");
				// If the request was cancelled during the upload, neither a post nor any success
				// or error message follows.
				if (!isCancelled) {
					// The upload response is parsed into a VKPhotoArray, and its first photo
					// becomes the wall attachment.
					VKApiPhoto photoModel = ((VKPhotoArray) response.parsedModel).get(0);
			        VKAttachments attachments = new VKAttachments(photoModel);
			        makePost(attachments, msg);
				}
		    }
		    @Override
		    public void onError(VKError error) {
				SetRequest(null);
		        showError(error);
				UnityPlayer.UnitySendMessage(callBackGameObjectName,"onVkError", "");
		    }
		});
	}
	public void VK_WallPostAward(final String wallMessage,final String imgFileName)
	{
		// An empty progress message means no progress dialog is shown.
		VK_WallPostAward(wallMessage,imgFileName,"");
	}
	/** 
	 * 2. VK_WallPostAward 
	 * Post award to Wall (upload photo method)
	 * @param wallMessage - the message on the wall
	 * @param imgFileName - filename of image to upload
	 * @param progressMessage - message to progress dialog
	 */
	public void VK_WallPostAward(final String wallMessage,final String imgFileName, String progressMessage)
	{
		Log.d("DIS","UploadPhotoToWall, File:"+imgFileName);
		isCancelled=false;
		// progressMessage must not be null, since isEmpty() on null throws NullPointerException.
		if (!progressMessage.isEmpty()) ShowProgressDialog(progressMessage);
		VKRequest request = VKApi.uploadWallPhotoRequest(new File(imgFileName), 0, 0);
		SetRequest(request);
		request.executeWithListener(new VKRequest.VKRequestListener() {
		    @Override
		    public void onComplete(VKResponse response) {
				// The request is cleared before the cancel check, so the in-progress flag drops
				// either way. makePost then sets a new request, so Unity gets two refreshes in a
				// row.
				SetRequest(null);
				Log.d("DIS","onComplete(VKResponse response)");
				if (!isCancelled) {
					// Выполняем пост на стену, если не было отмены
					VKApiPhoto photoModel = ((VKPhotoArray) response.parsedModel).get(0);
			        VKAttachments attachments = new VKAttachments(photoModel);
			        makePost(attachments, wallMessage);
				}
		    }
		    @Override
		    public void onError(VKError error) {
				SetRequest(null);
				// On upload failure the dialog is closed here, because makePost, which would close
				// it, never runs.
				HideProgressDialog();
		        showError(error);
				UnityPlayer.UnitySendMessage(callBackGameObjectName,"onVkError", "");
		    }
		});
	}

	/** 
	 * 3. VK_WallPost 
	 * public - post text message to wall (no photo)
	 */
	public void VK_WallPost(String message)
	{
		// Text-only post: makePost receives null attachments.
		makePost(null,message);
	}
	
    /** 
     * ============================
     * 3. High level functions to wrap Unity calls
     * ============================
     **/
	/** 
	 * 1. VK_isLoggedIn 
	 * Check if logged in
	 */
	public boolean VK_isLoggedIn()
	{
		return VKSdk.isLoggedIn();
	}
	/** 
	 * 2. VK_isRequestInProgress
	 * Check if request in work
	 */
	public boolean VK_isRequestInProgress()
	{
		// Briefly false between the upload finishing and makePost registering the post request.
		return (currentRequest!=null);
	}
	/** 
	 * 2. VK_CancelRequest
	 * Cancel Request in work
	 */
	public void VK_CancelRequest()
	{
		// Does nothing when no request is in flight. The flag is set before cancel(), and any
		// exception from cancel() is only logged.
		if (currentRequest!=null) {
			Log.d("DIS", "VK_CancelRequest()");
			isCancelled=true;
			try {
			    currentRequest.cancel();
			} catch (Exception e) {
				Log.d("DIS", "VK_CancelRequest() ERROR:" + e.getMessage());
			    e.printStackTrace();
			}
		}
	}
	/** 
	 * 3. VK_InputDialog 
	 * Alert dialog with input_text. By pressing Ok button, the callback function with the input string called.
	 */
	public void VK_InputDialog(final String captionText, final String inputText, final String inputHint, final String buttonOkMessage, final String buttonCancelMessage)
	{
        runOnUiThread(new Runnable() {
            public void run() {
        		Log.d("DIS","VK_AlertDialog() RUN");
            	_VK_InputDialog(captionText, inputText, inputHint, buttonOkMessage, buttonCancelMessage);
            }
	    });
	}
	/**
	 * Must run on the UI thread; VK_InputDialog arranges that. setCancelable(false) means only the
	 * two buttons close the dialog, and each sends the current text to the callback object under
	 * the method name passed in.
	 */
	public void _VK_InputDialog(final String captionText, final String inputText, final String inputHint, final String buttonOkMessage, final String buttonCancelMessage)
	{
		Log.d("DIS","_VK_InputDialog() + "+inputText);
		AlertDialog.Builder alert = new AlertDialog.Builder(this,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		alert.setMessage(captionText);
		alert.setCancelable(false);
		final EditText input = new EditText(this);
		input.setSingleLine();
		input.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		input.setText(inputText);
		input.setHint(inputHint);		 
		input.setRawInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
		alert.setView(input);
		alert.setPositiveButton("Ok",
		    new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int whichButton) {
	            	String v = input.getText().toString();
	            	Log.d("DIS","inputText : " + v);
	            	UnityPlayer.UnitySendMessage(callBackGameObjectName,buttonOkMessage, v);
		        }
		    });
		alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
	            	String v = input.getText().toString();
	            	UnityPlayer.UnitySendMessage(callBackGameObjectName, buttonCancelMessage, v);
			}
		});
		final AlertDialog dlg=alert.show();
		// getButton is called only after show(), because the dialog's buttons are created when it
		// is shown.
		final Button ok=dlg.getButton(AlertDialog.BUTTON_POSITIVE);
		ok.setEnabled(!input.getText().toString().trim().equals(""));
		input.addTextChangedListener(new TextWatcher()			
		{
			public void afterTextChanged(Editable s){
				// Ok stays disabled while the trimmed text is empty. For example, "  " leaves it
				// off and " 5" turns it on.
				ok.setEnabled(!input.getText().toString().trim().equals(""));
			}											
			public void beforeTextChanged(CharSequence s, int start,int count, int after) {}
		    public void onTextChanged(CharSequence s, int start,int before, int count) {}
		});	

		
	}
	/** 
	 * 4. ShowMessage 
	 * public - Shows just a message with header
	 */
	public void ShowMessage(String header, String message, boolean cancelable )
	{
		// The builder is made on the caller's thread and only shown on the UI thread. An empty
		// header means no title, and a null header throws.
		AlertDialog.Builder alert = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT);
		if (!header.isEmpty()) alert.setTitle(header);
		alert.setMessage(message);
		alert.setCancelable(cancelable);
		alert.setPositiveButton("Ok",
		    new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int whichButton) {
	            	Log.d("DIS", "ShowMessage OK");
		        }
		    });
		runOnUiThread(new Runnable() {
            public void run() {
        		Log.d("DIS","ShowMessage() RUN");
            	alert.show();
            }
	    });		
	}
	/** 
	 * 4.1 ShowToastMessage 
	 * public - Shows a short toast message
	 */
	public void ShowToastMessage(final String message)
	{
		runOnUiThread(new Runnable() {
            public void run() {
                Toast toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT);
                toast.show();
		    }
	    });		
	}
	/** 
	 * 5. ShowProgressDialog 
	 * public - Shows modal progress dialog
	 */
	public void ShowProgressDialog(String message)
    {
        runOnUiThread(new Runnable() {
            public void run() {
        		Log.d("DIS","VK_AlertDialog() RUN");
            	__ShowProgressDialog(message);
            }
	    });
    }
	public void __ShowProgressDialog(String message)
    {
		// A second call while a dialog is showing is only logged, and the first message stays on
		// screen.
		if (pd==null) {
			pd = new ProgressDialog(this,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
			pd.setMessage(message);
			pd.setCancelable(false);
		    // To dismiss the dialog
		    pd.setButton(DialogInterface.BUTTON_POSITIVE, getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					VK_CancelRequest();
					HideProgressDialog();
				}
			});
		    pd.show();
		} else Log.d("DIS","ERROR: pd != null");
    }
	/** 
	 * 6. HideProgressDialog 
	 * public - Hide progress dialog
	 */
	public void HideProgressDialog()
    {
		// Does nothing when no dialog is showing, so every completion and error path can call it.
		if (pd!=null) {
			Log.d("DIS","HideProgressDialog()");
		    pd.dismiss();
			pd=null;
		}
    }

    /** 
     * ============================
     * 4. Private functions
     * ============================
     **/


    protected void RefreshStatus()
	{
		Log.d("DIS","RefreshStatus(), Connected:"+VKSdk.isLoggedIn()+" Work:"+VK_isRequestInProgress());
		// The payload is empty, so Unity must query VK_isLoggedIn and VK_isRequestInProgress
		// itself.
		UnityPlayer.UnitySendMessage(callBackGameObjectName,"onVkRefreshStatus", "");
	}
    /**
     * 99. Aux method to set Request
     */
    protected void SetRequest(VKRequest request)
    {
		Log.d("DIS","SetRequest("+(request!=null)+")");
    	// Every change of the current request notifies Unity through RefreshStatus.
    	currentRequest=request;
		RefreshStatus();
    }
    /**
     * 99. Aux method to get photo
     */
	private Bitmap getPhoto() {
		Bitmap b = null;
		try {
			// Decodes the asset "android.jpg". On IOException it returns null.
			b = BitmapFactory.decodeStream(getAssets().open("android.jpg"));
		} catch (IOException e) {
			e.printStackTrace();
		}
		return b;
	}

	/**
     * 99. Aux method to post to wall
     */
	private void makePost(VKAttachments attachments, String message) {
		Log.d("DIS","makePost");
		// Cleared again so a cancel from an earlier request cannot affect this post.
		isCancelled=false;
	    VKRequest post = VKApi.wall().post(VKParameters.from("attachments", attachments, "message", message, "friends_only", "0"));
	    // Makes the SDK parse the response into VKWallPostResult.
	    post.setModelClass(VKWallPostResult.class);
		SetRequest(post);
        post.executeWithListener(new VKRequest.VKRequestListener() {
            @Override
            public void onComplete(VKResponse response) {
                Log.d("DIS", "onComplete(VKResponse response)");
                SetRequest(null);
                super.onComplete(response);
        		HideProgressDialog();
				UnityPlayer.UnitySendMessage(callBackGameObjectName,"onVkSuccess", "");
            }
            @Override
            public void onError(VKError error) {
                SetRequest(null);
        		HideProgressDialog();
				// Shows the nested API error when there is one, otherwise the outer error.
				showError(error.apiError != null ? error.apiError : error);
				UnityPlayer.UnitySendMessage(callBackGameObjectName,"onVkError", "");
            }
        });
	}
	/**
     * 99. Aux method to show error
     */
	private void showError(VKError error) {
		Log.d("DIS","showError:"+error.errorMessage);
		// A null message shows as "Unknown error".
		String s = error.errorMessage == null ? "Unknown error" : error.errorMessage;
		new AlertDialog.Builder(this)
		  .setMessage(s)
		  .setPositiveButton("OK", null)
		  .show();
		if (error.httpError != null ) {
		    // A transport-level failure is also logged as a warning, with its throwable.
		    Log.w("Test", "Error in request or upload", error.httpError);
		}
	}
	/**
     * 99. Aux method to show error - wrapper to run on ui thread
     */
	private void showError(final String errorMessage) {
            // The String overload is used from the catch in VK_Login. It posts to the UI thread
            // because that call may come from Unity's thread.
            runOnUiThread(new Runnable() {
                public void run()
                {
            		_showError(errorMessage);
                }
            });
	}
	private void _showError(String errorMessage) {
		Log.d("DIS","showError:"+errorMessage);
		String s = errorMessage == null ? "Unknown error" : errorMessage;
		new AlertDialog.Builder(this)
		  .setMessage(s)
		  .setPositiveButton("OK", null)
		  .show();
	}

	/**
     * 99. VKSdkListener
     */	
	private final VKSdkListener sdkListener = new VKSdkListener() {
	    @Override
	    public void onCaptchaError(VKError captchaError) {
	        // Passes the captcha error to ActivityCaptchaDialog.show, on the activity VKUIHelper
	        // reports as topmost.
	        ActivityCaptchaDialog.show(VKUIHelper.getTopActivity(), captchaError);
	    }
	    @Override
	    public void onTokenExpired(VKAccessToken expiredToken) {
	        // An expired token starts authorization again with the same scope.
	        VKSdk.authorize(sMyScope);
			RefreshStatus();
	    }
	    @Override
	    public void onAccessDenied(VKError authorizationError) {
			RefreshStatus();
	    	// The refresh is sent first, then the SDK's message is shown in a plain dialog.
	    	new AlertDialog.Builder(MyUnityActivity.this).setMessage(authorizationError.errorMessage).show();
	    }
	    @Override
	    public void onReceiveNewToken(VKAccessToken newToken) {
			RefreshStatus();
	    }
	   @Override
	    public void onAcceptUserToken(VKAccessToken token) {
			RefreshStatus();
	    }
};
	
	@Override
	protected void onResume() {
		Log.d("DIS","MyUnityActivity.onResume()");
		super.onResume();
		// VKUIHelper is told about resume and destroy so the SDK tracks the current activity.
		VKUIHelper.onResume(this);
	}
	@Override
	protected void onDestroy() {
		Log.d("DIS","MyUnityActivity.onDestroy()");
		super.onDestroy();
		VKUIHelper.onDestroy(this);
	}
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("DIS","MyUnityActivity.onActivityResult() = "+resultCode);
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards activity results so the SDK receives the result of the authorization screen.
		VKUIHelper.onActivityResult(requestCode, resultCode, data);
	}

	public int ReturnInt()
	{
		Log.d("DIS","MyUnityActivity.ReturnInt()");
		// Builds a VKError by hand with code -101 and a captcha image, then shows the SDK captcha
		// dialog for it.
		VKError e=new VKError(-101);
		e.captchaImg="http://captcha.example/c.php?i=65368ce2";
		new VKCaptchaDialog(e).show();
		// Post-increment: the first call returns 1000, the next 1001, and so on. The counter is
		// shared with StartActivity2.
		return counter++ + 1000;
	}
	
	public int StartActivity2()
	{
		Log.d("DIS","Starting Activity2");
		
		runOnUiThread(new Runnable() {
	        public void run() {
	    		Log.d("DIS","VK_AlertDialog() RUN");
	        	// ShowProgressDialog posts to the UI thread again, so the dialog appears one
	        	// message-loop turn later.
	        	ShowProgressDialog("Проверка диалога");
	        }
	    });
		return counter++ + 1000;
	}
	/**
	 * Static, so its value is shared by every instance of the activity.
	 */
	static int counter = 0;
}
