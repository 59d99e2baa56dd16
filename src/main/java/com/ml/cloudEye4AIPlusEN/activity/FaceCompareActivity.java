/*
 * Runs a face search on a camera device and lets the user page through the matches, either by list
 * type and time range or by a sample photo with a similarity threshold. Each request is JSON sent
 * through CloudEyeAPI.TranControlv4 and recorded in mRequestMap under its sequence number.
 * ResponseThread matches replies to those entries and hands the unwrapped payload to
 * FaceCompareHandler on the main thread, while CheckRequestThread ages the entries and reports
 * timeouts. A search runs as a chain: the search request yields a result handle, the status is
 * polled every 500 ms until a match count is known, then pages of ten are fetched by offset, and
 * the handle is released on a new search or on destroy. mCounter allows only one request in flight
 * at a time, and single-channel devices use the ...4ipc opcodes, whose replies are flat JSON.
 */
package com.ml.cloudEye4AIPlusEN.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.ml.cloudEye4AIPlusEN.BaseActivity;
import com.ml.cloudEye4AIPlusEN.R;
import com.ml.cloudEye4AIPlusEN.activity2.MainActivity2;
import com.ml.cloudEye4AIPlusEN.adapter.FaceImageViewAdapter;
import com.ml.cloudEye4AIPlusEN.adapter.SwitchTypeAdapter;
import com.ml.cloudEye4AIPlusEN.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlusEN.model.BinaryDataParamV2;
import com.ml.cloudEye4AIPlusEN.model.FaceByTypeParam;
import com.ml.cloudEye4AIPlusEN.model.FaceCompare1;
import com.ml.cloudEye4AIPlusEN.model.FaceCompare2;
import com.ml.cloudEye4AIPlusEN.model.FaceCompare3;
import com.ml.cloudEye4AIPlusEN.model.RequestParam;
import com.ml.cloudEye4AIPlusEN.model.Responsev24TranControl;
import com.ml.cloudEye4AIPlusEN.model.Responsev2Param;
import com.ml.cloudEye4AIPlusEN.smartconfig.TransControlV4Param;
import com.ml.cloudEye4AIPlusEN.utils.AppUtil;
import com.ml.cloudEye4AIPlusEN.utils.ScreenUtil;
import com.ml.cloudEye4AIPlusEN.utils.ShowLoadWindowUtil;
import com.ml.cloudEye4AIPlusEN.zxing.view.UriUtil;
import com.p2p.cloudclientsdk.CloudEyeAPI;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONObject;

/**
 * Holds all search state in fields shared between the main thread and the two worker threads, so
 * every request method and the handler read and write the same mResultHandle, paging counters and
 * request map.
 */
