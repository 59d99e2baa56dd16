/*
 * A title bar fragment that hosts a content fragment below the bar and passes the bar's button
 * taps on to it. Callers store the title, the right-image flag and the content fragment with
 * setInitTitle and setContentFragment before the view is created, because initView reads those
 * fields once and adds the content fragment into R.id.title_content. The bar's height is set to
 * one twelfth of the screen height, both in onCreateView and in resetView. resetView also shows or
 * hides the bar and, when the content is a MainContentFragment, its title placeholder. Taps on the
 * two image buttons reach the content only when it is attached and implements TitleClick.
 */
package com.ml.cloudEye4AIPlusEN.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ml.cloudEye4AIPlusEN.R;
import com.ml.cloudEye4AIPlusEN.presenter.TitleFragmentPersenter;
import com.ml.cloudEye4AIPlusEN.utils.ScreenUtil;

public class TitleFragment extends BasePresenterFragment<TitleFragmentPersenter> implements View.OnClickListener{
    public static final String TAG = "TitleFragment";
    private ImageView mTitleLeftIm2;
    private ImageView mTitleRightIm;
    private TextView mTitleCenterText;

    /**
     * Defaults to empty, so the centre text is blank unless setInitTitle runs before the view is
     * created.
     */
    private String mTitleText="";
    private String mRightText="";
    private String mLeftText="";
    private RelativeLayout mTitleLayoutTitle;
    private BaseFragment2 mContentFragment;
    private String mContentFragmentTag;

    private int mLeftImageId=0;
    /**
     * 0 means the right image button is hidden; any other value keeps it shown.
     */
    private int mRightImageId=0;

    @Override
    public TitleFragmentPersenter creatPersenter() {
        return new TitleFragmentPersenter();
    }

    @Override
    public boolean handleMessage(Message message) {
        return false;
    }


    /**
     * Only stores values for initView, so later calls have no effect on a view that is already
     * built; the first argument controls whether the right image shows.
     */
    public void setInitTitle(int leftId,String titleText,String rightText){
        mRightImageId=leftId;
        mLeftText=rightText;
        mTitleText=titleText;
    }

    public void setContentFragment(BaseFragment2 f,String tag){
        mContentFragment=f;
        mContentFragmentTag=tag;
    }

    /**
     * Does nothing before attachment or before the bar exists, and it changes visibility only when
     * the current state differs from the one requested.
     */
    public void setShowHideTitleLayout(boolean isInScreen){
        if(isAdded()){
            if(mTitleLayoutTitle!=null) {
                int visibility= mTitleLayoutTitle.getVisibility();
                if (isInScreen && visibility != View.VISIBLE) {
                    mTitleLayoutTitle.setVisibility(View.VISIBLE);
                } else if (!isInScreen && visibility != View.GONE) {
                    mTitleLayoutTitle.setVisibility(View.GONE);
                }
            }
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v =inflater.inflate(R.layout.fragment_title_layout,null);
        mTitleLayoutTitle = (RelativeLayout) v.findViewById(R.id.title_layout_title);
        int srceenHeight= ScreenUtil.getSrceenHeightv2(mActivity);
        RelativeLayout.LayoutParams lp= (RelativeLayout.LayoutParams) mTitleLayoutTitle.getLayoutParams();
        // Integer division truncates: a 1920 px screen height gives 160 px, and 1000 px gives 83.
        lp.height=srceenHeight/12;
        mTitleLayoutTitle.setLayoutParams(lp);
        mTitleLeftIm2 = (ImageView) v.findViewById(R.id.title_left_im2);
        mTitleRightIm = (ImageView) v.findViewById(R.id.title_right_im);
        mTitleCenterText = (TextView) v.findViewById(R.id.title_center_text);
        initView();
        return v;
    }

    private void initView(){
        // A nonzero value keeps the button visible with ripple_text as its background; the stored
        // id is not used as the image itself.
        if(mRightImageId==0){
            mTitleRightIm.setVisibility(View.GONE);
        }else {
            mTitleRightIm.setBackground(getResources().getDrawable(R.drawable.ripple_text));
        }
        mTitleCenterText.setText(mTitleText);
        mTitleLeftIm2.setOnClickListener(this);
        mTitleRightIm.setOnClickListener(this);
        // The content fragment goes in here, which is why setContentFragment has to be called
        // before the view is created.
        addFragment(mContentFragment,R.id.title_content,mContentFragmentTag);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_right_im:
                // Taps are dropped while the content fragment is missing, detached, or does not
                // implement TitleClick.
                if(mContentFragment!=null&&mContentFragment.isAdded()&&mContentFragment instanceof TitleClick) {
                    ((TitleClick)mContentFragment).titleRightClick();
                }
                break;
            case R.id.title_left_im2:
                if(mContentFragment!=null&&mContentFragment.isAdded()&&mContentFragment instanceof TitleClick) {
                    ((TitleClick)mContentFragment).titleLeftClick();
                }
                break;
        }
    }

    /**
     * Reads mTitleLayoutTitle without a null check, so it may only be called after onCreateView.
     * It recomputes the height from the current screen height before showing the bar.
     */
    public void resetView(boolean isScreenWidth){
        if(isScreenWidth) {
            int srceenHeight = ScreenUtil.getSrceenHeightv2(mActivity);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTitleLayoutTitle.getLayoutParams();
            lp.height = srceenHeight / 12;
            mTitleLayoutTitle.setLayoutParams(lp);
            mTitleLayoutTitle.setVisibility(View.VISIBLE);
            if(mContentFragment instanceof  MainContentFragment){
                ((MainContentFragment)mContentFragment).setTitlePlaceholderLayoutShowHide(View.VISIBLE);
            }
        } else {
            mTitleLayoutTitle.setVisibility(View.GONE);
            if(mContentFragment instanceof  MainContentFragment){
                ((MainContentFragment)mContentFragment).setTitlePlaceholderLayoutShowHide(View.GONE);
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

}
