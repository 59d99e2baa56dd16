/*
 * Wraps the fragment's child FragmentManager in helpers that add, remove, replace, show and hide
 * nested fragments. Each helper commits with commitNowAllowingStateLoss, so the change is applied
 * before the call returns and is allowed even after state has been saved. The manager is captured
 * in onAttach, so every helper depends on the fragment being attached first. Most helpers return
 * false when given null or when no matching fragment is found, and true once a transaction is
 * committed. The _Anim and enterAnim/exitAnim variants differ only in the custom animations set
 * before the operation.
 */
package com.ml.cloudEye4AIPlusEN.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.ml.cloudEye4AIPlusEN.R;
import com.ml.cloudEye4AIPlusEN.presenter.PersenterToView;

public abstract class BaseFragment2 extends Fragment implements PersenterToView {
    /**
     * Host activity, stored in onAttach and null until then.
     */
    public Activity mActivity;
    private FragmentManager mChildFragmentManager;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fetched once here and used by every helper below, so calling a helper before onAttach
        // dereferences a null field and throws NullPointerException.
        mChildFragmentManager = getChildFragmentManager();
        this.mActivity = activity;
    }

    /**
     * 添加fragment
     */
    public boolean addFragment(BaseFragment2 f, int container_id, String tag) {
        if (f == null) {
            return false;
        }
        if (TextUtils.isEmpty(tag)) {
            mChildFragmentManager.beginTransaction().add(container_id, f).commitNowAllowingStateLoss();
        } else {
            mChildFragmentManager.beginTransaction().add(container_id, f, tag).commitNowAllowingStateLoss();
        }
        return true;
    }

    public boolean addFragment_Anim(BaseFragment2 f, int container_id, String tag) {
        if (f == null) {
            return false;
        }
        if (TextUtils.isEmpty(tag)) {
            // An animation id of 0 means none, so only the entering fragment plays element_add.
            mChildFragmentManager.beginTransaction().setCustomAnimations(R.anim.element_add, 0).add(container_id, f).commitNowAllowingStateLoss();
        } else {
            mChildFragmentManager.beginTransaction().setCustomAnimations(R.anim.element_add, 0).add(container_id, f, tag).commitNowAllowingStateLoss();
        }
        return true;
    }

    /**
     * 移除一个已经显示的fragment
     */
    public boolean removeFragment(BaseFragment2 f) {
        if (f == null) {
            return false;
        }
        mChildFragmentManager.beginTransaction().remove(f).commitNowAllowingStateLoss();
        return true;
    }

    /**
     * Looks up the fragment in the container and removes it only if it is a BaseFragment2; an
     * empty container or a fragment of another type returns false with nothing committed.
     */
    public boolean removeFragment(int viewResourceId) {
        Fragment fragment = mChildFragmentManager.findFragmentById(viewResourceId);
        if (fragment instanceof BaseFragment2) {
            mChildFragmentManager.beginTransaction().remove(fragment).commitNowAllowingStateLoss();
            return true;
        } else {
            return false;
        }
    }

    public boolean removeFragment_Anim(int viewResourceId) {
        Fragment fragment = mChildFragmentManager.findFragmentById(viewResourceId);
        if (fragment instanceof BaseFragment2) {
            // Exit animation only: element_exit plays on the fragment being removed, and no enter
            // animation is set.
            mChildFragmentManager.beginTransaction()
                    .setCustomAnimations(0, R.anim.element_exit)
                    .remove(fragment)
                    .commitNowAllowingStateLoss();
            return true;
        } else {
            return false;
        }
    }

    public boolean removeFragment(String tag) {
        boolean result = false;
        // A null or empty tag returns false without any lookup, as does a tag that finds nothing
        // or finds a fragment that is not a BaseFragment2.
        if (!TextUtils.isEmpty(tag)) {
            Fragment fragment = mChildFragmentManager.findFragmentByTag(tag);
            if (fragment instanceof BaseFragment2) {
                mChildFragmentManager.beginTransaction().remove(fragment).commitNowAllowingStateLoss();
                result = true;
            }
        }
        return result;
    }

    public boolean removeFragment_Anim(String tag) {
        boolean result = false;
        if (!TextUtils.isEmpty(tag)) {
            Fragment fragment = mChildFragmentManager.findFragmentByTag(tag);
            if (fragment instanceof BaseFragment2) {
                mChildFragmentManager.beginTransaction()
                        .setCustomAnimations(0, R.anim.element_exit)
                        .remove(fragment)
                        .commitNowAllowingStateLoss();
                result = true;
            }
        }
        return result;
    }

    /**
     * 替换一个新的fragment
     */
    public boolean replaceFragment(BaseFragment2 f, int viewResourceId, String tag) {
        if (f == null) {
            return false;
        }
        // The tag is passed through as given, so null replaces without a tag; replace removes the
        // fragments currently added to that container before adding f.
        mChildFragmentManager.beginTransaction().replace(viewResourceId, f, tag).commitNowAllowingStateLoss();
        return true;
    }

    public boolean replaceFragment_Anim(BaseFragment2 f, int viewResourceId, String tag) {
        if (f == null) {
            return false;
        }
        mChildFragmentManager.beginTransaction().setCustomAnimations(R.anim.element_add, 0).replace(viewResourceId, f, tag).commitNowAllowingStateLoss();
        return true;
    }

    /**
     * 显示一个隐藏的fragment
     */
    public boolean showFragment(BaseFragment2 f) {
        if (f == null) {
            return false;
        }
        mChildFragmentManager.beginTransaction().show(f).commitNowAllowingStateLoss();
        return true;
    }

    /**
     * Unlike removeFragment(int), any Fragment type found in the container is shown, not only a
     * BaseFragment2.
     */
    public boolean showFragment(int viewResourceId) {
        Fragment fragment = mChildFragmentManager.findFragmentById(viewResourceId);
        if (fragment != null) {
            mChildFragmentManager.beginTransaction().show(fragment).commitNowAllowingStateLoss();
            return true;
        } else {
            return false;
        }
    }

    /**
     * 隐藏一个fragment
     */
    public boolean hideFragment(BaseFragment2 f) {
        if (f == null) {
            return false;
        }
        mChildFragmentManager.beginTransaction().hide(f).commitNowAllowingStateLoss();
        return true;
    }

    /**
     * Hides any Fragment type found in the container and returns false only when the container
     * holds none.
     */
    public boolean hideFragment(int viewResourceId) {
        Fragment fragment = mChildFragmentManager.findFragmentById(viewResourceId);
        if (fragment != null) {
            mChildFragmentManager.beginTransaction().hide(fragment).commitNowAllowingStateLoss();
            return true;
        } else {
            return false;
        }
    }

    public Fragment getFragment(int container_id) {
        return mChildFragmentManager.findFragmentById(container_id);
    }

    /**
     * Removes fragments from the container one at a time, at most 10, and stops when the container
     * is empty or when it reaches the fragment whose tag equals FragmentTag, which is kept. For
     * example, if lookups return C, then B, then A, and FragmentTag is "A", then C and B are
     * removed and the loop breaks at A. Every fragment it removes must be a BaseFragment2, or the
     * cast throws ClassCastException.
     */
    public void removeListFragment(String FragmentTag, int containerId) {
        if (TextUtils.isEmpty(FragmentTag) || containerId == 0) {
            return;
        }
        // Each removal commits synchronously, so the next getFragment call already sees the
        // container without the fragment just removed.
        for (int i = 0; i < 10; i++) {
            Fragment fragment = getFragment(containerId);
            if (fragment == null
                    || FragmentTag.equals(fragment.getTag())) {
                break;
            }
            removeFragment((BaseFragment2) fragment);
        }
    }

    /**
     * Runs the same loop without a stop tag, clearing up to 10 fragments from the container; a
     * zero id returns at once.
     */
    public void removeListFragment(int containerId) {
        if (containerId == 0) {
            return;
        }
        for (int i = 0; i < 10; i++) {
            Fragment fragment = getFragment(containerId);
            if (fragment == null) {
                break;
            }
            removeFragment((BaseFragment2) fragment);
        }
    }

    /**
     * A null or empty tag returns null rather than querying the manager.
     */
    public Fragment getFragment(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return null;
        }
        return mChildFragmentManager.findFragmentByTag(tag);
    }

    /**
     * enterAnim and exitAnim are animation resource ids, where 0 means no animation for that side.
     */
    public boolean addFragment(BaseFragment2 f, int container_id, String tag, int enterAnim, int exitAnim) {
        if (f == null) {
            return false;
        }
        if (TextUtils.isEmpty(tag)) {
            mChildFragmentManager.beginTransaction().setCustomAnimations(enterAnim, exitAnim).add(container_id, f).commitNowAllowingStateLoss();
        } else {
            mChildFragmentManager.beginTransaction().setCustomAnimations(enterAnim, exitAnim).add(container_id, f, tag).commitNowAllowingStateLoss();
        }
        return true;
    }

    public boolean removeFragment(BaseFragment2 f, int enterAnim, int exitAnim) {
        if (f == null) {
            return false;
        }
        mChildFragmentManager.beginTransaction().setCustomAnimations(enterAnim, exitAnim).remove(f).commitNowAllowingStateLoss();
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public abstract boolean onBackPressed();
}
