package com.talnemex.baselib.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * An activity that swaps fragments in its containers and finds them back by id or tag.
 */
public interface IStackSupport {
    void setContainerFragment(Bundle savedState, String tag, int containerId);

    void setContainerFragment(Fragment fragment, String tag, int containerId);

    void setContainerFragment(Fragment fragment, String tag, boolean stateLoss, int containerId);

    <T> T findFragmentById(int id, Class<T> fragmentClass);

    <T> T findFragmentByTag(String tag, Class<T> fragmentClass);
}
