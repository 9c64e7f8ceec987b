/*
 * Fulfils the row-holder contract for ECGroup search results with empty bodies: no view is built,
 * nothing is bound and nothing is cleared.
 */
package com.elvaria.angelassistant.plugins.ecchat.holder;

import android.view.LayoutInflater;
import android.view.View;

import com.elvaria.angelassistant.listener.ViewReusability;
import com.yuntongxun.ecsdk.im.ECGroup;

public class GroupQueryListHolder implements ViewReusability<ECGroup> {

    @Override
    public View onIinitialledView(LayoutInflater layInflater, ECGroup entity,
            int position) {
        // Every call yields null instead of a row view.
        return null;
    }

    @Override
    public void onInstalledDate(ECGroup entity, int position) {
    }

    @Override
    public void onWipedData(int position) {
    }

}
