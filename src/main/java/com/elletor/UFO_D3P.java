/*
 * Runs a native engine behind a full-screen OpenGL ES view and gives it platform services: touch,
 * back-key and accelerometer input, Twitter and Facebook posting, dialogs, ad helpers, in-app
 * billing and device queries. onCreate creates the native object and the GL view. The Renderer
 * then initializes the engine whenever the surface changes size, and on each frame it copies the
 * touch table, flushes the queued motion commands and steps the engine. Touch and key handlers on
 * the UI thread write into TouchTable and push commands onto a static motion stack; pushes and the
 * renderer's flush both hold the class lock. Many public methods do their work through
 * runOnUiThread and report progress through flag fields that callers poll, such as Facebook_IsBusy
 * or AlertDilaog_IsFinish.
 */
package com.elletor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.d3p.ikemencollectionen.R;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.Settings;
import com.elletor._twitter.TwitterOAuth;
import com.elletor._twitter.TwitterTweet;
import com.elletor._twitter.TwitterUtils;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The activity is its own SensorEventListener, so onResume can register it for the first
 * accelerometer and onPause can unregister it.
 */
public class UFO_D3P extends Activity implements SensorEventListener{
	static final String TAG = "@@@@shop";
	
	static {
		// Runs at class initialization, so the native library is loaded before onCreate calls any
		// of the native methods below.
		System.loadLibrary("OVERLORD");
	}
	
	/**
	 * Display size in pixels, read once in onCreate from the default display. The GL surface
	 * passes its own size to InitializeNativeOverlord instead of these values.
	 */
	private int width = 0;
	private int height = 0;
	public int GetWidth(){ return width; }
	public int GetHeight(){ return height; }


	public native void CreateNativeOverlord();
	public native void DeleteNativeOverlord();
	public native void InitializeNativeOverlord(int width,int height,AssetManager assetManager);
	public native void StepNativeOverlord();
	public native void SetSwitchStates(int id,float x,float y,float z,float w);
	public native void SetSwitchStatesAccelerometer(int id,float x,float y,float z,float w);
	public native void onPauseNativeOverlord();
	public native void onResumeNativeOverlord();
	/**
	 * Receives one frame's queued motions. Commands holds (command, id) byte pairs, TimeOffsets
	 * holds one time per entry and x holds (x, y) float pairs. These are the shared static
	 * buffers, so only the first count entries are meaningful.
	 */
	public native void SetMotions(int count,byte Commands[],long TimeOffsets[],float x[]);


	/**
	 * Reference to this activity that the anonymous Runnables use and that is handed to the static
	 * Renderer.
	 */
	UFO_D3P _this;
	FrameLayout _frame_layout;
	/**
	 * Static so the static Renderer can pass it to InitializeNativeOverlord. It is set in onCreate
	 * before the GL view exists.
	 */
	static AssetManager assetManager;
	GLES2VIEW Gles2View;

	/**
	 * Reads one pending GL error code and, if it is nonzero, logs it using prompt as the log tag.
	 * glGetError returns one error per call, so any further errors stay queued for the next check.
	 */
	private static void checkEglError(String prompt, GL10 gl) {
		int glerr = gl.glGetError();
		if( glerr != 0 ){
			String msg = "OpenGL\u30a8\u30e9\u30fc : " + glerr;
			Log.e(prompt, msg);
		}
	}

	/**
	 * Order matters here: the asset manager and the native object are set up before the GL view is
	 * created, because the renderer thread calls InitializeNativeOverlord once the surface has a
	 * size.
	 */
	public void onCreate(Bundle savedInstanceState) {
		Log.d("UFO","onCreate()");
		super.onCreate(savedInstanceState);
		AdFello = null;
		AdGene = null;
		AdMetapsDirect = null;
		AdMetapsExchange = null;
		AdNend =null;
		AdBead =null;
		AdGamefeat =null;
		Webbrowser =null;
		Shop = null;

		_this = this;

		assetManager = getAssets();

		CreateNativeOverlord();

		try {
			getPackageManager().getPackageInfo( GetPackageName(), PackageManager.GET_META_DATA );
		} catch (PackageManager.NameNotFoundException e) {				
		}

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Window features must be requested before content is added, which is why this comes
		// before setContentView.
		requestWindowFeature( Window.FEATURE_NO_TITLE);

		WindowManager wm = (WindowManager)this.getSystemService(WINDOW_SERVICE);
		Display disp = wm.getDefaultDisplay();
		// The size is taken once at creation, so a rotation after this point does not update width
		// and height.
		width = disp.getWidth();
		height = disp.getHeight();
		String s_nx = "Width = " + disp.getWidth();
		String s_ny = "Height = " + disp.getHeight();
		Log.d("METAPS", "INFO : width = : " + s_nx + " / height = " + s_ny );

		_frame_layout = new FrameLayout( this );
		setContentView(_frame_layout);

		// The Renderer keeps this activity and, on the GL thread, reads TouchTable and calls the
		// native methods through it.
		Gles2View = new GLES2VIEW(_this, new Renderer( _this  ) );
		_frame_layout.addView( Gles2View );

		AdFello = new AD_FELLO( this );
		AdGene = new AD_GENE( this );
		AdMetapsDirect = new AD_METAPS_DIRECT( this );
		AdMetapsExchange = new AD_METAPS_EXCHANGE( this );
		AdNend = new AD_NEND( this );
		AdBead = new AD_BEAD( this );
		AdGamefeat = new AD_GAMEFEAT( this );
	    Shop = new SHOP( this );
	    Webbrowser = new WEBBROWSER( this );
	    Twitter_OAuth_Initial();
	    // Facebook_Initilize takes savedInstanceState so a saved session can be restored. Running
	    // it here leaves an active session in place before onStart adds the status callback.
	    Facebook_Initilize( savedInstanceState );

		// Only the service is fetched here. The accelerometer listener is registered in onResume
		// and removed in onPause.
		sensorManager =( SensorManager ) getSystemService( Context.SENSOR_SERVICE );

		// Clears all 13 four-float groups of TouchTable, then empties the motion stack and forgets
		// which ids were ever used.
		for(int i=0;i < 13*4;i++){
			TouchTable[i] = 0.0f;
		}
		MotionStackInitial();
	}

	
	private SensorManager sensorManager;
	
	/**
	 * Attaches the Facebook status callback while the activity is visible; onStop removes it
	 * again.
	 */
	protected void onStart ()
	{
		super.onStart();
		Facebook_onStart();
		if( AdGamefeat != null ) AdGamefeat.Activate();
	}
	protected void onStop() {
		Log.d("UFO", "onStop() Start");
		super.onStop();
		Facebook_onStop();
		if( AdGamefeat != null ) AdGamefeat.StopIconAd();
		Log.d("UFO", "onStop() Finish");
	}
	
	

	protected void onResume()
	{
		Log.d("UFO", "onResume() Start");
		super.onResume();
		Gles2View.onResume();
		onResumeNativeOverlord();

		if( AdNend != null ) AdNend.StartLoadAd();
		if( AdGamefeat != null ) AdGamefeat.StartIconAd();
		if( AdFello != null ) AdFello.onResume();
		if( AdMetapsExchange != null ) AdMetapsExchange.onResume();

		// This is a forced update. When the app returns from the Twitter sign-in activity without
		// an access token, all Twitter flags are cleared, which ends any polling done through
		// Twitter_IsOAuthNow.
		Twitter_OAuthUpdate( true );

		List<Sensor> _sensors = 
				sensorManager.getSensorList( Sensor.TYPE_ACCELEROMETER );
		// On a device with no accelerometer no listener is registered, and onSensorChanged is then
		// never called.
		if ( _sensors.size() > 0 ){
			Sensor _sensor = _sensors.get( 0 );
			sensorManager.registerListener( 
					_this, 
					_sensor,
					SensorManager.SENSOR_DELAY_UI );
		}
		Log.d("UFO", "onResume() Finish");
	}


	protected void onPause()
	{
		Log.d("UFO", "onPause() Start");
		super.onPause();
		Gles2View.onPause();
		if( AdNend != null ) AdNend.StopLoadAd();
		// Stops accelerometer updates while paused; onResume registers the listener again.
		sensorManager.unregisterListener( _this );

		onPauseNativeOverlord();
		Log.d("UFO", "onPause() Finish");

	}