public class FaceCompareActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Loop conditions for ResponseThread and CheckRequestThread: startResponseThread sets them
	 * true before starting each thread, and stopResponseThread sets them false to make the loops
	 * end.
	 */
	volatile boolean mResposeThreadFlag = false;
	volatile boolean mCheckResponseThreadFlag = false;

	//flag that judge thread exit
	volatile boolean mResposeThreadExitFlag = true;
	/**
	 * Both exit flags start true, so stopResponseThread returns at once when the threads were
	 * never started; each thread sets its own flag back to true as the last step of run().
	 */
	volatile boolean mCheckResponseThreadExitFlag = true;

	/**
	 * A null reference means the thread is not running; startResponseThread creates a thread only
	 * when its field is null, and stopResponseThread nulls both fields after they exit.
	 */
	ResponseThread mResponseThread = null;
	CheckRequestThread mCheckRequestThread = null;
	/**
	 * Maps the sequence number (as a string) returned by TranControlv4 to the RequestParam holding
	 * the opcode to route the reply and an age counter. All reads and writes also take
	 * mLock4RequestMap, so a reply lookup-and-remove and the timeout sweep never act on the same
	 * entry at once.
	 */
	ConcurrentHashMap<String,RequestParam> mRequestMap = new ConcurrentHashMap<String,RequestParam>();
	/**
	 * Both locks are fair, so waiting threads acquire them in arrival order.
	 */
	private final ReentrantLock mLock4RequestMap = new ReentrantLock(true);
	private final ReentrantLock mLock4Counter = new ReentrantLock(true);
	
	ImageView mBackView;
	LinearLayout mAllLinearLayout,mTypeShowLinearLayout,mPicShowLinearLayout,
			mStimeLinearLayout,mEtimeLinearLayout,mTypeLinearLayout,mStime2LinearLayout,mEtime2LinearLayout;
	TextView mStimeTextView,mEtimeTextView,mTypeTextView,mStime2TextView,mEtime2TextView,mTv1TextView,mTv2TextView;
	EditText mSimilarTextView;
	RelativeLayout mTypeRelativeLayout,mPicRelativeLayout,mPushRelativeLayout,mTypesearchRelativeLayout,
			mPicsearchRelativeLayout,mAddPicRelativeLayout;
	TextView mPushTextView;
	ImageView mImageImageView;
	RelativeLayout mShowListRelativeLayout;
	GridView mGridView;
	
	RelativeLayout mFirstRelativeLayout,mPreRelativeLayout,mNextRelativeLayout,mEndRelativeLayout;
	EditText mPageTextView;
	TextView mAllPageTextView;
	ImageView mFirstImageView,mPreImageView,mNextImageView,mEndImageView;

	RelativeLayout mShowBarRelativeLayout;
	ProgressBar mProgressBar;
	FrameLayout mFrameLayout;
	RelativeLayout mImgPullRelativeLayout,mImgPushRelativeLayout;
	/**
	 * Opcodes stored in RequestParam to route a reply, and reused as Message.what for the handler;
	 * Requst_editchange, Requst_timeout and Requst_dataMax are only ever handler message codes,
	 * and the ...4ipc variants select the flat-JSON reply handling used when mChanNum is 1.
	 */
	final int Requst_bytype = 111;
	final int Requst_byimage = 112;
	final int Requst_status = 113;
	final int Requst_result = 114;
	final int Requst_release = 115;
	final int Requst_editchange = 116;
	final int Requst_timeout = 117;
	final int Requst_dataMax = 118;
	final int Requst_bytype4ipc = 119;
	final int Requst_byimage4ipc = 120;
	final int Requst_status4ipc = 121;
	final int Requst_result4ipc = 122;

	/**
	 * Created during field initialisation, so the Handler binds to the Looper of the thread that
	 * builds the activity, which is where every UI update below runs.
	 */
	FaceCompareHandler mFaceCompareHandler = new FaceCompareHandler(this);

	/**
	 * Drives the search chain on the main thread: each reply case either advances to the next
	 * request, retries, or ends the chain by hiding mShowBarRelativeLayout and showing a toast.
	 */
	private class FaceCompareHandler extends Handler {
		private final  WeakReference<FaceCompareActivity> faceCompareActivity;
		public FaceCompareHandler(FaceCompareActivity faceCompareActivity) {
			this.faceCompareActivity = new WeakReference<FaceCompareActivity>(faceCompareActivity);
		}
		/**
		 * Payloads arrive as Strings in msg.obj from getFaceByTypeRes; each case checks the text
		 * is non-empty and valid JSON before parsing, otherwise it shows the JSON error toast and
		 * ends the chain.
		 */
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				// Posted by CheckRequestThread when a pending request aged out; only the progress
				// area is hidden, mResultHandle and paging values are left as they were.
				case Requst_timeout:
					mShowBarRelativeLayout.setVisibility(View.GONE);
					AppUtil.showToast(getString(R.string.request_time_out));
					break;
				// Replies to a multi-channel type or image search carry a
				// FaceCompare1 wrapper whose data holds the result handle used by every later
				// status, result and release request.
				case Requst_bytype:
				case Requst_byimage:
					String temp4type1 = (String)msg.obj;
					LogUtils.e("ttttttttttt====" + temp4type1);
					if(!TextUtils.isEmpty(temp4type1) && AppUtil.isJSONValid(temp4type1)) {
						FaceCompare1 faceCompare1 = mGson.fromJson(temp4type1, FaceCompare1.class);
						LogUtils.e("ttttttttttt=1111===" + temp4type1);
						// A non-zero result or missing data ends the chain with the "no data"
						// toast; a zero result stores the handle and starts status polling with
						// Requst_status.
						if (faceCompare1.getResult() == 0 && faceCompare1.getData() != null) {
							mResultHandle = faceCompare1.getData().getResultHandle();
							long userId4type1 = CloudEyeAPP.getUserId(mUid);
							getFaceStatus(userId4type1,"frmFaceCompare",Requst_status,mResultHandle);
						} else {
							AppUtil.showToast(getString(R.string.string_dev_date_none));
							mShowBarRelativeLayout.setVisibility(View.GONE);
						}
					}else{
						AppUtil.showToast(getString(R.string.string_error_json));
						mShowBarRelativeLayout.setVisibility(View.GONE);
					}
					break;
				// Status reply for the wrapped path: only result 0 with StatusCode 0 means the
				// device finished searching and MatchNum is final.
				case Requst_status:
					String tempstatus = (String) msg.obj;
					LogUtils.e("ttttttttttt====" + tempstatus);
					if (!TextUtils.isEmpty(tempstatus) && AppUtil.isJSONValid(tempstatus)) {
						FaceCompare2 faceCompare2 = mGson.fromJson(tempstatus, FaceCompare2.class);
						LogUtils.e("ttttttttttt=1111===" + tempstatus);
						if (faceCompare2.getResult() == 0 && faceCompare2.getData() != null&&faceCompare2.getData().getStatusCode() == 0) {
							mCurTotalIdNum = faceCompare2.getData().getMatchNum();
							// Zero matches ends the chain here; the break leaves the switch so no
							// result page is requested.
							if(mCurTotalIdNum==0){
								AppUtil.showToast(getString(R.string.string_dev_date_none));
								mShowBarRelativeLayout.setVisibility(View.GONE);
								break;
							}
							// Page count is the match count divided by ten, rounded up: 23 matches
							// gives 23 % 10 = 3, so 23 / 10 + 1 = 3 pages, while 20 matches gives
							// exactly 2.
							int temppagenum = 0;
							if(mCurTotalIdNum%10==0) {
								temppagenum = mCurTotalIdNum / 10;
							}else{
								temppagenum = mCurTotalIdNum / 10+1;
							}
							mAllPageTextView.setText(""+temppagenum);
							// mCurPage is 0 only right after a new search resets it, so the
							// display then starts at page 1; otherwise the page already shown is
							// kept in the text field.
							if(mCurPage==0){
								mCurPage = 1;
								mPageTextView.setText("1");
							}else{
								mPageTextView.setText(""+mCurPage);
							}
							long userId4status2 = CloudEyeAPP.getUserId(mUid);
							// The first fetch always uses offset 0 and mNum (10) items, whatever
							// mCurPage holds.
							getFaceResult(userId4status2,"frmFaceCompare",Requst_result,0,mNum,mResultHandle);
						}else{
							// search still running on the device, poll the status again
							mFaceCompareHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									// Any non-zero result, missing data or non-zero StatusCode
									// leads here, so the poll repeats every 500 ms with the same
									// handle; the user id is looked up again each time, and
									// getFaceStatus sends nothing while another request is still
									// counted as pending.
									long userId4status3 = CloudEyeAPP.getUserId(mUid);
									getFaceStatus(userId4status3, "frmFaceCompare", Requst_status, mResultHandle);
								}
							}, 500);
						}
					}else{
						AppUtil.showToast(getString(R.string.string_error_json));
						mShowBarRelativeLayout.setVisibility(View.GONE);
					}
					break;
				// Result reply for the wrapped path: result 0 carries one page of FaceResults that
				// replaces mImageLists and feeds the grid.
				case Requst_result:
					String tempresult = (String) msg.obj;
					LogUtils.e("ttttttttttt====" + tempresult);
					if (!TextUtils.isEmpty(tempresult) && AppUtil.isJSONValid(tempresult)) {
						FaceCompare3 faceCompare3 = mGson.fromJson(tempresult, FaceCompare3.class);
						if (faceCompare3 != null && faceCompare3.getResult() == 0) {
							if (faceCompare3.getData() != null && faceCompare3.getData().getFaceResults() != null) {
								LogUtils.e("ttttttttttt==11111111==");
								mImageLists.clear();
								mImageLists = faceCompare3.getData().getFaceResults();
								if (mImageLists != null && mImageLists.size() > 0) {
									// The adapter is created on the first non-empty page and
									// afterwards only refreshed with the new list; an empty page
									// leaves the adapter untouched.
									if (mAdapter == null) {
										mAdapter = new FaceImageViewAdapter(mImageLists, FaceCompareActivity.this);
										mGridView.setAdapter(mAdapter);
									} else {
										mAdapter.reflash(mImageLists);
									}
								}
							}
						} else if (faceCompare3 != null && faceCompare3.getResult() == 1) {
							// Result 1 restarts the current search, an image search from the
							// picture-search fields and otherwise a type search from the
							// type-search fields, at most three times counted by mMaxNum, which
							// only a user-started type search resets to 0.
							if(mMaxNum<3 && mSearchByImage) {
								onClick(mPicsearchRelativeLayout);
							} else if(mMaxNum<3) {
								String stime1 = mStimeTextView.getText().toString().trim();
								String etime1 = mEtimeTextView.getText().toString().trim();
								String type = mTypeTextView.getText().toString().trim();
								// Label to search type: the white list label maps to 1, the black
								// list label to 2, and any other label, including the default
								// string_facecompare5, to 0.
								int temptype = 0;
								if (type.equals(getString(R.string.face_white_list))) {
									temptype = 1;
								} else if (type.equals(getString(R.string.face_black_list))) {
									temptype = 2;
								}
								long userId = CloudEyeAPP.getUserId(mUid);
								// Returning here leaves mShowBarRelativeLayout in whatever state
								// it had, because the hide at the end of the case is skipped.
								if (userId == 0) {
									AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
									return;
								}
								mPushTextView.setText(getString(R.string.string_facecompare2) + "  " + type);
								mResultHandle = 0;
								mCurPage = 0;
								mCurTotalIdNum = 0;
								getFaceByType(userId, "frmFaceCompare", Requst_bytype, temptype, stime1, etime1);
							}else{
								AppUtil.showToast(getString(R.string.string_dev_date_none));
							}
							// mMaxNum grows on every result-1 reply, including the one that gives
							// up, so the fourth such reply only shows the toast.
							mMaxNum++;
						}
					}else{
						AppUtil.showToast(getString(R.string.string_error_json));
					}
					// Every Requst_result reply ends with the progress area hidden, whether a page
					// was shown or not.
					mShowBarRelativeLayout.setVisibility(View.GONE);
					break;
				// Single-channel type or image search: the payload is flat JSON, and optInt returns 0
				// for a missing ResultHandle, which is treated the same as "no data".
				case Requst_bytype4ipc:
				case Requst_byimage4ipc:
					String temp4type14ipc = (String)msg.obj;
					LogUtils.e("ttttttttttt====" + temp4type14ipc);
					if(!TextUtils.isEmpty(temp4type14ipc) && AppUtil.isJSONValid(temp4type14ipc)) {
						try {
							JSONObject jsonObject = new JSONObject(temp4type14ipc);
							mResultHandle = jsonObject.optInt("ResultHandle");
							if (mResultHandle != 0) {
								long userId4type14ipc = CloudEyeAPP.getUserId(mUid);
								getFaceStatus(userId4type14ipc,"frmFaceCompare",Requst_status4ipc,mResultHandle);
							} else {
								AppUtil.showToast(getString(R.string.string_dev_date_none));
								mShowBarRelativeLayout.setVisibility(View.GONE);
							}
						} catch (Exception e) {
							// A JSON parse exception is only printed and leaves the progress area
							// as it was.
							e.printStackTrace();
						}
					}else{
						AppUtil.showToast(getString(R.string.string_error_json));
						mShowBarRelativeLayout.setVisibility(View.GONE);
					}
					break;
				// Single-channel status reply: same polling rule as Requst_status, but read from
				// flat keys with Requst_status4ipc kept as the opcode for each retry.
				case Requst_status4ipc:
					String tempstatus4ipc = (String) msg.obj;
					LogUtils.e("ttttttttttt====" + tempstatus4ipc);
					if (!TextUtils.isEmpty(tempstatus4ipc) && AppUtil.isJSONValid(tempstatus4ipc)) {
						try {
							JSONObject jsonObject = new JSONObject(tempstatus4ipc);
							// optInt yields a primitive that is boxed here, so statusCode is never
							// null, and a missing StatusCode key reads as 0 and is treated as
							// finished.
							Integer statusCode = jsonObject.optInt("StatusCode");
							if( statusCode!= null && statusCode == 0) {
								// A missing MatchNum also reads as 0, which ends the chain with
								// the "no data" toast.
								mCurTotalIdNum = jsonObject.optInt("MatchNum");
								if (mCurTotalIdNum == 0) {
									AppUtil.showToast(getString(R.string.string_dev_date_none));
									mShowBarRelativeLayout.setVisibility(View.GONE);
									break;
								}
								int temppagenum = 0;
								if (mCurTotalIdNum % 10 == 0) {
									temppagenum = mCurTotalIdNum / 10;
								} else {
									temppagenum = mCurTotalIdNum / 10 + 1;
								}
								mAllPageTextView.setText("" + temppagenum);
								if (mCurPage == 0) {
									mCurPage = 1;
									mPageTextView.setText("1");
								} else {
									mPageTextView.setText("" + mCurPage);
								}
								long userId4status24ipc = CloudEyeAPP.getUserId(mUid);
								getFaceResult(userId4status24ipc, "frmFaceCompare", Requst_result4ipc, 0, mNum, mResultHandle);
							} else {
								// Retries after 500 ms with Requst_status4ipc, so the chain stays
								// on the flat-JSON path.
								mFaceCompareHandler.postDelayed(new Runnable() {
									@Override
									public void run() {
										long userId4status3 = CloudEyeAPP.getUserId(mUid);
										getFaceStatus(userId4status3, "frmFaceCompare", Requst_status4ipc, mResultHandle);
									}
								}, 500);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else{
						AppUtil.showToast(getString(R.string.string_error_json));
						mShowBarRelativeLayout.setVisibility(View.GONE);
					}
					break;
				// Sent by getFaceByTypeRes when a reply carries no binary data, with arg1 set to
				// the reply header's result; only single-channel devices retry, multi-channel
				// devices end with string_facecompare4.
				case Requst_dataMax:
					if(mChanNum==1){
						// A header result of 1 with fewer than three retries reissues the current
						// search on the single-channel path, an image search from the
						// picture-search fields and otherwise a type search, resetting handle, page
						// and total first.
						if(msg.arg1==1 && mMaxNum<3 && mSearchByImage){
							onClick(mPicsearchRelativeLayout);
						}else if(msg.arg1==1 && mMaxNum<3){
							String stime1 = mStimeTextView.getText().toString().trim();
							String etime1 = mEtimeTextView.getText().toString().trim();
							String type = mTypeTextView.getText().toString().trim();
							int temptype = 0;
							if (type.equals(getString(R.string.face_white_list))) {
								temptype = 1;
							} else if (type.equals(getString(R.string.face_black_list))) {
								temptype = 2;
							}
							long userId = CloudEyeAPP.getUserId(mUid);
							if (userId == 0) {
								AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
								return;
							}
							mPushTextView.setText(getString(R.string.string_facecompare2) + "  " + type);
							mResultHandle = 0;
							mCurPage = 0;
							mCurTotalIdNum = 0;
							getFaceByType(userId, "frmFaceCompare", Requst_bytype4ipc, temptype, stime1, etime1);
						}else{
							mShowBarRelativeLayout.setVisibility(View.GONE);
							AppUtil.showToast(getString(R.string.string_dev_date_none));
						}
						// Counts every empty reply on a single-channel device, including the one
						// that ends the chain, so three retries are the most made after one user
						// search.
						mMaxNum++;
					}else{
						mShowBarRelativeLayout.setVisibility(View.GONE);
						AppUtil.showToast(getString(R.string.string_facecompare4));
					}
					break;
				// Single-channel result reply: the payload is the DataBean itself, with no outer
				// result field, so only the presence of FaceResults is checked.
				case Requst_result4ipc:
					String tempresult4ipc = (String) msg.obj;
					LogUtils.e("ttttttttttt====" + tempresult4ipc);
					if (!TextUtils.isEmpty(tempresult4ipc) && AppUtil.isJSONValid(tempresult4ipc)) {
						FaceCompare3.DataBean faceCompare3 = mGson.fromJson(tempresult4ipc, FaceCompare3.DataBean.class);
						if (faceCompare3 != null && faceCompare3.getFaceResults() != null) {
							LogUtils.e("ttttttttttt==11111111==");
							mImageLists.clear();
							mImageLists = faceCompare3.getFaceResults();
							if (mImageLists != null && mImageLists.size() > 0) {
								if (mAdapter == null) {
									mAdapter = new FaceImageViewAdapter(mImageLists, FaceCompareActivity.this);
									mGridView.setAdapter(mAdapter);
								} else {
									mAdapter.reflash(mImageLists);
								}
							}
						}
					}else{
						AppUtil.showToast(getString(R.string.string_error_json));
					}
					mShowBarRelativeLayout.setVisibility(View.GONE);
					break;
				// Fired by mEditTextRunnable two seconds after a valid page number was typed; it
				// fetches that page only while a result handle is held.
				case Requst_editchange:
					if(mResultHandle!=0){
						long userId4edit = CloudEyeAPP.getUserId(mUid);
						if(userId4edit==0){
							AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
							return;
						}
						// Offset is ten per page before mCurPage: page 3 gives (3 - 1) * 10 = 20,
						// so items 20 onward are requested.
						int offset = (mCurPage-1)*10;
						int num = mNum;
						mShowBarRelativeLayout.setVisibility(View.VISIBLE);
						// The reply opcode follows the device kind so the matching handler case
						// parses the right JSON shape.
						if(mChanNum==1){
							getFaceResult(userId4edit,"frmFaceCompare",Requst_result4ipc,offset,num,mResultHandle);
						}else{
							getFaceResult(userId4edit,"frmFaceCompare",Requst_result,offset,num,mResultHandle);
						}
					}
					break;
			}
		}
	}
	/**
	 * Debounce callback for the page field: afterTextChanged removes any pending copy before
	 * posting it again, so only the last edit within two seconds triggers a fetch.
	 */
	Runnable mEditTextRunnable = new Runnable() {
		@Override
		public void run() {
			mFaceCompareHandler.sendEmptyMessage(Requst_editchange);
		}
	};

	/**
	 * One Gson instance is shared by the main thread and ResponseThread for parsing and
	 * serialising.
	 */
	Gson mGson = new Gson();
	/**
	 * Number of requests sent but not yet answered or timed out; raised before each send, lowered
	 * on send failure, on a matched reply and on timeout, reset to 0 when the threads stop, and
	 * never below 0.
	 */
	int mCounter = 0;
	String mUid = "";
	/**
	 * Channel count from the device record; 1 selects the ...4ipc opcodes and fixes replay to
	 * channel 1.
	 */
	int mChanNum = 0;
	/**
	 * Channel numbers 1..mChanNum sent as Channels in every search request.
	 */
	List<Integer> mChLists = new ArrayList<Integer>();
	/**
	 * Results of the page currently shown; replaced by each result reply and read by the grid
	 * click handler by position.
	 */
	List<FaceCompare3.DataBean.FaceResultsBean> mImageLists = new ArrayList<FaceCompare3.DataBean.FaceResultsBean>();
	FaceImageViewAdapter mAdapter = null;
	/**
	 * Each popup is rebuilt every time it is opened, so these fields always refer to the most
	 * recently built window.
	 */
	PopupWindow mDateChooseWindow,mTypeChooseWindow,mImageChooseWindow;

	/**
	 * The device uid comes from the "uid" extra; without extras mUid stays empty, mChanNum stays 0
	 * and mChLists stays empty.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_face_compare);

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			mUid = bundle.getString("uid");
			mChanNum = CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(mUid).getChanNum();
			// Channel numbers are 1-based: a device with mChanNum 4 gets [1, 2, 3, 4].
			for (int i = 0; i < mChanNum; i++) {
				mChLists.add(i + 1);
			}
		}

		init();
	}

	/**
	 * Binds every view, routes all clicks to onClick, sets default field values and installs the
	 * grid and page-field listeners.
	 */
	public void init() {
		mBackView = (ImageView)findViewById(R.id.face_compare_back);
		mAllLinearLayout = (LinearLayout)findViewById(R.id.face_compare_ly_type);
		mTypeShowLinearLayout = (LinearLayout)findViewById(R.id.face_compare_ly1);
		mPicShowLinearLayout = (LinearLayout)findViewById(R.id.face_compare_ly_pic);
		mStimeLinearLayout = (LinearLayout)findViewById(R.id.face_compare_ly_stime);
		mEtimeLinearLayout = (LinearLayout)findViewById(R.id.face_compare_ly_etime);
		mTypeLinearLayout = (LinearLayout)findViewById(R.id.face_compare_ly_bytype);
		mStime2LinearLayout = (LinearLayout)findViewById(R.id.face_compare_ly_stime2);
		mEtime2LinearLayout = (LinearLayout)findViewById(R.id.face_compare_ly_etime2);
		mStimeTextView = (TextView)findViewById(R.id.face_compare_tv_stime);
		mEtimeTextView = (TextView)findViewById(R.id.face_compare_tv_etime);
		mTypeTextView = (TextView)findViewById(R.id.face_compare_tv_bytype);
		mStime2TextView = (TextView)findViewById(R.id.face_compare_tv_stime2);
		mEtime2TextView = (TextView)findViewById(R.id.face_compare_tv_etime2);
		mSimilarTextView = (EditText)findViewById(R.id.face_compare_et_simi);
		mTv1TextView = (TextView)findViewById(R.id.face_compare_tv1);
		mTv2TextView = (TextView)findViewById(R.id.face_compare_tv2);
		mTypeRelativeLayout = (RelativeLayout)findViewById(R.id.face_compare_rl_type);
		mPicRelativeLayout = (RelativeLayout)findViewById(R.id.face_compare_rl_pic);
		mPushRelativeLayout = (RelativeLayout)findViewById(R.id.face_compare_rl_push);
		mTypesearchRelativeLayout = (RelativeLayout)findViewById(R.id.face_compare_rl_typesearch);
		mPicsearchRelativeLayout = (RelativeLayout)findViewById(R.id.face_compare_rl_picsearch);
		mAddPicRelativeLayout = (RelativeLayout)findViewById(R.id.face_compare_rl_addpic);
		mPushTextView = (TextView)findViewById(R.id.face_compare_tv_push);
		mImageImageView = (ImageView)findViewById(R.id.face_compare_image);
		mShowListRelativeLayout = (RelativeLayout)findViewById(R.id.face_compare_rl_show);
		mGridView = (GridView)findViewById(R.id.face_compare_lv);
		
		mFirstRelativeLayout = (RelativeLayout)findViewById(R.id.face_compare_rl_first);
		mPreRelativeLayout = (RelativeLayout)findViewById(R.id.face_compare_rl_pre);
		mNextRelativeLayout = (RelativeLayout)findViewById(R.id.face_compare_rl_next);
		mEndRelativeLayout = (RelativeLayout)findViewById(R.id.face_compare_rl_end);
		mPageTextView = (EditText)findViewById(R.id.face_compare_et_page);
		mAllPageTextView = (TextView)findViewById(R.id.face_compare_tv_totalpage);
		mFirstImageView = (ImageView)findViewById(R.id.face_compare_iv_head);
		mPreImageView = (ImageView)findViewById(R.id.face_compare_iv_pre);
		mNextImageView = (ImageView)findViewById(R.id.face_compare_iv_next);
		mEndImageView = (ImageView)findViewById(R.id.face_compare_iv_end);
		mFirstImageView.setOnClickListener(this);
		mPreImageView.setOnClickListener(this);
		mNextImageView.setOnClickListener(this);
		mEndImageView.setOnClickListener(this);
		
		mShowBarRelativeLayout = (RelativeLayout)findViewById(R.id.face_compare_rl_bar);
		mProgressBar = (ProgressBar)findViewById(R.id.face_compare_pb);
		mFrameLayout = (FrameLayout)findViewById(R.id.face_compare_fl);
		mImgPullRelativeLayout = (RelativeLayout)findViewById(R.id.face_compare_imgpull);
		mImgPushRelativeLayout = (RelativeLayout)findViewById(R.id.face_compare_imgpush);
		mImgPullRelativeLayout.setOnClickListener(this);
		mImgPushRelativeLayout.setOnClickListener(this);

		mBackView.setOnClickListener(this);
		mAllLinearLayout.setOnClickListener(this);
		mTypeShowLinearLayout.setOnClickListener(this);
		mPicShowLinearLayout.setOnClickListener(this);
		mStimeLinearLayout.setOnClickListener(this);
		mEtimeLinearLayout.setOnClickListener(this);
		mTypeLinearLayout.setOnClickListener(this);
		mStime2LinearLayout.setOnClickListener(this);
		mEtime2LinearLayout.setOnClickListener(this);
		mTypeRelativeLayout.setOnClickListener(this);
		mPicRelativeLayout.setOnClickListener(this);
		mPushRelativeLayout.setOnClickListener(this);
		mTypesearchRelativeLayout.setOnClickListener(this);
		mPicsearchRelativeLayout.setOnClickListener(this);
		mAddPicRelativeLayout.setOnClickListener(this);
		mFirstRelativeLayout.setOnClickListener(this);
		mPreRelativeLayout.setOnClickListener(this);
		mNextRelativeLayout.setOnClickListener(this);
		mEndRelativeLayout.setOnClickListener(this);
		// Both time ranges default to the whole of today, from 00:00:00 to 23:59:59, the
		// similarity to 60, and the type to the label that maps to search type 0.
		SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd");
		Date date=new Date(System.currentTimeMillis());
		mStimeTextView.setText(dateFormat.format(date)+" 00:00:00");
		mStime2TextView.setText(dateFormat.format(date)+" 00:00:00");
		mEtimeTextView.setText(dateFormat.format(date)+" 23:59:59");
		mEtime2TextView.setText(dateFormat.format(date)+" 23:59:59");
		mSimilarTextView.setText("60");
		mTypeTextView.setText(getString(R.string.string_facecompare5));

		// Opens replay for the tapped match: the start time is the capture time moved back by
		// nReplay4Sec * 1000 in the units getMillisFromDate returns, formatted as "yyyy-MM-dd
		// HH:mm:ss".
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(mImageLists!=null && mImageLists.size()!=0){
					// The shared local config is read under its application-wide lock so another
					// thread cannot change it mid-read.
					CloudEyeAPP.mLock4LocalConfigParam.lock();
					int nReplay4Sec = CloudEyeAPP.mLocalConfigParam.getReplay4Sec();
					CloudEyeAPP.mLock4LocalConfigParam.unlock();
					LogUtils.e("=====tttt===" + mImageLists.get(position).getTime());
					long millis = AppUtil.getMillisFromDate(mImageLists.get(position).getTime());
					String strStartTimev2 = AppUtil.timeStamp2Date(millis - nReplay4Sec * 1000, "yyyy-MM-dd HH:mm:ss");
					int channel = 0;
					// On a single-channel device replay always opens channel 1; otherwise it uses
					// the channel recorded in the match.
					if(mChanNum==1){
						channel=1;
					}else {
						channel = mImageLists.get(position).getChannel();
					}
					Bundle bundle = new Bundle();
					bundle.putBoolean("fromFaceCompare",true);
					bundle.putString("DevUid",mUid);
					bundle.putInt("ChanNo",channel);
					bundle.putString("StartTime",strStartTimev2);
					Intent intent = new Intent(FaceCompareActivity.this, ReplayActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
		// Puts the cursor after the current text so typing appends to the page number.
		mPageTextView.setSelection(mPageTextView.getText().length());
		mPageTextView.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {


			}

			// Validates a typed page: non-integers show a toast, 0 is ignored, and numbers above
			// the rounded-up page count show the available-page toast, e.g. with 23 matches
			// anything above 3 is refused.
			@Override
			public void afterTextChanged(Editable s) {
				int temppagenum = 0;
				if(mCurTotalIdNum%10==0) {
					temppagenum = mCurTotalIdNum / 10;
				}else{
					temppagenum = mCurTotalIdNum / 10+1;
				}
				if (!TextUtils.isEmpty(s.toString())) {
					if (!AppUtil.isInteger(s.toString())) {
						AppUtil.showToast(getString(R.string.please_input_number));
						return;
					} else {
						if (Integer.valueOf(s.toString()) == 0) {
							return;
						} else if (Integer.valueOf(s.toString()) > temppagenum) {
							AppUtil.showToast(getString(R.string.face_available_page));
							return;
						}
					}
					// A value equal to mCurPage only clears mFirstInit; a different value is ignored once
					// while mFirstInit is true (it starts true and every pager button sets it),
					// clearing the flag.
					if (Integer.valueOf(s.toString()) != mCurPage) {
						if (mFirstInit) {
							mFirstInit = false;
						} else {
							if (mEditTextRunnable != null) {
								mFaceCompareHandler.removeCallbacks(mEditTextRunnable);
							}
							// Any pending fetch is cancelled and a new one posted for two seconds
							// later, while mCurPage is updated at once so Requst_editchange
							// computes the offset from it.
							mFaceCompareHandler.postDelayed(mEditTextRunnable, 2000);
							mCurPage = Integer.valueOf(s.toString());
						}
					} else {
						mFirstInit = false;
					}
				}
			}
		});
	}

	/**
	 * Worker threads run only while the activity is in the foreground; they are started here and
	 * stopped in onPause.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		startResponseThread();
	}

	/**
	 * Blocks the main thread until both worker loops have exited, which can take up to one
	 * CheckRequestThread sleep of 1000 ms plus one GetResponse wait.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		stopResponseThread();
	}

	/**
	 * When a handle is still held, a release request is sent so the device can drop the result
	 * set; the worker threads are already stopped, so its reply is not read here.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mResultHandle!=0){
			long userIdrelease = CloudEyeAPP.getUserId(mUid);
			getFaceRelease(userIdrelease,"frmFaceCompare",Requst_release,mResultHandle);
		}
	}

	/**
	 * Back returns to MainActivity2, starting it only when it is not already running, and returns
	 * false so the key event is not passed on.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!AppUtil.isExistActivity(MainActivity2.class,this)) {
				Intent it = new Intent(this, MainActivity2.class);
				startActivity(it);
			}
			finish();
			ShowLoadWindowUtil.showLoadDialogPB(0.5f,this,getString(R.string.string_destroy));
			return false;

		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 0 means no result set is held; set from search replies and sent with every status, result
	 * and release request.
	 */
	int mResultHandle = 0;
	byte[] mImageByte = null;
	Bitmap mImageBitmap = null;
	/**
	 * Request codes that onActivityResult uses to tell a camera capture from a gallery pick.
	 */
	final int CAMERA = 1111;
	final int PICTURE = 1112;
	/**
	 * Either path only replaces mImageBitmap and its preview; the image search later compresses
	 * whatever bitmap is held.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == CAMERA) {
			if (resultCode == RESULT_OK) {
				if (data != null) {
					// ACTION_IMAGE_CAPTURE without an output uri returns a small bitmap in the
					// "data" extra, so that thumbnail is what gets searched.
					mImageBitmap = (Bitmap) data.getExtras().get("data");
					mImageImageView.setImageBitmap(mImageBitmap);
				}
			}
		}
		if(requestCode == PICTURE){
			if (resultCode == RESULT_OK) {
				if (data != null) {
					// Gallery picks are resolved to a file path and decoded in full; an empty path
					// leaves the previous bitmap in place.
					String path = UriUtil.getRealPathFromUri(this, data.getData());
					if (!TextUtils.isEmpty(path)) {
						mImageBitmap = BitmapFactory.decodeFile(path);
						mImageImageView.setImageBitmap(mImageBitmap);
					}
				}
			}
		}
	}

	/**
	 * mCurPage is 1-based with 0 meaning no page shown yet, mCurTotalIdNum is the match count from
	 * the status reply, and mNum is the page size sent as Num.
	 */
	int mCurPage = 0,mCurTotalIdNum = 0,mNum = 10;
	boolean mFirstInit = true;
	/**
	 * Retry counter for the result-1 and empty-reply restarts; reset only by a user-started type
	 * search.
	 */
	int mMaxNum = 0;
	/**
	 * True while the current search was started from the picture-search form.
	 */
	boolean mSearchByImage = false;
	/**
	 * Every click, including navigation, tab switches and the back arrow, is refused with a toast
	 * while a request is pending.
	 */
	@Override
	public void onClick(View v) {
		// The same rounded-up page count as in the handler; each pager case computes it again
		// before use.
		int temppagenum = 0;
		if(mCurTotalIdNum%10==0) {
			temppagenum = mCurTotalIdNum / 10;
		}else{
			temppagenum = mCurTotalIdNum / 10+1;
		}
		if (!canDoOperation()) {
			AppUtil.showToast(getString(R.string.please_wait_while_the_last_operation_is_being_performed));
		} else {
			long userId = 0;
			int offset;
			int num;
			switch (v.getId()) {
				case R.id.face_compare_back:
					Intent intent = new Intent(this, MainActivity2.class);
					startActivity(intent);
					this.finish();
					ShowLoadWindowUtil.showLoadDialogPB(0.5f,this,getString(R.string.string_destroy));

					break;
				// The two tabs swap which search form is visible and which label is highlighted;
				// no request is sent.
				case R.id.face_compare_rl_type:
					mTv1TextView.setTextColor(getResources().getColor(R.color.red));
					mTv2TextView.setTextColor(getResources().getColor(R.color.bai));
					mTypeShowLinearLayout.setVisibility(View.VISIBLE);
					mPicShowLinearLayout.setVisibility(View.GONE);
					break;
				case R.id.face_compare_rl_pic:
					mTv1TextView.setTextColor(getResources().getColor(R.color.bai));
					mTv2TextView.setTextColor(getResources().getColor(R.color.red));
					mTypeShowLinearLayout.setVisibility(View.GONE);
					mPicShowLinearLayout.setVisibility(View.VISIBLE);
					break;
				// Leaving the results view releases any held handle first, then resets handle and
				// paging so the next search starts clean, and shows the search forms again.
				case R.id.face_compare_rl_push:
					if(mResultHandle!=0) {
						userId = CloudEyeAPP.getUserId(mUid);
						getFaceRelease(userId,"frmFaceCompare",Requst_release,mResultHandle);
					}
					mResultHandle = 0;
					mCurPage = 0;
					mCurTotalIdNum = 0;
					mPushRelativeLayout.setVisibility(View.GONE);
					mAllLinearLayout.setVisibility(View.VISIBLE);
					mFrameLayout.setVisibility(View.VISIBLE);
					mShowBarRelativeLayout.setVisibility(View.GONE);
					mShowListRelativeLayout.setVisibility(View.GONE);
					break;
				// These two controls only toggle between form and result views; the current search
				// and its handle stay as they are.
				case R.id.face_compare_imgpull:
					mImgPullRelativeLayout.setVisibility(View.GONE);
					mImgPushRelativeLayout.setVisibility(View.VISIBLE);
					mAllLinearLayout.setVisibility(View.VISIBLE);
					mFrameLayout.setVisibility(View.VISIBLE);
					mShowListRelativeLayout.setVisibility(View.GONE);
					break;
				// Each picker opening dismisses any earlier window and builds a new one bound to
				// the field it will fill, so the picked time lands in the right TextView.
				case R.id.face_compare_ly_stime:
					if(mDateChooseWindow!=null) {
						mDateChooseWindow.dismiss();
					}
					initDateChooseWindow(this,mStimeTextView);
					// A freshly built window is not yet showing, so this branch always shows it.
					if (!mDateChooseWindow.isShowing()) {
						showDateChooseWindow(mBackView);
					} else {
						mDateChooseWindow.dismiss();
					}
					break;
				case R.id.face_compare_ly_etime:
					if(mDateChooseWindow!=null) {
						mDateChooseWindow.dismiss();
					}
					initDateChooseWindow(this,mEtimeTextView);
					if (!mDateChooseWindow.isShowing()) {
						showDateChooseWindow(mBackView);
					} else {
						mDateChooseWindow.dismiss();
					}
					break;
				// The type picker writes its chosen label into mTypeTextView, which typesearch
				// later maps to 1, 2 or 0.
				case R.id.face_compare_ly_bytype:
					if(mTypeChooseWindow!=null) {
						mTypeChooseWindow.dismiss();
					}
					initTypeChooseWindow(this,mTypeTextView);
					if (!mTypeChooseWindow.isShowing()) {
						showTypeChooseWindow(mBackView);
					} else {
						mTypeChooseWindow.dismiss();
					}
					break;
				// Starts a type search: checks the fields, rejects an end before the start, resets
				// paging and mMaxNum, chooses the opcode by channel count, clears the grid and
				// switches to the results view with progress shown.
				case R.id.face_compare_rl_typesearch:
					String stime1 = mStimeTextView.getText().toString().trim();
					String etime1 = mEtimeTextView.getText().toString().trim();
					String type = mTypeTextView.getText().toString().trim();
					// An empty field silently does nothing: no request, no toast and no view
					// change.
					if (!TextUtils.isEmpty(stime1)
							&& !TextUtils.isEmpty(etime1)
							&& !TextUtils.isEmpty(type)) {
						long slong = AppUtil.getMillisFromDate(stime1);
						long elong = AppUtil.getMillisFromDate(etime1);
						LogUtils.e("ss====" + slong + "==e=" + elong);
						// Equal start and end pass; only an end strictly earlier than the start is
						// refused.
						if (elong < slong) {
							AppUtil.showToast(getString(R.string.smart_string_starttime_stoptime));
							return;
						}
						int temptype = 0;
						if (type.equals(getString(R.string.face_white_list))) {
							temptype = 1;
						} else if (type.equals(getString(R.string.face_black_list))) {
							temptype = 2;
						}
						userId = CloudEyeAPP.getUserId(mUid);
						if (userId == 0) {
							AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
							return;
						}
						mPushTextView.setText(getString(R.string.string_facecompare2) + "  " + type);
						mResultHandle = 0;
						mCurPage = 0;
						mCurTotalIdNum = 0;
						// Only a user-started type search clears the retry count used by the
						// handler's automatic restarts.
						mMaxNum = 0;
						mSearchByImage = false;

						// Setting "0" triggers afterTextChanged, which ignores a 0 page, so
						// resetting the display schedules no fetch.
						mPageTextView.setText("0");
						mAllPageTextView.setText("0");
						// Single-channel devices use Requst_bytype4ipc so the flat-JSON handler
						// cases receive the chain.
						if (mChanNum == 1){
							getFaceByType(userId, "frmFaceCompare", Requst_bytype4ipc, temptype, stime1, etime1);
						}else {
							getFaceByType(userId, "frmFaceCompare", Requst_bytype, temptype, stime1, etime1);
						}
						// The shared list is emptied and pushed to the adapter so stale matches
						// vanish while the new search runs.
						if (mAdapter != null) {
							mImageLists.clear();
							mAdapter.reflash(mImageLists);
						}
						mPushRelativeLayout.setVisibility(View.VISIBLE);
						mImgPullRelativeLayout.setVisibility(View.VISIBLE);
						mImgPushRelativeLayout.setVisibility(View.GONE);
						mAllLinearLayout.setVisibility(View.GONE);
						mFrameLayout.setVisibility(View.GONE);
						mShowBarRelativeLayout.setVisibility(View.VISIBLE);
						mShowListRelativeLayout.setVisibility(View.VISIBLE);

					}
					break;
				case R.id.face_compare_ly_stime2:
					if(mDateChooseWindow!=null) {
						mDateChooseWindow.dismiss();
					}
					initDateChooseWindow(this,mStime2TextView);
					if (!mDateChooseWindow.isShowing()) {
						showDateChooseWindow(mBackView);
					} else {
						mDateChooseWindow.dismiss();
					}
					break;
				case R.id.face_compare_ly_etime2:
					if(mDateChooseWindow!=null) {
						mDateChooseWindow.dismiss();
					}
					initDateChooseWindow(this,mEtime2TextView);
					if (!mDateChooseWindow.isShowing()) {
						showDateChooseWindow(mBackView);
					} else {
						mDateChooseWindow.dismiss();
					}
					break;
				// The image source picker feeds onActivityResult through the CAMERA or PICTURE
				// request code.
				case R.id.face_compare_rl_addpic:
					if(mImageChooseWindow!=null) {
						mImageChooseWindow.dismiss();
					}

					initImageChooseWindow(this,mTypeTextView);
					if (!mImageChooseWindow.isShowing()) {
						showImageChooseWindow(mBackView);
					} else {
						mImageChooseWindow.dismiss();
					}
					break;
				// Starts an image search; the similarity must parse as an integer and a bitmap
				// must have been chosen.
				case R.id.face_compare_rl_picsearch:
					String simi = mSimilarTextView.getText().toString().trim();
					String stime = mStime2TextView.getText().toString().trim();
					String etime = mEtime2TextView.getText().toString().trim();
					if (!TextUtils.isEmpty(simi)
							&& !TextUtils.isEmpty(stime)
							&& !TextUtils.isEmpty(etime)
							&& AppUtil.isInteger(simi)) {
						if(mImageBitmap==null){
							AppUtil.showToast(getString(R.string.face_no_bitmap));
							return;
						}
						// The bitmap is compressed by AppUtil.compressByQuality with 32 and
						// Base64-encoded with NO_WRAP, so the string holds no line breaks inside
						// the JSON payload.
						byte[] mImageByte = AppUtil.compressByQuality(mImageBitmap,32);
						String face4String = Base64.encodeToString(mImageByte,Base64.NO_WRAP);
						LogUtils.e("======face4String=="+face4String.length());
						userId = CloudEyeAPP.getUserId(mUid);
						if (userId == 0) {
							AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
							return;
						}
						mPushTextView.setText(getString(R.string.string_facecompare3)
								+ "  "+getString(R.string.face_similar)+"  "+simi);
						mResultHandle = 0;
						mCurPage = 0;
						mCurTotalIdNum = 0;
						// Single-channel devices use Requst_byimage4ipc so the flat-JSON handler
						// cases receive the chain, as in the type search.
						getFaceByImage(userId, "frmFaceCompare", mChanNum == 1 ? Requst_byimage4ipc : Requst_byimage,Integer.valueOf(simi),
								stime, etime, face4String);
						mSearchByImage = true;
						if (mAdapter != null) {
							mImageLists.clear();
							mAdapter.reflash(mImageLists);
						}

						mPushRelativeLayout.setVisibility(View.VISIBLE);
						// Unlike the type search, the results view is shown with the push control
						// visible and the pull control hidden.
						mImgPullRelativeLayout.setVisibility(View.GONE);
						mImgPushRelativeLayout.setVisibility(View.VISIBLE);
						mAllLinearLayout.setVisibility(View.GONE);
						mFrameLayout.setVisibility(View.GONE);
						mShowBarRelativeLayout.setVisibility(View.VISIBLE);
						mShowListRelativeLayout.setVisibility(View.VISIBLE);
					}
					break;
				case R.id.face_compare_imgpush:
					mImgPullRelativeLayout.setVisibility(View.VISIBLE);
					mImgPushRelativeLayout.setVisibility(View.GONE);
					mAllLinearLayout.setVisibility(View.GONE);
					mFrameLayout.setVisibility(View.GONE);
					mShowListRelativeLayout.setVisibility(View.VISIBLE);
					break;
				// First page: needs a held handle and an online device; with zero or one page it
				// returns silently, and on page 1 it only shows a toast.
				case R.id.face_compare_iv_head:
					temppagenum = 0;
					if(mCurTotalIdNum%10==0) {
						temppagenum = mCurTotalIdNum / 10;
					}else{
						temppagenum = mCurTotalIdNum / 10+1;
					}
					if (mResultHandle != 0) {
						userId = CloudEyeAPP.getUserId(mUid);
						if(userId==0){
							AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
							return;
						}
						if(temppagenum==0||temppagenum==1){
							return;
						}
						if (mCurPage == 1) {
							AppUtil.showToast(getString(R.string.face_first_page));
							return;
						}
						mCurPage = 1;
						// mFirstInit is set before the text is updated so the page field's watcher
						// does not schedule a second fetch for this change.
						mFirstInit = true;
						offset = (mCurPage - 1) * 10;
						num = mNum;
						mShowBarRelativeLayout.setVisibility(View.VISIBLE);
						if(mChanNum==1) {
							getFaceResult(userId, "frmFaceCompare", Requst_result4ipc, offset, num, mResultHandle);
						}else{
							getFaceResult(userId, "frmFaceCompare", Requst_result, offset, num, mResultHandle);

						}
						mPageTextView.setText("" + mCurPage);
					}
					break;
				// Previous page: from page 3 mCurPage becomes 2 and the offset (2 - 1) * 10 = 10.
				case R.id.face_compare_iv_pre:
					temppagenum = 0;
					if(mCurTotalIdNum%10==0) {
						temppagenum = mCurTotalIdNum / 10;
					}else{
						temppagenum = mCurTotalIdNum / 10+1;
					}
					if (mResultHandle != 0) {
						userId = CloudEyeAPP.getUserId(mUid);
						if(userId==0){
							AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
							return;
						}
						if(temppagenum==0||temppagenum==1){
							return;
						}
						if (mCurPage == 1) {
							AppUtil.showToast(getString(R.string.face_first_page));
							return;
						}
						mCurPage--;
						mFirstInit = true;
						offset = (mCurPage - 1) * 10;
						num = mNum;
						mShowBarRelativeLayout.setVisibility(View.VISIBLE);
						if(mChanNum==1) {
							getFaceResult(userId, "frmFaceCompare", Requst_result4ipc, offset, num, mResultHandle);
						}else{
							getFaceResult(userId, "frmFaceCompare", Requst_result, offset, num, mResultHandle);

						}
						mPageTextView.setText("" + mCurPage);
					}
					break;
				// Next page stops at the last page: with 23 matches (3 pages) page 2 moves to page
				// 3 with offset 20, and page 3 only shows the end toast.
				case R.id.face_compare_iv_next:
					temppagenum = 0;
					if(mCurTotalIdNum%10==0) {
						temppagenum = mCurTotalIdNum / 10;
					}else{
						temppagenum = mCurTotalIdNum / 10+1;
					}
					if (mResultHandle != 0) {
						userId = CloudEyeAPP.getUserId(mUid);
						if(userId==0){
							AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
							return;
						}
						if(temppagenum==0||temppagenum==1){
							return;
						}
						if (mCurPage == temppagenum) {
							AppUtil.showToast(getString(R.string.face_end_page));
							return;
						}
						mCurPage++;
						mFirstInit = true;
						offset = (mCurPage - 1) * 10;
						num = mNum;
						mShowBarRelativeLayout.setVisibility(View.VISIBLE);
						if(mChanNum==1) {
							getFaceResult(userId, "frmFaceCompare", Requst_result4ipc, offset, num, mResultHandle);
						}else{
							getFaceResult(userId, "frmFaceCompare", Requst_result, offset, num, mResultHandle);
						}
						mPageTextView.setText("" + mCurPage);
					}
					break;
				// Last page jumps straight to the page count: 23 matches gives page 3 and offset
				// (3 - 1) * 10 = 20.
				case R.id.face_compare_iv_end:
					temppagenum = 0;
					if(mCurTotalIdNum%10==0) {
						temppagenum = mCurTotalIdNum / 10;
					}else{
						temppagenum = mCurTotalIdNum / 10+1;
					}
					if (mResultHandle != 0) {
						userId = CloudEyeAPP.getUserId(mUid);
						if(userId==0){
							AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
							return;
						}
						if(temppagenum==0||temppagenum==1){
							return;
						}
						if (mCurPage == temppagenum) {
							AppUtil.showToast(getString(R.string.face_end_page));
							return;
						}
						mCurPage = temppagenum;
						mFirstInit = true;
						offset = (mCurPage - 1) * 10;
						num = mNum;
						mShowBarRelativeLayout.setVisibility(View.VISIBLE);
						if(mChanNum==1) {
							getFaceResult(userId, "frmFaceCompare", Requst_result4ipc, offset, num, mResultHandle);
						}else{
							getFaceResult(userId, "frmFaceCompare", Requst_result, offset, num, mResultHandle);
						}
						mPageTextView.setText("" + mCurPage);
					}
					break;
			}
		}
	}

	/**
	 * 启动子线程
	 */
	public void startResponseThread()
	{
		// Safe to call twice: a thread whose field is non-null is left alone, and the flags are
		// set before start so the new loop does not exit immediately.
		LogUtils.i("startResponseThread begin");
		if(null == mResponseThread)
		{
			mResposeThreadFlag = true;
			mResposeThreadExitFlag = false;
			mResponseThread = new ResponseThread();
			new Thread(mResponseThread).start();
		}
		if(null == mCheckRequestThread)
		{
			mCheckResponseThreadFlag = true;
			mCheckResponseThreadExitFlag = false;
			mCheckRequestThread = new CheckRequestThread();
			new Thread(mCheckRequestThread).start();
		}
		LogUtils.i("startResponseThread end");
	}
	/**
	 * 结束子线程
	 */
	public void stopResponseThread()
	{
		// Clears both loop flags, then polls every 40 ms until each thread has set its exit flag,
		// so neither thread still touches the fields when this returns.
		LogUtils.i("stopResponseThread begin");
		mResposeThreadFlag = false;
		mCheckResponseThreadFlag = false;
		//已经发送结束子线程指令，并且要等待到子线程真正结束后，才允许返回
		while(!mResposeThreadExitFlag)
		{
			try {
				Thread.sleep(40);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		while(!mCheckResponseThreadExitFlag)
		{
			try {
				Thread.sleep(40);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// Flags are reset and the thread fields nulled so the next startResponseThread creates
		// fresh threads.
		mResposeThreadFlag = false;
		mCheckResponseThreadFlag = false;
		mResposeThreadExitFlag = true;
		mCheckResponseThreadExitFlag = true;
		// cancel the thread
		mResponseThread = null;
		mCheckRequestThread = null;
		//delete the request map
		mLock4RequestMap.lock();
		// Pending requests are forgotten here, so replies that arrive after a restart find no
		// entry and are dropped.
		mRequestMap.clear();
		mLock4RequestMap.unlock();
		mLock4Counter.lock();
		mCounter = 0;
		mLock4Counter.unlock();
		LogUtils.i("stopResponseThread end");
	}
	/**
	 * 当前操作页面安全线程的服务器数据接收处理类
	 */
	public class ResponseThread implements Runnable
	{
		/**
		 * Repeats until mResposeThreadFlag is cleared: takes one reply, finds its request by
		 * SeqNo, removes it and passes the reply on for handling.
		 */
		@Override
		public void run()
		{
			while(mResposeThreadFlag)
			{
				String response_string = null;
				// A null or empty reply means nothing arrived during this wait, and the loop
				// simply polls again.
				response_string = CloudEyeAPI.GetResponse(40);
				if(null != response_string && !TextUtils.isEmpty(response_string))
				{
					Responsev2Param responsev2Param = null;
					try
					{
						responsev2Param = mGson.fromJson(response_string,Responsev2Param.class);
					}catch(Exception e)
					{
						e.printStackTrace();
					}
					if(null == responsev2Param)
					{
						// Replies that fail to parse are skipped without touching the counter.
						continue;
					}
					//get the sequence no as the map key and find the hash value
					int seqno = responsev2Param.getHeader().getSeqNo();
					// The header result and cmd are read but routing depends only on the stored
					// opcode.
					int result = responsev2Param.getHeader().getResult();
					int cmd = responsev2Param.getHeader().getCmd();
					String seqno_string = String.valueOf(seqno);
					//find the new request
					mLock4RequestMap.lock();
					// The lookup and removal happen under the lock, so a reply is handled at most
					// once and the timeout sweep cannot also report it.
					RequestParam requestParam = mRequestMap.get(seqno_string);
					if(null == requestParam)
					{
						mLock4RequestMap.unlock();
						continue;
					}
					else
					{
						//取出消息
						mRequestMap.remove(seqno_string);
						mLock4RequestMap.unlock();
					}
					//counter--
					selfSubtractCounter();
					LogUtils.e("===response_string====="+response_string);
					// Requst_release is not among these cases, so a release reply only lowers the
					// counter.
					switch(requestParam.getOpt())
					{
						case Requst_bytype:
						case Requst_byimage:
						case Requst_status:
						case Requst_result:
						case Requst_result4ipc:
						case Requst_byimage4ipc:
						case Requst_status4ipc:
						case Requst_bytype4ipc:
							// Runs on this worker thread; getFaceByTypeRes only posts to the
							// handler, and the counter is lowered before that post.
							getFaceByTypeRes(response_string,requestParam.getOpt());
							break;
					}
				}
			}
			//allow exit thread
			mResposeThreadExitFlag = true;
		}
	}
	/**
	 * periodically check the request thread
	 */
	public class CheckRequestThread implements Runnable
	{
		/**
		 * Once a second it ages every pending request by one; an entry whose age is already above
		 * 10 is dropped, the counter lowered and a timeout posted. An age starting at 0 reaches 11
		 * on the eleventh sweep and is dropped on the twelfth, about 12 s after sending.
		 */
		@Override
		public void run()
		{
			while(mCheckResponseThreadFlag)
			{
				// Expired entries are gathered first and removed in a second loop, so the map is
				// never changed by removal while being iterated.
				ConcurrentHashMap<String,RequestParam> invalid_request_map = new ConcurrentHashMap<String,RequestParam>();
				//find the new request
				mLock4RequestMap.lock();
				for(Map.Entry<String,RequestParam> entry : mRequestMap.entrySet())
				{
					String seqno_string = entry.getKey();
					RequestParam requestParam = entry.getValue();
					int curTime = requestParam.getTime();
					// The counter is lowered once per expired request, matching the raise made
					// when it was sent.
					if(curTime > 10)
					{
						invalid_request_map.put(seqno_string, requestParam);
						//counter--
						selfSubtractCounter();
						continue;
					}
					else
					{
						requestParam.setTime(curTime+1);
						// setTime already changed the same object; replace writes it back under
						// the same key.
						mRequestMap.replace(seqno_string,requestParam);
					}
				}
				//remove the invalid request
				for(Map.Entry<String,RequestParam> entry : invalid_request_map.entrySet())
				{
					String seqno_string = entry.getKey();
					mRequestMap.remove(seqno_string);
				}
				// Timeout messages are posted only after the lock is released, so the handler
				// never runs while the map is held.
				mLock4RequestMap.unlock();
				//deal with invalid request
				for(Map.Entry<String,RequestParam> entry : invalid_request_map.entrySet())
				{
					String key = entry.getKey();
					RequestParam requestParam = entry.getValue();
					// A timed-out release request posts no message, since Requst_release is not
					// listed.
					switch(requestParam.getOpt())
					{
						case Requst_bytype:
						case Requst_byimage:
						case Requst_status:
						case Requst_result:
						case Requst_result4ipc:
						case Requst_byimage4ipc:
						case Requst_status4ipc:
						case Requst_bytype4ipc:
							Message msg_time_out = mFaceCompareHandler.obtainMessage();
							msg_time_out.what = Requst_timeout;
							mFaceCompareHandler.sendMessage(msg_time_out);
							break;
					}
				}
				// The temporary map is rebuilt every pass; clearing it drops the last references
				// before the one-second sleep.
				invalid_request_map.clear();
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			//allow exit thread
			mCheckResponseThreadExitFlag = true;
		}
	}
	/**
	 * judge can do operation
	 * @return if can do operation return true
	 */
	boolean canDoOperation()
	{
		// True only when no request is pending, which limits the activity to one request in
		// flight.
		boolean bCanDo = false;
		mLock4Counter.lock();
		if(mCounter == 0)
		{
			bCanDo = true;
		}
		else
		{
			bCanDo = false;
		}
		mLock4Counter.unlock();
		return bCanDo;
	}
	/**
	 * the module request plus one
	 */
	void selfPlusCounter()
	{
		mLock4Counter.lock();
		mCounter++;
		mLock4Counter.unlock();
	}
	/**
	 * the module request sutract one
	 */
	void selfSubtractCounter()
	{
		// Clamped at 0 so extra lowers cannot make the next raise leave the counter still at or
		// below zero.
		mLock4Counter.lock();
		mCounter--;
		if(mCounter < 0)
		{
			mCounter = 0;
		}
		mLock4Counter.unlock();
	}

	/**
	 * Builds the type-search request: an outer TransControlV4Param with opt, url "frmFaceCompare"
	 * and its length, wrapping a JSON BinaryDataParamV2 of type 3 with search type, channels and
	 * time range. Returns false without sending when a request is pending or when TranControlv4
	 * returns 0.
	 */
	public boolean getFaceByType(long userId,String urlData,int requstOpt,int searchType,String stime,String etime){
		if (!canDoOperation()) {
			return false;
		}
		// TranControlv4 writes the assigned sequence number into this one-element array.
		int[] seqno = new int[1];
		TransControlV4Param param = new TransControlV4Param();
		int opt = 16777218;
		param.setOpt(opt);
		param.setUrlSize(urlData.length());
		param.setUrlData(urlData);

		BinaryDataParamV2 binaryDataParam = new BinaryDataParamV2();
		binaryDataParam.setType(3);
		FaceByTypeParam.DataBean data = new FaceByTypeParam.DataBean();
		data.setSearchType(searchType);
		data.setChannels(mChLists);
		data.setBeginDateTime(stime);
		data.setEndDateTime(etime);
		binaryDataParam.setData(data);
		String string4binary = mGson.toJson(binaryDataParam);
		param.setBinaryData(string4binary);
		try {
			// BinarySize is the UTF-8 byte length, not the character count: a character such as
			// "é" counts as two.
			param.setBinarySize(string4binary.getBytes("UTF-8").length);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String string4Request = mGson.toJson(param);
		// The counter is raised before sending and lowered again only if the send fails, so
		// canDoOperation refuses other actions while this one is out.
		selfPlusCounter();
		LogUtils.e("==string4Request====" + string4Request);
		if (CloudEyeAPI.TranControlv4(userId, string4Request, seqno) == 0) {
			LogUtils.e("==string4Request==111=="+CloudEyeAPI.GetLastError());
			selfSubtractCounter();
			return false;
		} else {
			// On success the opcode is stored under the sequence number so ResponseThread can
			// route the reply and CheckRequestThread can time it out.
			RequestParam requestParam = new RequestParam();
			requestParam.setOpt(requstOpt);
			requestParam.setSeqno(seqno[0]);
			String seqno_string = String.valueOf(seqno[0]);
			mLock4RequestMap.lock();
			mRequestMap.put(seqno_string,requestParam);
			mLock4RequestMap.unlock();
			return true;
		}
	}

	/**
	 * Same envelope as the type search, but with opt 0 and a type 2 payload built from a map of
	 * channels, similarity, time range and the Base64 face image.
	 */
	public boolean getFaceByImage(long userId,String urlData,int requstOpt,int similarity,String stime,String etime,String facedata) {
		if (!canDoOperation()) {
			return false;
		}
		int[] seqno = new int[1];
		TransControlV4Param param = new TransControlV4Param();
		int opt = 0;
		param.setOpt(opt);
		param.setUrlSize(urlData.length());
		param.setUrlData(urlData);

		BinaryDataParamV2 binaryDataParam = new BinaryDataParamV2();
		binaryDataParam.setType(2);
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("Channels",mChLists);
		map.put("Similarity",similarity);
		map.put("BeginDateTime",stime);
		map.put("EndDateTime",etime);
		map.put("FaceData",facedata);
		binaryDataParam.setData(map);
		String string4binary = mGson.toJson(binaryDataParam);
		param.setBinaryData(string4binary);
		try {
			param.setBinarySize(string4binary.getBytes("UTF-8").length);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String string4Request = mGson.toJson(param);
		selfPlusCounter();
		// Logs the request length, which grows with the size of the encoded face image.
		LogUtils.e("==string4Request====" + string4Request+"====11=="+string4Request.length());
		if (CloudEyeAPI.TranControlv4(userId, string4Request, seqno) == 0) {
			LogUtils.e("==string4Request==111=="+CloudEyeAPI.GetLastError());
			selfSubtractCounter();
			return false;
		} else {
			RequestParam requestParam = new RequestParam();
			requestParam.setOpt(requstOpt);
			requestParam.setSeqno(seqno[0]);
			String seqno_string = String.valueOf(seqno[0]);
			mLock4RequestMap.lock();
			mRequestMap.put(seqno_string,requestParam);
			mLock4RequestMap.unlock();
			return true;
		}
	}

	/**
	 * Called on ResponseThread; unwraps the BinaryData string from the reply and posts it to the
	 * handler under the original opcode, or posts Requst_dataMax when there is none.
	 */
	public void getFaceByTypeRes(String response_string,int what){
		Responsev24TranControl responsev24TranControl = mGson.fromJson(response_string, Responsev24TranControl.class);
		if (responsev24TranControl!=null && responsev24TranControl.getParam()!=null) {
			String string4BinaryData = responsev24TranControl.getParam().getBinaryData();
			int size4BinaryData = responsev24TranControl.getParam().getDataSize();
			LogUtils.e("rrrrrr=========" + size4BinaryData + "======" + (string4BinaryData == null ? 0 : string4BinaryData.length()));

			// An empty BinaryData or a DataSize of 0 or less counts as no data, and the header
			// result goes along in arg1 for the retry decision.
			if (TextUtils.isEmpty(string4BinaryData) || size4BinaryData <= 0) {
				Message msg = mFaceCompareHandler.obtainMessage();
				msg.what = Requst_dataMax;
				msg.arg1 = responsev24TranControl.getHeader().getResult();
				mFaceCompareHandler.sendMessage(msg);
			} else {
				// Keeps the text between the first character and the last "}" and wraps it in
				// braces again, dropping anything after the closing brace: {"a":1}xx becomes
				// {"a":1}.
				String result_stringv2 = "{" + string4BinaryData.substring("{".length(), string4BinaryData.lastIndexOf("}")) + "}";
				Message msg = mFaceCompareHandler.obtainMessage();
				msg.what = what;
				msg.obj = result_stringv2;
				mFaceCompareHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * Status poll request: type 4 payload carrying only the result handle, sent with the same opt
	 * as the type search.
	 */
	public boolean getFaceStatus(long userId,String urlData,int requstOpt,int resultHandle){
		if (!canDoOperation()) {
			return false;
		}
		int[] seqno = new int[1];
		TransControlV4Param param = new TransControlV4Param();
		int opt = 16777218;

		param.setOpt(opt);

		param.setUrlSize(urlData.length());
		param.setUrlData(urlData);
		BinaryDataParamV2 binaryDataParam = new BinaryDataParamV2();
		binaryDataParam.setType(4);
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("ResultHandle",resultHandle);
		binaryDataParam.setData(map);
		String string4binary = mGson.toJson(binaryDataParam);
		param.setBinaryData(string4binary);
		try {
			param.setBinarySize(string4binary.getBytes("UTF-8").length);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String string4Request = mGson.toJson(param);
		selfPlusCounter();
		LogUtils.e("==string4Request====" + string4Request);
		if (CloudEyeAPI.TranControlv4(userId, string4Request, seqno) == 0) {
			LogUtils.e("==string4Request==111=="+CloudEyeAPI.GetLastError());
			selfSubtractCounter();
			return false;
		} else {
			RequestParam requestParam = new RequestParam();
			requestParam.setOpt(requstOpt);
			requestParam.setSeqno(seqno[0]);
			String seqno_string = String.valueOf(seqno[0]);
			mLock4RequestMap.lock();
			mRequestMap.put(seqno_string,requestParam);
			mLock4RequestMap.unlock();
			return true;
		}
	}

	/**
	 * Page request: type 5 payload with the handle, the offset (ten per page) and the number of
	 * items.
	 */
	public boolean getFaceResult(long userId,String urlData,int requstOpt,int offset,int num,int resulthandle){
		if (!canDoOperation()) {
			return false;
		}
		int[] seqno = new int[1];
		TransControlV4Param param = new TransControlV4Param();
		int opt = 16777218;
		param.setOpt(opt);
		param.setUrlSize(urlData.length());
		param.setUrlData(urlData);

		BinaryDataParamV2 binaryDataParam = new BinaryDataParamV2();
		binaryDataParam.setType(5);
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("ResultHandle",resulthandle);
		map.put("Offset",offset);
		map.put("Num",num);
		binaryDataParam.setData(map);

		String string4binary = mGson.toJson(binaryDataParam);
		param.setBinaryData(string4binary);
		try {
			param.setBinarySize(string4binary.getBytes("UTF-8").length);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String string4Request = mGson.toJson(param);
		selfPlusCounter();
		LogUtils.e("==string4Request====" + string4Request);
		if (CloudEyeAPI.TranControlv4(userId, string4Request, seqno) == 0) {
			LogUtils.e("==string4Request==111=="+CloudEyeAPI.GetLastError());
			selfSubtractCounter();
			return false;
		} else {
			RequestParam requestParam = new RequestParam();
			requestParam.setOpt(requstOpt);
			requestParam.setSeqno(seqno[0]);
			String seqno_string = String.valueOf(seqno[0]);
			mLock4RequestMap.lock();
			mRequestMap.put(seqno_string,requestParam);
			mLock4RequestMap.unlock();
			return true;
		}
	}

	/**
	 * Release request: type 8 payload with the handle, so the device can drop the result set.
	 */
	public boolean getFaceRelease(long userId,String urlData,int requstOpt,int resultHandle){
		if (!canDoOperation()) {
			return false;
		}
		int[] seqno = new int[1];
		TransControlV4Param param = new TransControlV4Param();
		int opt = 16777218;

		param.setOpt(opt);

		param.setUrlSize(urlData.length());
		param.setUrlData(urlData);

		BinaryDataParamV2 binaryDataParam = new BinaryDataParamV2();
		binaryDataParam.setType(8);
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("ResultHandle",resultHandle);
		binaryDataParam.setData(map);

		String string4binary = mGson.toJson(binaryDataParam);
		param.setBinaryData(string4binary);
		try {
			param.setBinarySize(string4binary.getBytes("UTF-8").length);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String string4Request = mGson.toJson(param);
		selfPlusCounter();
		LogUtils.e("==string4Request====" + string4Request);
		if (CloudEyeAPI.TranControlv4(userId, string4Request, seqno) == 0) {
			LogUtils.e("==string4Request==111=="+CloudEyeAPI.GetLastError());
			selfSubtractCounter();
			return false;
		} else {
			RequestParam requestParam = new RequestParam();
			requestParam.setOpt(requstOpt);
			requestParam.setSeqno(seqno[0]);
			String seqno_string = String.valueOf(seqno[0]);
			mLock4RequestMap.lock();
			mRequestMap.put(seqno_string, requestParam);
			mLock4RequestMap.unlock();
			return true;
		}
	}

	/**
	 * Builds a date and time picker popup that writes its value into the given TextView on
	 * confirm.
	 */
	public void initDateChooseWindow(Context context, TextView textView) {
		LayoutInflater inflater = (LayoutInflater) CloudEyeAPP.getInstance().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.pup_datatime, null);
		// The popup is one third of the screen height, e.g. 640 px on a 1920 px tall screen.
		int height = ScreenUtil.getSrceenHeightv2(context) * 1 / 3;
		mDateChooseWindow = new PopupWindow(layout,
				ViewGroup.LayoutParams.MATCH_PARENT,
				height);
		// Not focusable and not dismissed by outside touches, so only the cancel and confirm
		// buttons close it.
		mDateChooseWindow.setFocusable(false);
		mDateChooseWindow.setOutsideTouchable(false);
		mDateChooseWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ffffff")));

		final DatePicker datePicker = (DatePicker)layout.findViewById(R.id.pup_datatime_data);
		final TimePicker timePicker = (TimePicker)layout.findViewById(R.id.pup_datatime_time);
		// DatePicker and TimePicker both extend FrameLayout, so their inner NumberPickers can be
		// found and narrowed to fit side by side.
		resizePikcer(datePicker);
		resizePikcer(timePicker);
		timePicker.setIs24HourView(true);
		// Dates after the current time cannot be picked.
		datePicker.setMaxDate(System.currentTimeMillis());


		Button cancelbutton = (Button)layout.findViewById(R.id.pup_datatime_cancel);
		cancelbutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDateChooseWindow.dismiss();
			}
		});

		Button  confirmbutton = (Button)layout.findViewById(R.id.pup_datatime_confirm);
		confirmbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// getMonth is zero-based, so 1 is added and single digits padded: index 2 becomes
				// "03".
				int month = datePicker.getMonth() + 1;
				String tempmonth;
				if (month < 10) {
					tempmonth = "0" + month;
				} else {
					tempmonth = "" + month;
				}

				// Only the month is padded; day 5, hour 9 and minute 7 appear as "5", "9" and "7",
				// and seconds are always "00".
				String temptime = datePicker.getYear() + "-"
						+ tempmonth + "-"
						+ datePicker.getDayOfMonth()+" "
						+ timePicker.getCurrentHour()+":"
						+ timePicker.getCurrentMinute()+":"+"00";
				textView.setText(temptime);
				mDateChooseWindow.dismiss();
			}
		});
	}

	/**
	 * Shows the popup at the bottom centre of the window that holds the given view.
	 */
	public void showDateChooseWindow(View parent) {
		mDateChooseWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * Offers the three type labels; the chosen label is written as-is into the TextView and mapped
	 * to a number only when the search starts.
	 */
	public void initTypeChooseWindow(Context context, TextView textView) {
		LayoutInflater inflater = (LayoutInflater) CloudEyeAPP.getInstance().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.pup_sqltype, null);
		int height = ScreenUtil.getSrceenHeightv2(context) * 1 / 3;
		mTypeChooseWindow = new PopupWindow(layout,
				ViewGroup.LayoutParams.MATCH_PARENT,
				height);
		mTypeChooseWindow.setFocusable(false);
		mTypeChooseWindow.setOutsideTouchable(false);
		mTypeChooseWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ffffff")));

		ListView listView = (ListView)layout.findViewById(R.id.pup_sqltype_lv);
		final List<String> lists = new ArrayList<String>();
		lists.add(getString(R.string.face_white_list));
		lists.add(getString(R.string.face_black_list));
		lists.add(getString(R.string.string_facecompare5));
		SwitchTypeAdapter adapter = new SwitchTypeAdapter(context, lists);
		listView.setAdapter(adapter);
		// Picking an entry copies its label and closes the popup, with no request sent.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				textView.setText(lists.get(position));
				mTypeChooseWindow.dismiss();
			}
		});

		Button cancelbutton = (Button)layout.findViewById(R.id.pup_sqltype_cancel);
		cancelbutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mTypeChooseWindow.dismiss();
			}
		});
	}

	public void showTypeChooseWindow(View parent) {
		mTypeChooseWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * Offers camera capture or gallery pick; the result arrives in onActivityResult under CAMERA
	 * or PICTURE.
	 */
	public void initImageChooseWindow(Context context, TextView textView) {
		LayoutInflater inflater = (LayoutInflater) CloudEyeAPP.getInstance().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.pup_sqltype, null);
		int height = ScreenUtil.getSrceenHeightv2(context) * 1 / 3;
		mImageChooseWindow = new PopupWindow(layout,
				ViewGroup.LayoutParams.MATCH_PARENT,
				height);
		mImageChooseWindow.setFocusable(false);
		mImageChooseWindow.setOutsideTouchable(false);
		mImageChooseWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ffffff")));

		ListView listView = (ListView)layout.findViewById(R.id.pup_sqltype_lv);
		final List<String> lists = new ArrayList<String>();
		lists.add(getString(R.string.face_photo));
		lists.add(getString(R.string.scan_qr_photo));
		SwitchTypeAdapter adapter = new SwitchTypeAdapter(context, lists);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The choice is made by comparing the label text, so the first entry starts the
				// camera and every other entry the gallery.
				if(lists.get(position).equals(getString(R.string.face_photo))){
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					startActivityForResult(intent, CAMERA);
					mImageChooseWindow.dismiss();
				}else{
					Intent intent = new Intent(Intent.ACTION_PICK,
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(intent, PICTURE);
					mImageChooseWindow.dismiss();
				}
			}
		});

		Button cancelbutton = (Button)layout.findViewById(R.id.pup_sqltype_cancel);
		cancelbutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mImageChooseWindow.dismiss();
			}
		});
	}

	public void showImageChooseWindow(View parent) {
		mImageChooseWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * Depth-first search for NumberPickers; it descends only into LinearLayout children and
	 * returns the first nested non-empty list at once, otherwise the pickers found directly in
	 * this group.
	 */
	private List<NumberPicker> findNumberPicker(ViewGroup viewGroup){
		List<NumberPicker> npList = new ArrayList<NumberPicker>();
		View child = null;
		if(null != viewGroup){
			for(int i = 0; i < viewGroup.getChildCount(); i++){
				child = viewGroup.getChildAt(i);
				if(child instanceof NumberPicker){
					npList.add((NumberPicker)child);
				}
				else if(child instanceof LinearLayout){
					// An early return means pickers found deeper in one branch hide any later
					// siblings at this level.
					List<NumberPicker> result = findNumberPicker((ViewGroup)child);
					if(result.size() > 0){
						return result;
					}
				}
			}
		}
		return npList;
	}

	/**
	 * Sets each picker to one eighth of the screen width with 10 px side margins, e.g. 135 px wide
	 * on a 1080 px screen.
	 */
	private void resizeNumberPicker(NumberPicker np){
		int width = ScreenUtil.getSrceenWidth(this) / 8;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width,LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(10, 0, 10, 0);
		np.setLayoutParams(lp);
	}

	/**
	 * Applies the width rule to every NumberPicker found inside the given picker.
	 */
	private void resizePikcer(FrameLayout tp){
		List<NumberPicker> npList = findNumberPicker(tp);
		for(NumberPicker np:npList){
			resizeNumberPicker(np);
		}
	}

}
