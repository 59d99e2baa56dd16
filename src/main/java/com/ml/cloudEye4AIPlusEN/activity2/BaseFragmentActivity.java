/*
 * Activity base that wraps the support FragmentManager in add, remove, replace, show, hide and
 * lookup helpers for BaseFragment2 pages. Each helper builds one transaction and commits it with
 * commitNowAllowingStateLoss. The change is therefore applied before the call returns, and it is
 * still allowed after the activity state has been saved. The helpers that change fragments return
 * true when they committed a transaction and false when there was nothing to act on.
 */
package com.ml.cloudEye4AIPlusEN.activity2;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.ml.cloudEye4AIPlusEN.fragment.BaseFragment2;
import com.ml.cloudEye4AIPlusEN.presenter.BaseActivityPersenter;

public abstract class BaseFragmentActivity<T extends BaseActivityPersenter> extends BasePresenterActivity<T> {

    private FragmentManager mFragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, which creates the presenter and runs its onCreat, so the
        // manager is already available if that code calls these helpers.
        mFragmentManager = getSupportFragmentManager();
        super.onCreate(savedInstanceState);
    }

    /** 增加Fragment **/
    public boolean addFragment( BaseFragment2 fragment, int container_id, String tag_name ) {
        boolean return_b = false;
        if( null!= fragment ) {
            // A null or empty tag adds the fragment without a tag, so getFragment(String) cannot
            // find it later; only its container id or the reference can.
            if( TextUtils.isEmpty(tag_name) )
                mFragmentManager.beginTransaction().add( container_id, fragment ).commitNowAllowingStateLoss();
            else
                mFragmentManager.beginTransaction().add( container_id, fragment, tag_name ).commitNowAllowingStateLoss();

            return_b = true;
        }
        return return_b;
    }

    /** 移除Fragment **/
    public boolean removeFragment( BaseFragment2 fragment ) {
        boolean return_b = false;
        if( null != fragment ) {
            mFragmentManager.beginTransaction().remove( fragment ).commitNowAllowingStateLoss();
            return_b = true;
        }
        return return_b;
    }
    public boolean removeFragment( int container_id ) {
        boolean return_b = false;
        Fragment mFragment = mFragmentManager.findFragmentById( container_id );
        // instanceof is false for null, so an empty container and a fragment of another type both
        // return false without a transaction.
        if( mFragment instanceof BaseFragment2 ) {
            mFragmentManager.beginTransaction().remove( mFragment ).commitNowAllowingStateLoss();
            return_b = true;
        }
        return return_b;
    }
    public boolean removeFragment( String fragment_tag ) {
        boolean return_b = false;
        if( !TextUtils.isEmpty(fragment_tag) ) {
            Fragment mFragment = mFragmentManager.findFragmentByTag( fragment_tag );
            if( mFragment instanceof BaseFragment2 ) {
                mFragmentManager.beginTransaction().remove( mFragment ).commitNowAllowingStateLoss();
                return_b = true;
            }
        }
        return return_b;
    }

    /** 替换Fragment **/
    public boolean replaceFragment( BaseFragment2 fragment, int container_id, String tag_name ) {
        boolean return_b = false;
        if( null != fragment ) {
            // Unlike addFragment, the tag is passed even when null or empty, and replace first
            // removes every fragment currently added to container_id.
            mFragmentManager.beginTransaction().replace( container_id, fragment, tag_name ).commitNowAllowingStateLoss();
            return_b = true;
        }
        return return_b;
    }

    /** 显示Fragment **/
    public boolean showFragment( BaseFragment2 fragment ) {
        boolean return_b = false;
        if( null != fragment ) {
            mFragmentManager.beginTransaction().show( fragment ).commitNowAllowingStateLoss();
            return_b = true;
        }
        return return_b;
    }
    public boolean showFragment( int container_id ) {
        boolean return_b = false;
        // Any Fragment type is shown here, unlike removeFragment(int), which only acts on
        // BaseFragment2.
        Fragment Mfragment = mFragmentManager.findFragmentById( container_id );
        if( null!= Mfragment ) {
            mFragmentManager.beginTransaction().show( Mfragment ).commitNowAllowingStateLoss();
            return_b = true;
        }
        return return_b;
    }

    /** 隐藏Fragment **/
    public boolean hideFragment( BaseFragment2 fragment ) {
        boolean return_b = false;
        if( null!=fragment ) {
            mFragmentManager.beginTransaction().hide( fragment ).commitNowAllowingStateLoss();
            return_b = true;
        }
        return return_b;
    }
    public boolean hideFragment( int container_id ) {
        boolean return_b = false;
        // As in showFragment(int), a null result means the container is empty and the method
        // returns false.
        Fragment Mfragment = mFragmentManager.findFragmentById( container_id );
        if( null != Mfragment ) {
            mFragmentManager.beginTransaction().hide( Mfragment ).commitNowAllowingStateLoss();
            return_b = true;
        }
        return return_b;
    }

    /** 获取Fragment **/
    public Fragment getFragment( int container_id ) {
        // Returns null when container_id holds no fragment.
        return mFragmentManager.findFragmentById( container_id );
    }
    public Fragment getFragment( String fragment_tag ) {
        Fragment mFragment = null;
        //**如果tag为空返回空
        if( !TextUtils.isEmpty(fragment_tag) )
            mFragment = mFragmentManager.findFragmentByTag( fragment_tag );

        return mFragment;
    }
}