	public void onDestroy()
	{
		Log.d("UFO", "onDestroy()");

		DeleteNativeOverlord();

		// Each helper is terminated and then nulled, so the public wrappers below that null-check
		// it become no-ops if called afterwards. AdFello gets no Terminate call and is only
		// dropped.
		Shop.Terminate();
		Shop = null;
		Webbrowser.Terminate();
		Webbrowser = null;

	    if( AdNend != null ) AdNend.Terminate();
	    if( AdBead != null ) AdBead.Terminate();
	    if( AdGamefeat != null ) AdGamefeat.Terminate();
	    if( AdGene != null ) AdGene.Terminate();
	    if( AdMetapsDirect != null ) AdMetapsDirect.Terminate();
	    if( AdMetapsExchange != null ) AdMetapsExchange.Terminate();
	    if( AdFello != null ) AdFello = null;
	    AdNend =null;
	    AdBead =null;
	    AdGamefeat =null;
	    AdGene =null;
	    AdMetapsDirect =null;
	    AdMetapsExchange =null;

		super.onDestroy();

        // After teardown the process is ended outright: finalizers are enabled for exit, and after
        // a 100 ms sleep System.exit(0) stops the whole process, including the native library's
        // state.
        System.runFinalizersOnExit( true );
        try {
			Thread.sleep( 100 );
		} catch (InterruptedException e) {
        }
		System.exit( 0 );
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// The shop sees each result first. When it reports the result as handled, neither the
		// Facebook session nor the superclass receives it.
		if( Shop != null && Shop.OnActivityResult( requestCode,resultCode,data ) ) {
		}
		else {
			Facebook_onActivityResult( requestCode,resultCode,data );
			
			super.onActivityResult( requestCode,resultCode,data );
		}
	}


 	/**
 	 * Posts finish() to the UI thread, so this method can be called from any thread.
 	 */
 	public void Finish() {
 		Log.d("UFO", "Finish()");
 		_this.runOnUiThread(
 				new Runnable(){
 					public void run(){
 		 				_this.finish();
 					}
 				}
 		);
	}


 	
 	
	/************************************************************
	 * Function  onKeyDown()　物理ボタン押した時
	 * @param keyCode
	 * @param event
	 * @return Result
	 ************************************************************/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean isProcessed = false;
		
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			
	        // The back key is first passed to the ad helper. It is then recorded as a press of
	        // motion id 10, both in TouchTable and as an On command on the motion stack.
	        AdMetapsExchange.onBackKeyDown();

			// Slot 3 of the back key's id, c_MotionSystemKeyID, is its pressed flag.
			TouchTable[ c_MotionSystemKeyID*4 + 3 ] = 1.0f;

			MotionStackPush( event.getEventTime() , c_MotionCmd_On, c_MotionSystemKeyID ,0.0f,0.0f);

			// Returning true consumes the back key, so the default handler does not finish the
			// activity.
			isProcessed = true;
		}
		//音量制御
		else if( keyCode == KeyEvent.KEYCODE_VOLUME_UP )
		{
			// The volume keys are consumed after the music stream is changed by one step, so the
			// system does not apply a second change of its own.
			SystemSoundVolumeUp();
		    isProcessed = true;
		}
		else if( keyCode == KeyEvent.KEYCODE_VOLUME_DOWN )
		{
			SystemSoundVolumeDown();
		    isProcessed = true;
		}
		
		if( isProcessed == false ) {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
	
	/************************************************************
	 * Function  onKeyUp()　物理ボタン離した時
	 * @param keyCode
	 * @param event
	 * @return Result
	 ************************************************************/
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		boolean isProcessed = false;
		
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			
			// Mirrors onKeyDown: the pressed flag for id 10 is cleared and an Off command is
			// queued.
			TouchTable[ c_MotionSystemKeyID*4 + 3 ] = 0.0f;

			MotionStackPush( event.getEventTime() , c_MotionCmd_Off , c_MotionSystemKeyID ,0.0f,0.0f );

			isProcessed = true;
		}

		if( isProcessed == false ) {
			return super.onKeyUp(keyCode, event);
		}

		return true;
	}
	
	/**
	 * Returns the absolute path of the app's private files directory. It returns "/" if the lookup
	 * throws or if the path is the literal string "error".
	 */
	public String GetFilesDir() {
		String r = "/";

		try {
			r = getApplicationContext().getFilesDir().getAbsolutePath();
			Log.d("UFO", "GetFilesDir() = " + r + "\n" );
			if( r.equals("error") ) { 
				r = "/";
			}
		} catch (Exception e) {
			r = "/";
		}

		return r;
	}
	
	// 以下 Native Key と GLES2View 用
	float[] TouchTable = new float[52];
	
	/**
	 * Ids 0 to 9 are touch pointers and id 10 is the back key, which gives 11 tracked ids.
	 * TouchTable holds 13 groups of four floats (13*4 = 52): x, y, a third value that this class
	 * only zeroes in onCreate, and a pressed flag. Group 10 starts at index 40, so its flag is at
	 * index 43.
	 */
	static final byte c_MotionSystemKeyID = 10;
	static final int c_MotionIdMaxMotion = c_MotionSystemKeyID;
	static final int c_MotionIdMax = c_MotionIdMaxMotion + 1;//システムで使用するキーIDの数
	/**
	 * The stack holds 64 entries; a push onto a full stack drops the oldest entry.
	 */
	static final int c_MotionStackSize = 32 * 2;

	/**
	 * Command codes stored in m_MotionCommand. SetLastMotion maps each one to the command that is
	 * repeated on frames with no fresh input for that id.
	 */
	static final byte c_MotionCmd_On = 2;
	static final byte c_MotionCmd_Off = 1;
	static final byte c_MotionCmd_None = 0;
	static final byte c_MotionCmd_Move = 3;
	static final byte c_MotionCmd_PointUpdate = 4;
	static final byte c_MotionCmd_Cancel = -1;
	static final byte c_MotionCmd_Noned = -2;

	/**
	 * Static motion stack that UI-thread handlers fill and the GL thread flushes once per frame.
	 * Commands and points are stored in pairs, so entry n uses indices 2n and 2n+1.
	 */
	static int     m_MotionCount = 0;
	static byte    m_MotionCommand[] = new byte[c_MotionStackSize * 2];
	static long    m_MotionTimeOffset[] = new long[c_MotionStackSize];
	static float   m_MotionPoint[] = new float[c_MotionStackSize * 2];
	/**
	 * m_MotionSet1st marks ids that have ever been pushed; m_MotionSet marks ids pushed since the
	 * last flush.
	 */
	static boolean m_MotionSet1st[] = new boolean[c_MotionIdMax];
	static boolean m_MotionSet[] = new boolean[c_MotionIdMax];
	
	/**
	 * Last command, time and point for each id, which LastMotionPush uses to repeat an id's state
	 * on frames with no new input for it.
	 */
	static byte   m_LastMotionCommand[] = new byte[c_MotionIdMax * 2];
	static long   m_LastMotionTimeMSec[] = new long[c_MotionIdMax];
	static float  m_LastMotionPoint[] = new float[c_MotionIdMax * 2];


	/**
	 * Stores the repeat state for one id and turns a one-off command into a lasting one. On, Move
	 * and PointUpdate become PointUpdate, Off and Cancel become None, and None and Noned are kept.
	 * Ids outside 0..10 are ignored. Example: an On at (120, 300) for id 0 makes later idle frames
	 * report PointUpdate at (120, 300).
	 */
	private static void
	SetLastMotion(long eventtime,byte Cmd,byte Index,float x,float y){
		if( (0 <= Index) && (Index < c_MotionIdMax) ){
			// Any command byte that the switch does not list is stored as 0, which is None.
			byte CmdNew = 0;
			switch( Cmd ){
			case c_MotionCmd_Off:           CmdNew = c_MotionCmd_None;     break;
			case c_MotionCmd_On:            CmdNew = c_MotionCmd_PointUpdate;      break;
			case c_MotionCmd_Move:          CmdNew = c_MotionCmd_PointUpdate;      break;
			case c_MotionCmd_PointUpdate:   CmdNew = c_MotionCmd_PointUpdate;      break;
			case c_MotionCmd_Cancel:        CmdNew = c_MotionCmd_None;      break;
			case c_MotionCmd_Noned:         CmdNew = c_MotionCmd_Noned;      break;
			case c_MotionCmd_None:          CmdNew = c_MotionCmd_None;      break;
			}
			m_LastMotionCommand[Index * 2 + 0] = CmdNew;
			m_LastMotionCommand[Index * 2 + 1] = Index;
			m_LastMotionTimeMSec[Index]        = eventtime;
			m_LastMotionPoint[Index * 2 + 0]   = x;			
			m_LastMotionPoint[Index * 2 + 1]   = y;			
		}
	}

	/**
	 * Called from onCreate. Unlike MotionStackClear it also forgets which ids were ever used, so
	 * no repeats are produced until new input arrives.
	 */
	private static void
	MotionStackInitial(){
		MotionStackClear();
		for(int i = 0;i < c_MotionIdMax;i++){
			m_MotionSet1st[i] = false;
		}
	}
	/**
	 * Empties the stack after each frame's flush. The per-id last-state arrays are kept so the
	 * next frame can repeat them.
	 */
	private static void
	MotionStackClear(){
		m_MotionCount = 0;
		for(int i = 0;i < c_MotionIdMax;i++){
			m_MotionSet[i] = false;
		}
	}
	/**
	 * For each id that has been seen before but was not pushed this frame, pushes its last state
	 * again. The time used is half the current uptime plus half the id's last event time, which is
	 * their midpoint; both clocks use the uptimeMillis base. Example: with now at 10000 ms and
	 * last at 9000 ms, it pushes 5000 + 4500 = 9500. The push also records 9500 as the id's last
	 * time, so each further idle frame moves the time closer to now.
	 */
	private static void
	LastMotionPush(){
		long TimeMSec = SystemClock.uptimeMillis();
		TimeMSec = TimeMSec / 2l;
		for(int i = 0;i < c_MotionIdMax;i++){
			if(m_MotionSet1st[i] == true){
				if( m_MotionSet[i] == false ){
					// This runs inside the renderer's synchronized block, so the synchronized
					// MotionStackPush re-enters the class lock it already holds.
					MotionStackPush( 
						TimeMSec + m_LastMotionTimeMSec[i] / 2l, 
						m_LastMotionCommand[i * 2 + 0], 
						(byte)i, 
						m_LastMotionPoint[i * 2 + 0], 
						m_LastMotionPoint[i * 2 + 1] );
				}
			}
		}
	}
	
	/**
	 * Appends one entry under the class lock. When the stack already holds 64 entries, the loop
	 * shifts entries 1..63 down by one, which discards entry 0, and the new entry goes in at index
	 * 63. The push also marks the id as set for this frame and records its repeat state. An id
	 * outside 0..10 is still queued but is not tracked.
	 */
	private static synchronized void
	MotionStackPush(long eventtime, byte Cmd, byte Index, float x, float y){
		if( m_MotionCount >= c_MotionStackSize ){
			for( int i = 0; i < (m_MotionCount - 1);i++ ){
				m_MotionCommand[i * 2 + 0] = m_MotionCommand[(i + 1) * 2 + 0];
				m_MotionCommand[i * 2 + 1] = m_MotionCommand[(i + 1) * 2 + 1];
				m_MotionTimeOffset     [i] = m_MotionTimeOffset     [i + 1];
				m_MotionPoint   [i * 2 + 0] = m_MotionPoint   [(i + 1) * 2 + 0];
				m_MotionPoint   [i * 2 + 1] = m_MotionPoint   [(i + 1) * 2 + 1];
			}
			m_MotionCount--;
		}
		m_MotionCommand[m_MotionCount * 2 + 0] = Cmd;
		m_MotionCommand[m_MotionCount * 2 + 1] = Index;
		m_MotionTimeOffset     [m_MotionCount] = eventtime;
		m_MotionPoint   [m_MotionCount * 2 + 0] = x;
		m_MotionPoint   [m_MotionCount * 2 + 1] = y;
		m_MotionCount++;		
		if( (0 <= Index) && (Index < c_MotionIdMax) ){
			m_MotionSet1st[Index] = true;
			m_MotionSet   [Index] = true;
			SetLastMotion(eventtime,Cmd,Index,x,y);
		}
	}
	
	
	/**
	 * Turns one MotionEvent into motion-stack entries when the acting pointer id is below 10. The
	 * acting pointer gets the command for the action, and every other pointer in the event gets a
	 * PointUpdate at its current position. Returns true for the listed actions; otherwise it
	 * returns what the superclass returns.
	 */
	private boolean
	onTouchEventSub(MotionEvent event){
		boolean Result = false;
		
		int ac     = event.getAction();
		// The pointer index comes from the action bits. It is 0 for ACTION_DOWN, ACTION_UP and
		// ACTION_MOVE, which carry no index.
		int index  = (ac & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;//ポインタのインデックス
		int id     = event.getPointerId(index);                                      //ポインタID
		int action = ac & MotionEvent.ACTION_MASK;                                   //どういう操作かを指示
		
		long tEventTimeMsec = event.getEventTime();
	
		byte tCmd = c_MotionCmd_None;
		
		// When the acting pointer id is 10 or more nothing is queued, because id 10 is the back
		// key's slot.
		if(id < c_MotionIdMaxMotion){
			boolean ActionTrap = false;
			switch( action ){
			case MotionEvent.ACTION_DOWN:  tCmd = c_MotionCmd_On;   ActionTrap = true; break;
			case MotionEvent.ACTION_UP:    tCmd = c_MotionCmd_Off;   ActionTrap = true; break;
			case MotionEvent.ACTION_MOVE:  tCmd = c_MotionCmd_Move; ActionTrap = true; break;
			case MotionEvent.ACTION_CANCEL:tCmd = c_MotionCmd_Cancel;ActionTrap = true; break;
			case MotionEvent.ACTION_POINTER_DOWN:   tCmd = c_MotionCmd_On;   ActionTrap = true; break;
			case MotionEvent.ACTION_POINTER_UP:     tCmd = c_MotionCmd_Off;   ActionTrap = true; break;
			// ACTION_OUTSIDE is consumed but the command stays None, so the acting pointer is
			// queued with None. Unlisted actions are not consumed, yet they still queue entries in
			// the loop below.
			case MotionEvent.ACTION_OUTSIDE:  ActionTrap = true; break;
			}
			int tPointerCount = event.getPointerCount();
			for( int i = 0;i < tPointerCount;i++ ){
				int id2 = event.getPointerId(i);
				if( id2 == id ){
					if( tCmd == c_MotionCmd_Cancel ){//特殊パターン（同じIDのOnとOffのコマンドを送る）
						MotionStackPush(
								tEventTimeMsec,
								c_MotionCmd_On,
								(byte)id,
								event.getX(i),
								event.getY(i));
						MotionStackPush(
								tEventTimeMsec,
								c_MotionCmd_Off,
								(byte)id,
								event.getX(i),
								event.getY(i));
					}else{ //通常パターン
						MotionStackPush(
								tEventTimeMsec,
								tCmd,
								(byte)id,
								event.getX(i),
								event.getY(i));
					}
				}else{//他のフィンガーの座標更新
					MotionStackPush(
							tEventTimeMsec,
							c_MotionCmd_PointUpdate,//位置更新
							(byte)id2,
							event.getX(i),
							event.getY(i));
				}
			}
			Result = ActionTrap;
		}
		
		if( Result == true ){
			return Result;
		}
		
		if( super.onTouchEvent(event) == true ){
			Result = true;
		}
		
		return Result;
	}
	
	
	/**
	 * Entry point for touches. It first queues motion commands through onTouchEventSub, then
	 * updates TouchTable's pressed flag and positions for the same event, and passes the event to
	 * the superclass only when neither step handled it.
	 */
	public boolean
	onTouchEvent(MotionEvent event) {
		boolean Result = false;

		int ac     = event.getAction();
		int ind    = (ac & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
		int id     = event.getPointerId(ind);
		int act    = ac & MotionEvent.ACTION_MASK;

		long eTimeMSec = event.getEventTime();
		
		Result |= onTouchEventSub(event);//モーションスタック処理

		if(id < c_MotionIdMaxMotion){
			boolean ActionTrap = false;
			switch( act ){
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
			{
				// A pointer going down sets its id's pressed flag; up and cancel clear it. The
				// loop below refreshes the positions of every pointer in the event, not only the
				// acting one.
				TouchTable[ id * 4 + 3 ] = 1.0f; ActionTrap = true;
			}break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_CANCEL:
			{
				TouchTable[ id * 4 + 3 ] = 0.0f; ActionTrap = true;
			}break;
			case MotionEvent.ACTION_MOVE:
			{
				ActionTrap = true;
			}break;
			case MotionEvent.ACTION_OUTSIDE:
			{
				ActionTrap = true;				
			}break;
			}
			
			int np = event.getPointerCount();
			for(int i = 0;i < np;i++){
				int id2 = event.getPointerId(i);
				TouchTable[ id2 * 4 + 0 ] = event.getX(i);//位置更新
				TouchTable[ id2 * 4 + 1 ] = event.getY(i);//位置更新
			}
			
			if( ActionTrap == true ){
				Result = true;
			}
		}		
		
		if( Result == true ){
			return Result;//処理終了
		}
		
		//処理されなかった場合、スーパークラスに処理を依頼
		
		if( super.onTouchEvent(event) == true ){
			Result = true;
		}else{
			Result = false;
		}

		return Result;
	}

	/**
	 * Changes FLAG_FULLSCREEN on the UI thread: true shows the status bar by clearing the flag,
	 * and false hides it again by setting the flag.
	 */
	protected void ShowStatusBar(boolean flag){
		if( flag == true ){
			_this.runOnUiThread(
				new Runnable() {					
					
					public void run() {
						getWindow().clearFlags(
								WindowManager.LayoutParams.FLAG_FULLSCREEN
						);
					}
				}
			);
		}else{
			_this.runOnUiThread(
					new Runnable() {					
						
						public void run() {
							getWindow().addFlags(
									WindowManager.LayoutParams.FLAG_FULLSCREEN
							);
						}
					}				
			);
		}
	}

	/**
	 * Drives the native engine from the GL thread. It keeps the activity so it can reach
	 * TouchTable and the native methods.
	 */
	private static class Renderer implements GLSurfaceView.Renderer{

		UFO_D3P _This;
		
		public Renderer(UFO_D3P ufo){
			super();
			_This = ufo;
		}
		
		
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		}

		
		/**
		 * Called each time the surface size changes, so InitializeNativeOverlord runs again with
		 * the new width and height every time. The extension string is only logged.
		 */
		public void onSurfaceChanged(GL10 gl, int width, int height) {
			////// OpenGLサポート内容確認

			String OGLEXTENSIONS = gl.glGetString(GL10.GL_EXTENSIONS);
			Log.d("UFO", "GL10.extensions = " + OGLEXTENSIONS );

			_This.InitializeNativeOverlord(width, height,assetManager);
		}

		
		/**
		 * Each frame passes all 13 TouchTable groups to the native side. Under the class lock it
		 * then adds repeat entries for idle ids, hands the whole stack to SetMotions and clears
		 * it, and finally steps the engine. Holding the lock across push, send and clear keeps
		 * UI-thread pushes from landing between the send and the clear, where they would be lost.
		 */
		public void onDrawFrame(GL10 gl) {

			//////タッチ座標のコピー
			for(int i = 0;i < 13;i++){
				_This.SetSwitchStates(i,
						_This.TouchTable[ i * 4 + 0 ],
						_This.TouchTable[ i * 4 + 1 ],
						_This.TouchTable[ i * 4 + 2 ],
						_This.TouchTable[ i * 4 + 3 ]
				);
			}
			//////モーションコマンドの一括送信
			//////モーションコマンドはクリアを前提とする
			synchronized( UFO_D3P.class ){
				LastMotionPush();
				_This.SetMotions(m_MotionCount,m_MotionCommand,m_MotionTimeOffset,m_MotionPoint);
				MotionStackClear();
			}
			//////キー更新処理
			_This.StepNativeOverlord();
		}
	}
	
	
	/**
	 * Twitter sign-in state. Start means a sign-in was requested, Now means the sign-in activity
	 * was launched, and Authed means an access token was found. Twitter_OAuthUpdate resolves these
	 * flags.
	 */
	boolean  m_IsTwitterOAuthStart  = false;
	boolean  m_IsTwitterOAuthNow    = false;
	boolean  m_IsTwitterOAuthed     = false;
	
	/**
	 * Passes the return activity class and the callback URL, consumer key and consumer secret from
	 * string resources to TwitterOAuth. It runs in onCreate, before any sign-in.
	 */
	public void
	Twitter_OAuth_Initial(){
		Log.d("UFO","Twitter_OAuth_Initial");
		TwitterOAuth.SetReturnClass(_this.getClass());
		TwitterOAuth.SetCallbackURL(getString(R.string.twitter_callback_url));
		TwitterOAuth.SetConsummerKey(getString(R.string.twitter_consumer_key));
		TwitterOAuth.SetConsummerSecret(getString(R.string.twitter_consumer_secret));
	}

	/**
	 * Sets Start at once, so Twitter_IsOAuthNow reports true straight away. Then, on the UI
	 * thread, it marks the user as signed in if a token already exists; otherwise it launches the
	 * TwitterOAuth activity once, guarded by the Now flag. The forced update in onResume picks up
	 * the outcome.
	 */
	public void
	Twitter_OAuth(){
		Log.d("UFO","Twitter_OAuth");

		m_IsTwitterOAuthStart = true;
		_this.runOnUiThread(new Runnable(){
 					public void run(){
		if( TwitterUtils.hasAccessToken(_this) != true ){
			if( m_IsTwitterOAuthNow == false ){
				m_IsTwitterOAuthNow = true;
				
				Intent intent = new Intent(_this,TwitterOAuth.class);
					
				intent.addFlags( Intent.FLAG_ACTIVITY_SINGLE_TOP );
				startActivity(intent);
			}
		}else{
			m_IsTwitterOAuthStart = false;
			m_IsTwitterOAuthed    = true;
		}
 					}
 				}
		 		);
	}
	
	/**
	 * Polling call. A non-forced update only switches to signed in when a token appears, so this
	 * keeps returning true while sign-in is pending.
	 */
	public boolean
	Twitter_IsOAuthNow(){
		Twitter_OAuthUpdate(false);
		return (m_IsTwitterOAuthNow || m_IsTwitterOAuthStart);
	}
	/**
	 * True only when no sign-in is pending and a token was found.
	 */
	public boolean
	Twitter_IsOAuth(){
		return (Twitter_IsOAuthNow() == false) && (m_IsTwitterOAuthed);
	}
	
	private void
	Twitter_OAuthUpdate(boolean IsForce){
		if( m_IsTwitterOAuthStart == true || m_IsTwitterOAuthed == true ){
			//////////// OnResumeの後、情報を取得するので、タイムラグができるため、しばらくはループ
			if( TwitterUtils.hasAccessToken(_this) == true ){
				Log.d("UFO","Twitter OAuth success");
				m_IsTwitterOAuthNow = false;
				m_IsTwitterOAuthed  = true;
				m_IsTwitterOAuthStart = false;
			}
			else{
				if( IsForce == true ){
					Log.d("UFO","Twitter OAuth failed");
					m_IsTwitterOAuthNow = false;
					m_IsTwitterOAuthed = false;
					m_IsTwitterOAuthStart = false;					
				}
			}
		}
	}
	
	/**
	 * Only one tweet runs at a time. mTwitterTweet stays set until Twitter_TweetIsFinish sees it
	 * done, and calls to Twitter_Tweet or Twitter_TweetImage made in the meantime are ignored.
	 */
	boolean  mTwitterTweetSuccess = false;
	TwitterTweet  mTwitterTweet = null;
		
	public void
	Twitter_Tweet(String Message){
		if( mTwitterTweet == null ){
			mTwitterTweet = new TwitterTweet(_this);
			mTwitterTweet.Tweet(Message);
		}
	}
	
	public void
	Twitter_TweetImage(String Message,String ImagePath){
		if( mTwitterTweet == null ){
			mTwitterTweet = new TwitterTweet(_this);
			mTwitterTweet.TweetImage(Message,ImagePath);
		}
	}

	/**
	 * Polling call that returns true when no tweet is pending. When the running tweet has stopped
	 * communicating, its result is saved for Twitter_TweetIsSuccess and the object is released so
	 * a new tweet can start.
	 */
	public boolean
	Twitter_TweetIsFinish(){
		boolean Result = true;
		
		if( mTwitterTweet != null ){
			if( mTwitterTweet.IsCommunication() == true ){
				Result = false;
			}else{
				mTwitterTweetSuccess = mTwitterTweet.IsSuccess();
				mTwitterTweet = null;
			}
		}
		return Result;
	}

	/**
	 * Meaningful after Twitter_TweetIsFinish has returned true. It keeps the result of the last
	 * finished tweet.
	 */
	public boolean
	Twitter_TweetIsSuccess(){
		return mTwitterTweetSuccess;
	}


	/////////
	//Facebook START//////////
	/////////
	private Session.StatusCallback
	mfacebook_statusCallback = new Facebook_SessionStatusCallback();
	/**
	 * Set when a login or logout begins and cleared by the next status callback.
	 * mfacebook_ChangeSessionSuccess becomes true only when that callback sees OPENED.
	 */
	private boolean
	mfacebook_ChangeSessionStart = false;
	private boolean
	mfacebook_ChangeSessionSuccess = false;
	/**
	 * Tracks a post: set while the post is being prepared, and cleared when the request callback
	 * runs or when preparation gives up.
	 */
	private boolean
	mFacebook_IsBusy = false;
	private boolean
	mFacebook_TweetSuccess = false;

	/**
	 * Sets the client token. If no session is active, it restores one from savedInstanceState or
	 * creates a new one, and makes it active. A session in the CREATED_TOKEN_LOADED state is then
	 * opened for read straight away.
	 */
	private void
	Facebook_Initilize( Bundle savedInstanceState ){
		Log.d("UFO","Facebook_Initilize");

		Settings.setClientToken( getString(R.string.client_token) );
		Session session = Session.getActiveSession();
		
		if (session == null) {
		    if (savedInstanceState != null) {
		        session = Session.restoreSession(this, null, mfacebook_statusCallback, savedInstanceState);
		    }
		    if (session == null) {
		        session = new Session(this);
		    }
		    Session.setActiveSession(session);
		    if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED)) {
		        session.openForRead(new Session.OpenRequest(this).setCallback(mfacebook_statusCallback));
		    }
		}
	}
	
	/**
	 * Facebook_Initilize leaves an active session in place, either the existing one or a new one,
	 * so getActiveSession has a session to return here.
	 */
	private void
	Facebook_onStart(){
		Log.d("UFO","Facebook_onStart");
		Session.getActiveSession().addCallback(mfacebook_statusCallback);
	}
	
	private void
	Facebook_onStop(){
		Log.d("UFO","Facebook_onStop");		
		Session.getActiveSession().removeCallback(mfacebook_statusCallback);
	}
	
	/**
	 * Receives the results the shop did not handle, so the session can complete a login or
	 * permission request started from this activity.
	 */
	private void
	Facebook_onActivityResult( int requestCode,int resultCode,Intent data ){
		Log.d("UFO","Facebook_onActivityResult");

		Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
	}

	/**
	 * Stores the session in the bundle so Facebook_Initilize can restore it when the activity is
	 * recreated.
	 */
	private void
	Facebook_onSaveInstanceState(Bundle outState){
		Log.d("UFO","Facebook_onSaveInstanceState");

		Session session = Session.getActiveSession();
		Session.saveSession(session, outState);
	}

	/**
	 * True when an active session exists and has been granted publish_actions; a null session
	 * gives false.
	 */
	private boolean
	Facebook_hasPublishPermission(){
		boolean Result = false;
		Session session = Session.getActiveSession();
		if( session != null ){
			if( session.getPermissions().contains("publish_actions")){
				Result = true;
			}
		}

		Log.d("UFO","Facebook_hasPublishPermission = " + Result);
		return Result;
	}


	/**
	 * Any status change ends the pending session change. Only OPENED marks success and makes the
	 * session active.
	 */
	private class Facebook_SessionStatusCallback implements Session.StatusCallback {

		@Override
		public void call(Session session, SessionState state, Exception exception)  {
			if ( state == SessionState.OPENED ){
				mfacebook_ChangeSessionSuccess = true;
				Session.setActiveSession( session );
			}
			Log.d("UFO","Facebook_SessionStatusCallback = " + state );
			mfacebook_ChangeSessionStart = false;
		}
	}	


	public void
	Facebook_Login(){
		Facebook_Login( true );
	}

	/**
	 * Resets the session-change flags before posting the work, so Facebook_IsBusy stays true until
	 * the status callback runs. A session that is neither open nor closed is opened for read;
	 * otherwise the SDK is asked to open a new active session. isASync only affects logging.
	 */
	public void
	Facebook_Login( boolean isASync ){
		Log.d("UFO","Facebook_Login");

		Facebook_SessionChangeStart();

		_this.runOnUiThread(
				new Runnable(){
								public void run(){
				Session session = Session.getActiveSession();
		        if (!session.isOpened() && !session.isClosed()) {
					Log.d("UFO","session.openForRead");
		            session.openForRead(new Session.OpenRequest(_this)
		                   .setCallback(mfacebook_statusCallback));
		        } else {
					Log.d("UFO","Session.openActiveSession");
		            Session.openActiveSession(_this, true, mfacebook_statusCallback);
		        }		    
								}
							}
		);


		if( isASync == true ){
			Log.d("UFO","Facebook_Login ASync");			
		}
		Log.d("UFO","Facebook_Login Finish");
	}

	public void
	Facebook_Logout(){
		Facebook_Logout( true );
	}
	
	/**
	 * Closes the session and clears its cached token on the UI thread. If the session is already
	 * closed nothing is started, so Facebook_IsBusy keeps its current value.
	 */
	public void
	Facebook_Logout( boolean isASync ){
		Log.d("UFO","Facebook_Logout");
		_this.runOnUiThread(
				new Runnable(){
 					public void run(){
						Session session = Session.getActiveSession();
						
						if (!session.isClosed()) {
							Facebook_SessionChangeStart();
							session.closeAndClearTokenInformation();
						}
					}
				}
		);
	}

	/**
	 * True while a login or logout is waiting for its status callback, or while a post is in
	 * progress.
	 */
	public boolean
	Facebook_IsBusy(){
		return mfacebook_ChangeSessionStart || mFacebook_IsBusy;
	}

	public boolean
	Facebook_IsSuccess(){
		return mfacebook_ChangeSessionSuccess;
	}

	private void
	Facebook_SessionChangeStart(){
		
		mfacebook_ChangeSessionStart   = true;
		mfacebook_ChangeSessionSuccess = false;
		
	}

	/**
	 * A post is finished once the UI-thread runnable has run and no request is outstanding.
	 * Success also needs the request callback to have seen no error.
	 */
	public boolean
	Facebook_TweetIsFinish(){
		return (!mFacebook_IsBusy) && (!mFacebook_TweetStart);
	}

	public boolean
	Facebook_TweetIsSuccess(){
		return (!mFacebook_IsBusy) && (!mFacebook_TweetStart) && (mFacebook_TweetSuccess);
	}

	/**
	 * Text-only post. With a null or empty message nothing is sent and the post ends as
	 * unsuccessful.
	 */
	public void
	Facebook_Tweet(String Message){
		Log.d("UFO","Facebook_Tweet( " + Message + ")");
		Facebook_TweetImage(Message,null);
	}

	/**
	 * The message and path are kept in fields for the posted runnable. If a second call comes
	 * before the runnable runs, both runnables read the newer values.
	 */
	private String  mFacebook_Message = null;
	private String  mFacebook_ImagePath = null;
	private boolean mFacebook_TweetStart = false;
	
	/**
	 * Marks the post as started, then runs Facebook_TweetImageSub on the UI thread and clears the
	 * start flag when it returns. The request itself may still be running; mFacebook_IsBusy tracks
	 * it.
	 */
	public void
	Facebook_TweetImage(String Message,String ImagePath){//空文字、ImagePathともにnull処理されている
		Log.d("UFO","Facebook_TweetImage( " + Message + "," + ImagePath + ")");

		mFacebook_Message = Message;
		mFacebook_ImagePath = ImagePath;
		mFacebook_TweetStart = true;
		_this.runOnUiThread(
 				new Runnable(){
				public void run(){
					//// FacebookはMainThreadで動かす
					Facebook_TweetImageSub( mFacebook_Message,mFacebook_ImagePath );
					mFacebook_TweetStart = false;
 				}
		});
		
	}
	
	/**
	 * Posts to the active session in three steps: make sure it is open, make sure it has
	 * publish_actions, then send a photo upload or a status update. A non-empty ImagePath only
	 * selects the photo branch; the image is always read from the file ScreenShot.png in the app's
	 * private files. With an image, a non-empty message is attached to the photo. Without an
	 * image, a non-empty message becomes a status update. With neither, nothing is sent.
	 */
	public void
	Facebook_TweetImageSub(final String Message,String ImagePath){//空文字、ImagePathともにnull処理されている

		Log.d("UFO","Facebook_TweetImageSub:START");

		mFacebook_TweetSuccess = false;

		Session session = Session.getActiveSession();
		if( session == null ){
			Log.d("UFO","Facebook_TweetImageSub:Session null");
		}else{

			mFacebook_IsBusy = true;

			if (!session.isOpened()) {
				Log.d("UFO","Facebook_TweetImageSub:Login Start");			
				// On the UI thread, Facebook_Login's runnable runs at once, but the session
				// finishes opening through the status callback. If the session has not opened by
				// the check below, this post is dropped, and the caller has to post again after
				// login.
				Facebook_Login(true);
				Log.d("UFO","Facebook_TweetImageSub:Login Finish");	
			}
			
			if (!session.isOpened()) {
				Log.d("UFO","Facebook_TweetImageSub:not open");			
				mFacebook_IsBusy = false;
			}else{
				
				session = Session.getActiveSession();
				if( !session.getPermissions().contains("publish_actions") ){
					Log.d("UFO","Facebook_TweetImageSub:Request Permission");						
					// The permission grant also arrives asynchronously. If publish_actions is
					// still missing at the next check, the post ends without sending anything.
					session.requestNewPublishPermissions( new Session.NewPermissionsRequest(this,Arrays.asList("publish_actions")) );
					session.refreshPermissions();
				}
				
				if( session.getPermissions().contains("publish_actions") ){
					Log.d("UFO","Facebook_TweetImageSub:Post Start");
				    
					if( ( ImagePath != null ) && (ImagePath.equals("") != true) ){
					////// 画像ファイル添付
					String filename = "ScreenShot.png";
					Bitmap image = null;

					// A missing or unreadable file clears the busy flag and drops the post, so
					// success stays false.
					try {
						InputStream hImageStream = openFileInput( filename );
						image = BitmapFactory.decodeStream( hImageStream );
					} catch (FileNotFoundException e) {
						Log.d("UFO", "Not Fount " + filename);
						e.printStackTrace();
						mFacebook_IsBusy = false;
						return;
					} catch (Exception e) {
						Log.d("UFO","ERROR : " + e);
						mFacebook_IsBusy = false;
						return;
					}
					
					// The callback sets success only when the response has no error, and it always
					// clears busy, which lets Facebook_TweetIsFinish return true.
					Request request = Request.newUploadPhotoRequest(Session.getActiveSession(), image,
							new Request.Callback() {
								@Override
								public void onCompleted(Response response) {
									if( response.getError() == null ) {
										mFacebook_TweetSuccess = true;
									}
									mFacebook_IsBusy = false;
									Log.d("UFO", "Post COMPLETED :" + response.getError() );
								}
							}
					);
					
					if( (Message != null) && (Message.equals("") != true) ){
						Bundle params = request.getParameters();
						params.putString("message", Message );
					}

					request.executeAsync();
					return;
					} else if( (Message != null) && (Message.equals("") != true) ){

						// Same completion rule as the photo upload: success only without an error,
						// busy cleared in every case.
						Request request = Request.newStatusUpdateRequest(Session.getActiveSession(), Message,
								new Request.Callback() {
									@Override
									public void onCompleted(Response response) {
										if( response.getError() == null ) {
											mFacebook_TweetSuccess = true;
										}
										mFacebook_IsBusy = false;
										Log.d("UFO", "Post COMPLETED :" + response.getError() );
									}
								}
						);

						request.executeAsync();
						return;
					}
				}

				// Reached when publish_actions is still missing or there was nothing to send.
				Log.d("UFO","Facebook_TweetImageSub:FINISH");			
				mFacebook_IsBusy = false;
			}
		}

	}

	
///////////////////////////////////////////////////////////////////////	
	
	public void
	JavaTests(){
		
		// Any exception from the helper is logged and swallowed.
		try{
			JavaTestsSub();
		} catch (Exception e) {
			Log.d("UFO","ERROR : " + e);
		}
	
	}
	
	/**
	 * Does nothing while a session change is pending. With an open session it works on the UI
	 * thread: if publish_actions is granted, it uploads ScreenShot.png with a fixed message plus
	 * the current date; otherwise it requests that permission. With no open session it starts a
	 * login. Repeated calls therefore step through login, then permission, then the post.
	 */
	private void
	JavaTestsSub(){
		if( mfacebook_ChangeSessionStart ){
			Log.d("UFO","JavaTests() Permission Change Waiting");			
			return;
		}
		
	    Session session = Session.getActiveSession();
	    if (session != null && session.isOpened() ) {
		_this.runOnUiThread(
				new Runnable(){
				public void run(){
					Session session = Session.getActiveSession();
					if( session.getPermissions().contains("publish_actions")){
					Log.d("UFO","Post START");			
					
					String filename = "ScreenShot.png";
					Bitmap image = null;

					try {
						InputStream hImageStream = openFileInput( filename );
						image = BitmapFactory.decodeStream( hImageStream );
					} catch (FileNotFoundException e) {
						Log.d("UFO", "Not Fount " + filename);
						e.printStackTrace();
						return;
					} catch (Exception e) {
						Log.d("UFO","ERROR : " + e);
						return;
					}
					Log.d("UFO", "ScreenShot Loaded");

					Request request = Request.newUploadPhotoRequest(Session.getActiveSession(), image,
							new Request.Callback() {
								@Override
								public void onCompleted(Response response) {
									Log.d("UFO", "Post COMPLETED :" + response.getError() );
								}
							}
					);
					
					String message = "メッセージ付だよ" + new Date().toString();
					Bundle params = request.getParameters();
					params.putString("message", message );

					Log.d("UFO", "request.executeAsync START");	
					request.executeAsync();
					Log.d("UFO", "request.executeAsync FINISH");	
					
					Log.d("UFO","Post FINISH");	
			    }
				else{
					Log.d("UFO","Change Permission");			
					session.requestNewPublishPermissions( new Session.NewPermissionsRequest(_this,Arrays.asList("publish_actions")) );
					session.refreshPermissions();
				}
				}
			}
		);

	    } else {
				Log.d("UFO","Login START");			
				Facebook_Login();
	    }
	
	}


	/////////
	//Facebook END //////////
	/////////


	/////////
	//Edit Box START //////////
	/////////
	private String mEditBox_Title;
	/**
	 * The dialog texts are copied to fields so the UI-thread runnable can read them.
	 */
	private String mEditBox_Message;
	private String mEditBox_Yes;
	private String mEditBox_No;

	/**
	 * Shows a dialog at the bottom of the screen with a text field. The positive button only logs
	 * the text entered, which this class does not store anywhere, and the negative button just
	 * closes the dialog.
	 */
	public void
	EditBox_Start(String Title,String Message,String YesText,String NoText){
		mEditBox_Title =Title;
		mEditBox_Message=Message;
		mEditBox_Yes = YesText;
		mEditBox_No = NoText;
		
		_this.runOnUiThread(
				new Runnable(){
					public void run(){
		View view = LayoutInflater.from(_this).inflate(R.layout.textedit, null);
		final EditText editText = (EditText) view.findViewById(R.id.editText1);

		AlertDialog.Builder builder = new AlertDialog.Builder(_this);
		
		builder.setTitle(mEditBox_Title)
		.setMessage(mEditBox_Message)
		.setView(view)
		.setPositiveButton(mEditBox_Yes,new DialogInterface.OnClickListener() {
			@Override
		public void onClick(DialogInterface dialog, int which) {
			Log.d(TAG,"input text = " + editText.getText().toString() );
		}
		})
		.setNegativeButton(mEditBox_No, null);

		AlertDialog  alertDialog = builder.create();
		WindowManager.LayoutParams wmlp = alertDialog.getWindow().getAttributes();
		wmlp.gravity = Gravity.BOTTOM;
		alertDialog.getWindow().setAttributes(wmlp);
		alertDialog.show();
						 
			 		}
		});
	}
			
	/////////
	//Edit Box END //////////
	/////////

	
	/////////
	//Alert Dialog START //////////
	/////////
	String mAlertDialog_Title;
	/**
	 * Alert dialog result, polled by the caller. SelectButton is 0 for positive, 1 for neutral, 2
	 * for negative, or -1 when the dialog was cancelled. InputText holds the field text from the
	 * moment a button was pressed.
	 */
	String mAlertDialog_Message;
	String mAlertDialog_Yes;
	String mAlertDialog_Neutral;
	String mAlertDialog_No;
	boolean mAlertDialog_UseEditBox;
	boolean mAlertDialog_Start = false;
	boolean mAlertDialog_Finish = true;
	int    mAlertDialog_SelectButton;
	String mAlertDialog_InputText;
	
	public boolean
	AlertDilaog_IsFinish(){
		return mAlertDialog_Finish;
	}
	
	/**
	 * When the neutral label is the empty string (not null), a negative press is reported as 1.
	 * Example: labels "OK", "" and "Cancel" show two buttons; pressing Cancel stores 2 but this
	 * returns 1, so a two-button dialog reads as 0 or 1.
	 */
	public int
	AlertDilaog_GetSelect(){
		
		if( (mAlertDialog_Neutral != null) && (mAlertDialog_Neutral.equals("")) && (mAlertDialog_SelectButton == 2) ){//ニュートラルな選択肢が空文字の場合、
																											//No(NEGATIVE)のボタンはニュートラルな選択肢とみなす
			return 1;
		}
		return mAlertDialog_SelectButton;
	}
	
	public String
	AlertDialog_GetString(){
		return mAlertDialog_InputText;
	}

	public void
	AlertDilaog_Start(String Title,String Message,String Yes,String Neutral,String No,boolean UseEditBox){
		// Finish stays false until one of the buttons is pressed or the back key cancels the
		// dialog, which leaves the result at -1; outside touches cannot dismiss it (see below).
		mAlertDialog_Start = true;
		mAlertDialog_Finish = false;
		mAlertDialog_Title = Title;
		mAlertDialog_Message = Message;
		mAlertDialog_Yes = Yes;
		mAlertDialog_Neutral = Neutral;
		mAlertDialog_No = No;
		mAlertDialog_UseEditBox = UseEditBox;
		mAlertDialog_SelectButton = -1;
		mAlertDialog_InputText = "";
				
		_this.runOnUiThread(
				new Runnable(){
					public void run(){
		// The text field is always inflated so the button handlers can read it, but it is only
		// shown when UseEditBox is true.
		View view = LayoutInflater.from(_this).inflate(R.layout.textedit, null);
		final EditText editText = (EditText) view.findViewById(R.id.editText1);

		AlertDialog.Builder builder = new AlertDialog.Builder(_this);

		// A null or empty title, message or button label is left out, and a button that is left
		// out cannot be chosen.
		if( (mAlertDialog_Title != null) && (! mAlertDialog_Title.equals("") )  ){
			builder.setTitle( mAlertDialog_Title );
		}
		if( (mAlertDialog_Message != null) && (! mAlertDialog_Message.equals("") ) ){
			builder.setMessage(mAlertDialog_Message);
		}
		if( mAlertDialog_UseEditBox == true ){
			builder.setView(view);
		}
		
		if( (mAlertDialog_Yes != null) && (! mAlertDialog_Yes.equals("") ) ){
		builder.setPositiveButton(mAlertDialog_Yes,new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mAlertDialog_SelectButton = 0;
				mAlertDialog_InputText = editText.getText().toString();
				mAlertDialog_Finish = true;
				Log.d(TAG,"POSITIVE:input text = " + editText.getText().toString() );
			}
		});
		}
		if( (mAlertDialog_Neutral != null)    && (! mAlertDialog_Neutral.equals(""))    ){
		builder.setNeutralButton(mAlertDialog_Neutral, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mAlertDialog_SelectButton = 1;
				mAlertDialog_InputText = editText.getText().toString();
				mAlertDialog_Finish = true;
				Log.d(TAG,"NEUTRAL:input text = " + editText.getText().toString() );
			}
		});
		}
		if( (mAlertDialog_No != null)      && (! mAlertDialog_No.equals(""))      ){
		builder.setNegativeButton(mAlertDialog_No, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mAlertDialog_SelectButton = 2;
				mAlertDialog_InputText = editText.getText().toString();
				mAlertDialog_Finish = true;
				Log.d(TAG,"NEGATIVE:input text = " + editText.getText().toString() );
			}
		});
		}

		AlertDialog  alertDialog = builder.create();
		WindowManager.LayoutParams wmlp = alertDialog.getWindow().getAttributes();
		wmlp.gravity = Gravity.BOTTOM;
		alertDialog.getWindow().setAttributes(wmlp);
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				mAlertDialog_Finish = true;
			}
		});
		alertDialog.show();
			 		}
		});
	}
			
	/////////
	//Alert Dialog END //////////
	/////////

	////////
	//テスト用TextBox START////////
	////////

	EditText m_TestTextBox = null;

	/**
	 * Replaces the whole content view with a plain EditText, which takes the frame layout holding
	 * the GL view off the screen. TestTextBox_Finish only drops the reference and does not put the
	 * old view back.
	 */
	protected void TestTextBox_Start()
	{
		m_TestTextBox = new EditText( _this );
		setContentView(m_TestTextBox,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	protected void TestTextBox_Finish()
	{
		m_TestTextBox = null;
	}




	////////
	//テスト用TextBox END////////
	////////	

	
	
	///////////// 広告 BEGIN
	AD_FELLO        AdFello;	
	/**
	 * Helpers created in onCreate and terminated in onDestroy. The wrappers below null-check most
	 * of them before use.
	 */
	AD_GENE	        AdGene;
	AD_METAPS_DIRECT	    AdMetapsDirect;
	AD_METAPS_EXCHANGE	    AdMetapsExchange;
	AD_NEND			AdNend;
	AD_BEAD			AdBead;
	AD_GAMEFEAT		AdGamefeat;
	WEBBROWSER		Webbrowser;
	SHOP			Shop;

	/**
	 * Each helper that exists is called; the name is only passed to AdFello.
	 */
	public void AdCallInterstitial( String name ){
		if( AdFello != null ){
			AdFello.FelloCallInterstitial( name );
		}
		if( AdMetapsExchange != null ){
			AdMetapsExchange.MetapsExchangeInterstitial();
		}
	}

	public void AdAppEnd(){
		if( AdFello != null ){
			AdFello.AppEnd();
		}
		if( AdMetapsExchange != null ){
			AdMetapsExchange.AppEnd();
		}
	}	

	/////////
	// START BEGIN
	/////////

	int mAdNend_SpotId;
	String mAdNend_ApiKey;

	/**
	 * The arguments are stored in fields because the UI-thread runnable reads them. If a second
	 * call comes before the runnable runs, it uses the newer values.
	 */
	public void StartAdNend( int xxxcode_spotid,String xxxcode_apikey ){
		mAdNend_SpotId = xxxcode_spotid;
		mAdNend_ApiKey = xxxcode_apikey;
		runOnUiThread(new Runnable() {
			public void run(){
				if( AdNend != null ) AdNend.Initialize( mAdNend_SpotId,mAdNend_ApiKey );
			}
		});
	}

	String mAdGamefeat_Code;
		
	/**
	 * Initialization runs on the UI thread using the code saved in the field.
	 */
	public void StartAdGamefeat( String xxxcode ){
		mAdGamefeat_Code =xxxcode;
		runOnUiThread(new Runnable() {
			public void run(){
				AdGamefeat.Initialize( mAdGamefeat_Code );
			}
		});
	}	

	String mAdBead_Code;

	public void StartAdBead( String xxxcode ){
		mAdBead_Code =xxxcode;
		runOnUiThread(new Runnable() {
			public void run(){
				AdBead.Initialize( mAdBead_Code );
			}
		});
	}

	String mAdGene_LocationId;
	
	/**
	 * Initializes on the UI thread and hides the popup at once; ShowAdPopup shows it later.
	 */
	public void StartAdGene( String locationid ){
		mAdGene_LocationId = locationid;
		runOnUiThread(new Runnable() {
			public void run(){
				if( AdGene != null ){
					AdGene.Initialize( mAdGene_LocationId );
					AdGene.HideAdPopup();
				}
			}
		});
	}

	/**
	 * Runs on the calling thread, not through runOnUiThread.
	 */
	public void StartAdMetapsDirect( String locationid ){
		if( AdMetapsDirect != null ){
			AdMetapsDirect.Initialize( locationid );
			AdMetapsDirect.HideAdPopup();
		}
	}

	public void StartAdMetapsExchange( String locationid ){
		if( AdMetapsDirect != null ){
			AdMetapsExchange.Initialize( locationid );
		}
	}
		
	/////////
	// START END
	/////////
		
	public void ShowAdPopup(){
		if( AdGene != null ) AdGene.ShowAdPopup();
		if( AdMetapsDirect != null ) AdMetapsDirect.ShowAdPopup();
		if( AdNend != null ) AdNend.ShowAdPopup();
	}

	public void HideAdPopup(){
		if( AdGene != null ) AdGene.HideAdPopup();
		if( AdMetapsDirect != null ) AdMetapsDirect.HideAdPopup();
		if( AdNend != null ) AdNend.HideAdPopup();
	}
	

	public void ShowAdBead(){
		if( AdBead != null ) AdBead.ShowAd();
	}
	
	public void ShowWebPopup(){
		if( Webbrowser != null ){
			Webbrowser.ShowWebPopup();
		}
	}
	
	public void HideWebPopup(){
		if( Webbrowser != null ){
			Webbrowser.HideWebPopup();
		}
	}
		
	///////////
	// END 広告 
	///////////

	
	///////////// In-App Billing BEGIN
	static final int MY_INTENT_OAUTH = 123;

	void OpenShop( String xxxcode,String items ){
		Shop.Initialize( xxxcode,items );
	}
	
	/**
	 * Returns 0 when there is no shop; otherwise it returns the shop's own status.
	 */
	public int ShopIsReady(){
		int Result = 0;
		if( Shop != null ) Result = Shop.ShopIsReady();
		return Result;
	}

	public int Purchase( int itemno ){
		int Result = 0;

		if(Shop == null )Result = 0;
		else Result = Shop.Purchase( itemno );
		
		return Result;
	}
	
	public int Consume( int itemno ){
		int Result = 0;

		if(Shop == null )Result = 0;
		else Result = Shop.Consume( itemno );
		
		return Result;
	}
	
	/**
	 * Returns -1 when there is no shop, whereas Purchase and Consume return 0 in that case.
	 */
	public int GetPurchaseStat( int itemno ){
		int Result = 0;

		if(Shop == null )Result = -1;
		else Result = Shop.GetPurchaseStat( itemno );
		return Result;
	}
	
	/**
	 * Returns an empty string when there is no shop.
	 */
	public String GetPurchasePrice( int itemno ){
		String Result = "";
		if(Shop != null )Result = Shop.GetPurchasePrice( itemno );
		return Result;
	}
	///////////// In-App Billing END

	protected void onSaveInstanceState(Bundle outState) {
		// Saves the Facebook session next to the normal state so onCreate can restore it.
		super.onSaveInstanceState(outState);
		
		Facebook_onSaveInstanceState( outState );
	}	

	void alert(String message) {
	}

	void complain(String message) {
	}

	///////////////////////////////////////////////////////////////////////

	void Web(String name){
		if( Webbrowser != null ){
			Webbrowser.WebJump( name );
		}
	}

	public int GetAndroidApiLevel(){
		return Build.VERSION.SDK_INT;
	}

	/**
	 * Each installed app adds its package name and its label, each followed by the char 0x0001
	 * separator. Example: two apps give pkgA SEP LabelA SEP pkgB SEP LabelB SEP, where SEP is
	 * 0x0001, including a trailing separator; with no apps the result is an empty string.
	 */
	public String GetInstalledApps(){
		String Result = "";
  		PackageManager pm = getPackageManager();
		List<ApplicationInfo> list = pm.getInstalledApplications( 0 );
		ApplicationInfo ai;
		for( int i=0;i < list.size();i++ ){
			ai = list.get( i );
			Result += ai.packageName + (char)0x0001/*区切り文字*/;
			Result += ai.loadLabel( pm ).toString() + (char)0x0001/*区切り文字*/;
		}
		return Result;
	}

	public String GetPackageName(){
		return getPackageName();
	}

	/**
	 * Falls back to "??.??" if the package is not found. A null versionName becomes the text
	 * "null" through string concatenation.
	 */
	public String GetVersionString(){
		String ver = "??.??";

		try{
			PackageInfo packageInfo = getPackageManager().getPackageInfo( GetPackageName(), PackageManager.GET_META_DATA );
			ver = "" + packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {				
		}

		return ver;
	}

	/**
	 * Raises the music stream by one step, stopping at the maximum, and shows the system volume
	 * UI. SystemSoundVolumeDown stops at 0 in the same way.
	 */
	protected void SystemSoundVolumeUp(){
		AudioManager manager = (AudioManager)getSystemService( Context.AUDIO_SERVICE );

		 // 現在の音量を取得
		int vol = manager.getStreamVolume(AudioManager.STREAM_MUSIC);
		 // 最大の音量を取得
		int max = manager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		 
		 if(vol < max){
		  // 1段階音量UP
		  manager.setStreamVolume(AudioManager.STREAM_MUSIC, vol + 1 , AudioManager.FLAG_SHOW_UI);
		 }
	}
	
	protected void SystemSoundVolumeDown(){
		AudioManager manager = (AudioManager)getSystemService( Context.AUDIO_SERVICE );

		 // 現在の音量を取得
		int vol = manager.getStreamVolume(AudioManager.STREAM_MUSIC);
		 // 最大の音量を取得
		int max = manager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		 
		 if(vol > 0){
		  // 1段階音量DOWN
		  manager.setStreamVolume(AudioManager.STREAM_MUSIC, vol - 1 , AudioManager.FLAG_SHOW_UI);
		 }
	}
	
	/**
	 * Sets or clears FLAG_KEEP_SCREEN_ON on the UI thread, so this method can be called from any
	 * thread.
	 */
	void EnableKeepScreenOn( boolean flag ){
		if( flag == true ){
			_this.runOnUiThread(
				new Runnable() {					
					
					public void run() {
						getWindow().addFlags(
								WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
						);
					}
				}
			);
		}else{
			_this.runOnUiThread(
					new Runnable() {					
						
						public void run() {
							getWindow().clearFlags(
									WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
							);
						}
					}				
			);
		}
	}

	//////// START SensorEventListener
	/////////
	
	public void onAccuracyChanged(Sensor sensor_, int accuracy_) {
	}

	/**
	 * Passes the raw x, y and z acceleration to the native side as switch id 3 with w set to 0.
	 * Updates arrive at the SENSOR_DELAY_UI rate chosen in onResume.
	 */
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			SetSwitchStatesAccelerometer(
					3,
					event.values[0],
					event.values[1],
					event.values[2],
					0 );
		}
	}
	/////////
	//////// END SensorEventListener
	
	public String GetLocale(){
		// Returns the country code of the default locale, which can be empty; GetLanguage returns
		// the language code.
		return Locale.getDefault().getCountry();
	}

	public String GetLanguage(){
		return Locale.getDefault().getLanguage();
	}

	
	/////////// JNI function load
	protected native String GetXXXCode();
	protected native String GetXXXBead();
	protected native String GetXXXGameFeat();
	protected native String GetXXXWingIt();

}
